/*
 * Config plugin that gates this package's mixins on whether JEI's modern overlay contents
 * interface is on the classpath. onLoad probes for it once and, if it is found, registers the
 * error handler. shouldApplyMixin rejects everything when that interface is absent, and otherwise
 * admits only JeiSupportModernMixin. On its first such call, it also reaches into Controllable's
 * registered mixin config by reflection and drops the legacy overlay mixin from its client list,
 * leaving the error handler to cover the case where that removal fails.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat.controllable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.Config;

public final class ControllableJeiMixinPlugin implements IMixinConfigPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger("CobblemonQoLSuite/ControllableJeiCompat");
    private static final String MODERN_JEI_CLASS =
            "mezz/jei/gui/overlay/ingredients/IIngredientListOverlayContents.class";
    private static final String CONTROLLABLE_CONFIG = "controllable.common.mixins.json";
    private static final String LEGACY_OVERLAY_MIXIN = "client.jei.IngredientListOverlayMixin";
    private static final String ERROR_HANDLER =
            "net.brarilia.cobblemonqolsuite.neoforge.compat.controllable.ControllableJeiMixinErrorHandler";

    /**
     * Set before the search starts, so the reflective removal runs at most once, even if it fails
     * or Controllable's config is not registered.
     */
    private boolean suppressionAttempted;
    /**
     * Written only in onLoad; every later decision reads it.
     */
    private boolean modernJei;

    @Override
    public void onLoad(String mixinPackage) {
        // Looks up the class file as a resource rather than loading the class, so no JEI class is
        // loaded during mixin setup.
        modernJei = resourceExists(MODERN_JEI_CLASS);
        if (modernJei) {
            Mixins.registerErrorHandlerClass(ERROR_HANDLER);
        }
    }

    @Override
    public String getRefMapperConfig() {
        // Null leaves the config's default refmap setting in place.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (!modernJei) {
            return false;
        }

        suppressLegacyControllableAccessor();
        // The suffix test admits JeiSupportModernMixin alone; ModernJeiBootstrapMixin and any
        // other mixin in this config are rejected.
        return mixinClassName.endsWith("JeiSupportModernMixin");
    }

    private void suppressLegacyControllableAccessor() {
        if (suppressionAttempted) {
            return;
        }

        suppressionAttempted = true;
        // Only the first config named controllable.common.mixins.json is touched, and the return
        // after it ends the search whether or not the removal succeeded.
        for (Config config : Mixins.getConfigs()) {
            if (!CONTROLLABLE_CONFIG.equals(config.getName())) {
                continue;
            }

            try {
                IMixinConfig mixinConfig = config.getConfig();
                // The lookup walks superclasses because the field may be declared above the
                // config's runtime class.
                Field clientMixinsField = findField(mixinConfig.getClass(), "mixinClassesClient");
                clientMixinsField.setAccessible(true);

                Object value = clientMixinsField.get(mixinConfig);
                // Entries are stored relative to Controllable's mixin package, hence the short
                // name. remove returns false if the entry is already gone, and an unmodifiable
                // list throws, which lands in the catch.
                if (value instanceof List<?> clientMixins && clientMixins.remove(LEGACY_OVERLAY_MIXIN)) {
                    LOGGER.info("Disabled Controllable's legacy JEI overlay accessor; modern JEI bridge enabled");
                }
            } catch (ReflectiveOperationException | RuntimeException exception) {

                LOGGER.warn(
                        "Could not remove Controllable's legacy JEI accessor early; the guarded error handler will take over",
                        exception
                );
            }

            return;
        }
    }

    /**
     * Walks from owner up through each superclass and returns the first declared field with that
     * name, private ones included. It throws once the chain runs past Object.
     */
    private static Field findField(Class<?> owner, String name) throws NoSuchFieldException {
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static boolean resourceExists(String path) {
        ClassLoader loader = ControllableJeiMixinPlugin.class.getClassLoader();
        // A null loader counts as not found.
        return loader != null && loader.getResource(path) != null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null means no mixins beyond those listed in the config file.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
