/*
 * Opens the Trainer Card screen of the rctmod mod by looking up its client class, static screen
 * manager and open method by name, so this code builds without that mod present. When a class,
 * field or method cannot be found or linked, the error is logged and the call simply returns.
 */
package net.brarilia.cobblemonqolsuite.client.compat;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;

/**
 * Opens Radical Cobblemon Trainers' Trainer Card screen through reflection.
 */
public final class TrainerCardClientCompatibility {
    public static final String ACCESSORIES_MOD_ID = "accessories";
    public static final String RCT_MOD_ID = "rctmod";
    public static final String KEY_ID = "key.cobblemon_qol_suite.open_trainer_card";
    public static final String KEY_CATEGORY = "key.categories.cobblemon_qol_suite";

    private static final String RCT_MOD_CLIENT = "com.gitlab.srcmc.rctmod.client.ModClient";
    private static final String RCT_SCREEN_MANAGER = "com.gitlab.srcmc.rctmod.client.screens.IScreenManager";

    private TrainerCardClientCompatibility() {
        // Utility class.
    }

    public static void openTrainerCardScreen() {
        try {
            Class<?> modClient = Class.forName(RCT_MOD_CLIENT);
            // The field is read with a null target because it is static.
            Object screenManager = modClient.getField("SCREENS").get(null);
            Class<?> screenManagerType = Class.forName(RCT_SCREEN_MANAGER);
            // The method is found on the interface type, so the call works whatever concrete
            // manager class the field holds.
            screenManagerType.getMethod("openTrainerCardScreen").invoke(screenManager);
        } catch (ReflectiveOperationException | LinkageError exception) {
            CobblemonQoLSuite.log(
                "Unable to open Radical Cobblemon Trainers' Trainer Card: "
                    + exception.getClass().getSimpleName()
                    + ": "
                    + exception.getMessage()
            );
        }
    }
}
