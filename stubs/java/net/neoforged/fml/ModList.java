// Stand-in for NeoForge's ModList: the loaded-mod ids (set by the launcher), and the annotation scan of the mod classes on the class path.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new LinkedHashSet<>();
    private final Map<String, ModContainer> containers = new HashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.contains(modId); }

    public void setLoadedMods(Set<String> ids) { mods.clear(); mods.addAll(ids); }

    /** The launcher keeps each constructed mod's container, as the mods list finds it. */
    public void addContainer(ModContainer container) { containers.put(container.getModId(), container); }

    /**
     * Uses its own map, so an id given to setLoadedMods has no container until addContainer; in
     * NeoForge, each loaded mod has one.
     */
    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }

    /** Names of the classes in the class path's directories (the mod files) carrying the annotation, read without loading them. */
    public List<String> findAnnotated(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<String> found = new ArrayList<>();
        for (String root : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path dir = Path.of(root);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                            private String name;

                            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) { this.name = name; }

                            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                                if (desc.equals(descriptor)) found.add(name.replace('/', '.'));
                                return null;
                            }
                        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
