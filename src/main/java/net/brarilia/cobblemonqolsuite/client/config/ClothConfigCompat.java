/*
 * Guards every path to the configuration UI on whether the Cloth Config builder class can be
 * found. The home screen is built directly, but the settings screen factory is loaded and called
 * only by name, so Cloth types are linked only once the check has passed. Callers get null, or a
 * fallback screen, when the dependency is absent.
 */
package net.brarilia.cobblemonqolsuite.client.config;

import java.lang.reflect.Method;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.minecraft.client.gui.screens.Screen;

/**
 * Keeps Cloth Config optional.
 *
 * The Cloth Config UI class is loaded only after the dependency is known to exist.
 */
public final class ClothConfigCompat {
    private static final String CLOTH_CONFIG_BUILDER_CLASS = "me.shedaniel.clothconfig2.api.ConfigBuilder";
    private static final String SCREEN_FACTORY_CLASS = "net.brarilia.cobblemonqolsuite.client.config.CobblemonQoLClothConfigScreen";

    private ClothConfigCompat() {
        // Utility class.
    }

    public static boolean isAvailable() {
        try {
            // Passing false only checks that the class exists and does not run its static
            // initialisation.
            Class.forName(CLOTH_CONFIG_BUILDER_CLASS, false, ClothConfigCompat.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    public static Screen createScreen(Screen parent) {
        if (!isAvailable()) {
            return null;
        }
        // The home screen is returned only when Cloth Config is present, so its buttons can reach
        // createSettingsScreen.
        return new CobblemonQoLConfigHomeScreen(parent);
    }

    public static Screen createSettingsScreen(Screen parent, ConfigScope scope) {
        if (!isAvailable()) {
            return null;
        }
        try {
            Class<?> screenFactory = Class.forName(
                SCREEN_FACTORY_CLASS,
                true,
                ClothConfigCompat.class.getClassLoader()
            );
            // The factory must expose a public static create(Screen, ConfigScope), which is
            // invoked with a null target.
            Method method = screenFactory.getMethod("create", Screen.class, ConfigScope.class);
            Object screen = method.invoke(null, parent, scope);
            // Any result that is not a Screen, including null, is treated as a failure.
            return screen instanceof Screen resolved ? resolved : null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            CobblemonQoLSuite.log("Failed to build the Cloth Config screen: " + exception.getMessage());
            return null;
        }
    }

    /**
     * This never returns null; without Cloth Config the caller gets the explanatory fallback
     * screen.
     */
    public static Screen createScreenOrUnavailable(Screen parent) {
        Screen screen = createScreen(parent);
        return screen == null ? new ClothConfigUnavailableScreen(parent) : screen;
    }
}
