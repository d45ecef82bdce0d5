// Stand-in for the loader's game class loader: defines the game and mod classes, passing each through Mixin.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameClassLoader extends ClassLoader {
  private static final String[] SHARED = {
    "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "org.slf4j.",
    "com.google.", "kotlin.", "it.unimi.", "io.netty.", "org.joml.", "org.jetbrains.", "org.junit.", "org.opentest4j.",
    "standin.GameClassLoader", "standin.StandinMixin", "standin.Launcher"
  };
  private final ClassLoader source;
  private final List<String> hiddenPackages = new ArrayList<>();
  private IMixinTransformer transformer;

  public GameClassLoader(ClassLoader source) {
    super("game", source);
    this.source = source;
  }

  void setTransformer(IMixinTransformer transformer) {
    this.transformer = transformer;
  }

  /** Classes under these prefixes are absent from this game, as when their mod is not installed. */
  public void hide(List<String> packagePrefixes) {
    hiddenPackages.addAll(packagePrefixes);
  }

  static boolean isShared(String name) {
    for (String prefix : SHARED) {
      if (name.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  /** The class file of a game class as it stands on the class path, untransformed; null when absent. */
  static byte[] readClassBytes(ClassLoader from, String name) throws IOException {
    try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
      return in == null ? null : in.readAllBytes();
    }
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (isShared(name)) {
      return super.loadClass(name, resolve);
    }
    for (String prefix : hiddenPackages) {
      if (name.startsWith(prefix)) {
        throw new ClassNotFoundException(name);
      }
    }
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded == null) {
        byte[] bytes;
        try {
          bytes = readClassBytes(source, name);
        } catch (IOException e) {
          throw new ClassNotFoundException(name, e);
        }
        if (transformer != null) {
          bytes = transformer.transformClassBytes(name, name, bytes);
        }
        if (bytes == null) {
          throw new ClassNotFoundException(name);
        }
        loaded = defineClass(name, bytes, 0, bytes.length);
      }
      if (resolve) {
        resolveClass(loaded);
      }
      return loaded;
    }
  }
}
