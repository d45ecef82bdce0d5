/*
 * Builds Controllable's navigation point list for modern JEI's ingredient list overlay, entirely
 * through reflection. The first call resolves every needed JEI and Controllable class, method,
 * field and constructor into one ModernJeiAccess. If any lookup fails, the bridge stays disabled
 * and every call returns an empty list. Otherwise each call fetches the runtime from
 * Controllable's JEI plugin and then the overlay. When the overlay is shown, it turns each slot,
 * the back and next buttons and the config button into a point at the centre of that element's
 * rectangle. A reflective failure yields an empty list or skips one area instead of propagating.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat.controllable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ControllableModernJeiBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("CobblemonQoLSuite/ControllableJeiCompat");
    /**
     * Null until initialization succeeds, and it stays null for good if initialization fails.
     */
    private static ModernJeiAccess access;
    /**
     * Set before construction, so a failed lookup is not retried on later calls.
     */
    private static boolean initializationAttempted;

    private ControllableModernJeiBridge() {
    }

    public static List<Object> getNavigationPoints() {
        ModernJeiAccess bridge = getAccess();
        if (bridge == null) {
            return List.of();
        }

        try {

            // getRuntime is static, so the receiver is null; a null runtime yields no points.
            Object runtime = bridge.runtimeGetter.invoke(null);
            if (runtime == null) {
                return List.of();
            }

            Object overlay = bridge.getIngredientListOverlay.invoke(runtime);
            // Boolean.TRUE.equals also treats a null result as not displayed.
            if (overlay == null || !Boolean.TRUE.equals(bridge.isListDisplayed.invoke(overlay))) {
                return List.of();
            }

            List<Object> points = new ArrayList<>();

            Object contents = bridge.contentsField.get(overlay);
            // Slot and page-button points are collected only when contents is an
            // IngredientGridWithNavigation; otherwise only the config button contributes.
            if (bridge.modernContentsClass.isInstance(contents)) {

                // try-with-resources closes the slot stream. Each slot's area goes through invoke,
                // so a failing slot gives null and is skipped rather than aborting the whole list.
                try (Stream<?> slots = (Stream<?>) bridge.getSlots.invoke(contents)) {
                    slots.forEach(slot -> addAreaPoint(points, bridge, invoke(bridge.getSlotArea, slot)));
                }

                addAreaPoint(points, bridge, bridge.getBackButtonArea.invoke(contents));
                addAreaPoint(points, bridge, bridge.getNextButtonArea.invoke(contents));
            }

            Object configButton = bridge.configButtonField.get(overlay);
            // A null config button makes Method.invoke throw, which ends in the catch and discards
            // the points gathered so far.
            addAreaPoint(points, bridge, bridge.getButtonArea.invoke(configButton));
            return points;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Unable to collect modern JEI navigation points for Controllable", exception);
            return List.of();
        }
    }

    private static ModernJeiAccess getAccess() {
        if (!initializationAttempted) {
            initializationAttempted = true;
            try {
                access = new ModernJeiAccess();
                LOGGER.info("Modern JEI navigation bridge for Controllable is active");
            } catch (ReflectiveOperationException | RuntimeException exception) {
                LOGGER.warn("Modern JEI navigation bridge for Controllable could not be initialized", exception);
            }
        }

        return access;
    }

    /**
     * Swallows any failure and returns null, which addAreaPoint treats as no area.
     */
    private static Object invoke(Method method, Object owner) {
        try {
            return method.invoke(owner);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return null;
        }
    }

    /**
     * Adds the centre of one rectangle; for example, x=10, y=20, width=16, height=18 gives (18.0,
     * 29.0). Zero or negative sizes and any reflective failure add nothing.
     */
    private static void addAreaPoint(List<Object> points, ModernJeiAccess bridge, Object area) {
        if (area == null) {
            return;
        }

        try {
            int width = (int) bridge.getAreaWidth.invoke(area);
            int height = (int) bridge.getAreaHeight.invoke(area);
            if (width <= 0 || height <= 0) {
                return;
            }

            int x = (int) bridge.getAreaX.invoke(area);
            int y = (int) bridge.getAreaY.invoke(area);
            // Dividing by 2.0D keeps half-pixel centres for odd sizes; for example, width 17 at x
            // 0 gives 8.5.
            points.add(bridge.navigationPointConstructor.newInstance(x + width / 2.0D, y + height / 2.0D));
        } catch (ReflectiveOperationException | RuntimeException ignored) {

        }
    }

    /**
     * Holds the resolved handles for one JEI and Controllable layout. Its constructor throws
     * ReflectiveOperationException if any class, member or constructor is missing, which leaves
     * the bridge disabled.
     */
    private static final class ModernJeiAccess {
        private final Method runtimeGetter;
        private final Method getIngredientListOverlay;
        private final Method isListDisplayed;
        private final Field contentsField;
        private final Field configButtonField;
        private final Class<?> modernContentsClass;
        private final Method getSlots;
        private final Method getBackButtonArea;
        private final Method getNextButtonArea;
        private final Method getSlotArea;
        private final Method getButtonArea;
        private final Method getAreaX;
        private final Method getAreaY;
        private final Method getAreaWidth;
        private final Method getAreaHeight;
        private final Constructor<?> navigationPointConstructor;

        private ModernJeiAccess() throws ReflectiveOperationException {
            ClassLoader loader = ControllableModernJeiBridge.class.getClassLoader();

            // Passing false loads each class without running its static initializer.
            Class<?> pluginClass = Class.forName(
                    "com.mrcrayfish.controllable.integration.ControllableJeiPlugin",
                    false,
                    loader
            );
            Class<?> runtimeClass = Class.forName("mezz.jei.api.runtime.IJeiRuntime", false, loader);
            Class<?> overlayApiClass =
                    Class.forName("mezz.jei.api.runtime.IIngredientListOverlay", false, loader);
            Class<?> overlayClass =
                    Class.forName("mezz.jei.gui.overlay.IngredientListOverlay", false, loader);
            modernContentsClass = Class.forName(
                    "mezz.jei.gui.overlay.ingredients.IngredientGridWithNavigation",
                    false,
                    loader
            );
            Class<?> slotClass =
                    Class.forName("mezz.jei.gui.overlay.ingredients.IngredientListSlot", false, loader);
            Class<?> buttonClass = Class.forName("mezz.jei.gui.elements.IconButton", false, loader);
            Class<?> areaClass = Class.forName("mezz.jei.common.util.ImmutableRect2i", false, loader);
            Class<?> pointClass = Class.forName(
                    "com.mrcrayfish.controllable.client.gui.navigation.BasicNavigationPoint",
                    false,
                    loader
            );

            runtimeGetter = pluginClass.getMethod("getRuntime");
            getIngredientListOverlay = runtimeClass.getMethod("getIngredientListOverlay");
            isListDisplayed = overlayApiClass.getMethod("isListDisplayed");
            // These fields are read through getDeclaredField and setAccessible, so they need not
            // be public, but they must be declared on IngredientListOverlay itself.
            contentsField = accessibleField(overlayClass, "contents");
            configButtonField = accessibleField(overlayClass, "configButton");
            getSlots = modernContentsClass.getMethod("getSlots");
            getBackButtonArea = modernContentsClass.getMethod("getBackButtonArea");
            getNextButtonArea = modernContentsClass.getMethod("getNextPageButtonArea");
            getSlotArea = slotClass.getMethod("getArea");
            getButtonArea = buttonClass.getMethod("getArea");
            getAreaX = areaClass.getMethod("getX");
            getAreaY = areaClass.getMethod("getY");
            getAreaWidth = areaClass.getMethod("getWidth");
            getAreaHeight = areaClass.getMethod("getHeight");
            // Controllable's point type is built from a centre x and y given as doubles.
            navigationPointConstructor = pointClass.getConstructor(double.class, double.class);
        }

        private static Field accessibleField(Class<?> owner, String name) throws ReflectiveOperationException {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }
}
