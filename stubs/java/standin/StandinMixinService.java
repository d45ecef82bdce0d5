// Stand-in for the loader's Mixin service: hands Mixin the game classes' bytes and applies the mod's mixin configs.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Stands in for a loader's Mixin service: start makes the game class loader over the service's own
 * loader, boots Mixin, registers the named configs and keeps every config Mixin then holds, forces
 * the environment through INIT to DEFAULT, and gives the game loader a transformer from the
 * factory Mixin handed to offer, so that factory must have been offered before start's last step
 * or transformerFactory is still null. Class lookups go to the game loader, agent classes and
 * resources to the service's own loader, and loadAllTargets later pushes each kept config's
 * targets, sorted by name, through the game loader without initialising them.
 */
public final class StandinMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
  private static GameClassLoader gameLoader;
  private static IMixinTransformerFactory transformerFactory;
  private static final List<Config> configs = new ArrayList<>();

  /** Boots Mixin once, adds the configs and makes the game class loader transform through it. */
  public static GameClassLoader start(List<String> configs) throws ReflectiveOperationException {
    gameLoader = new GameClassLoader(StandinMixinService.class.getClassLoader());
    MixinBootstrap.init();
    // The game runs on Java 21, so the mod's configs may ask for that level, as a loader allows.
    MixinEnvironment.CompatibilityLevel.MAX_SUPPORTED = MixinEnvironment.CompatibilityLevel.JAVA_21;
    for (String config : configs) {
      Mixins.addConfiguration(config);
    }
    StandinMixinService.configs.addAll(Mixins.getConfigs());
    Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
    gotoPhase.setAccessible(true);
    gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
    gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    gameLoader.setTransformer(transformerFactory.createTransformer());
    return gameLoader;
  }

  /**
   * Loads every mixin target now, as Mixin's own audit does, so each mixin applies (or fails, on the log) at start.
   * A target that is not in this game (the @Pseudo target of an absent mod) is skipped, as a lazy load never comes.
   */
  public static void loadAllTargets() {
    ILogger log = MixinService.getService().getLogger("mixin.audit");
    for (Config config : configs) {
      for (String target : new TreeSet<>(config.getConfig().getTargets())) {
        try {
          Class.forName(target, false, gameLoader);
        } catch (ClassNotFoundException absent) {
          log.info("Skipped absent target {} of {}", target, config.getName());
        }
      }
      log.info("Applied mixin config {} ({} target classes)", config.getName(), config.getConfig().getTargets().size());
    }
  }

  @Override
  public String getName() {
    return "Standin";
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void offer(IMixinInternal internal) {
    if (internal instanceof IMixinTransformerFactory factory) {
      transformerFactory = factory;
    }
    super.offer(internal);
  }

  /** Mixin's own log lines (and its errors) go to the game's log on stderr, as a loader's log4j would take them. */
  @Override
  protected ILogger createLogger(String name) {
    return new Slf4jLogger(name);
  }

  @Override
  public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
    return MixinEnvironment.CompatibilityLevel.JAVA_22;
  }

  @Override
  public IClassProvider getClassProvider() {
    return this;
  }

  @Override
  public IClassBytecodeProvider getBytecodeProvider() {
    return this;
  }

  @Override
  public ITransformerProvider getTransformerProvider() {
    return null;
  }

  @Override
  public IClassTracker getClassTracker() {
    return null;
  }

  @Override
  public IMixinAuditTrail getAuditTrail() {
    return null;
  }

  @Override
  public Collection<String> getPlatformAgents() {
    return List.of(SideAgent.class.getName());
  }

  @Override
  public IContainerHandle getPrimaryContainer() {
    return new ContainerHandleVirtual(getName());
  }

  @Override
  public InputStream getResourceAsStream(String name) {
    return StandinMixinService.class.getClassLoader().getResourceAsStream(name);
  }

  @Override
  public URL[] getClassPath() {
    return new URL[0];
  }

  @Override
  public Class<?> findClass(String name) throws ClassNotFoundException {
    return Class.forName(name, true, gameLoader);
  }

  @Override
  public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
    return Class.forName(name, initialize, gameLoader);
  }

  @Override
  public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
    return Class.forName(name, initialize, StandinMixinService.class.getClassLoader());
  }

  @Override
  public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
    return getClassNode(name, true, 0);
  }

  @Override
  public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
    return getClassNode(name, runTransformers, 0);
  }

  @Override
  public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
      throws ClassNotFoundException, IOException {
    // Mixin's interface uses runTransformers to ask for the class as transformers leave it, but
    // this stub ignores that flag and always parses the bytes that GameClassLoader.readClassBytes
    // finds through the service's own class loader, applying only readerFlags.
    byte[] bytes = GameClassLoader.readClassBytes(StandinMixinService.class.getClassLoader(), name.replace('/', '.'));
    if (bytes == null) {
      throw new ClassNotFoundException(name);
    }
    ClassNode node = new ClassNode();
    new ClassReader(bytes).accept(node, readerFlags);
    return node;
  }

  /** The one platform agent: tells Mixin the game has a client, so the configs' client mixins apply too. */
  public static final class SideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {}

    @Override
    public String getSideName() {
      return "CLIENT";
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
      return null;
    }
  }

  /** Mixin's service bootstrap: names this service. */
  public static final class Bootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
      return "Standin";
    }

    @Override
    public String getServiceClassName() {
      return StandinMixinService.class.getName();
    }

    @Override
    public void bootstrap() {}
  }

  /** Mixin's global properties: a plain map. */
  public static final class Properties implements IGlobalPropertyService {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    record Key(String name) implements IPropertyKey {}

    @Override
    public IPropertyKey resolveKey(String name) {
      return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
      return (T) VALUES.get(((Key) key).name());
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
      VALUES.put(((Key) key).name(), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
      return (T) VALUES.getOrDefault(((Key) key).name(), defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
      Object value = VALUES.get(((Key) key).name());
      return value == null ? defaultValue : value.toString();
    }
  }

  /** Mixin's logger adapter onto slf4j. */
  static final class Slf4jLogger extends LoggerAdapterAbstract {
    private final org.slf4j.Logger log;

    Slf4jLogger(String name) {
      super(name);
      log = org.slf4j.LoggerFactory.getLogger(name);
    }

    @Override
    public String getType() {
      return "slf4j";
    }

    @Override
    public void catching(Level level, Throwable t) {
      log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
      FormattedMessage formatted = new FormattedMessage(message, params);
      log(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
      switch (level) {
        case FATAL, ERROR -> log.error(message, t);
        case WARN -> log.warn(message, t);
        case INFO -> log.info(message, t);
        case DEBUG -> log.debug(message, t);
        case TRACE -> log.trace(message, t);
      }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
      log(Level.WARN, "Throwing " + t, t);
      return t;
    }
  }
}
