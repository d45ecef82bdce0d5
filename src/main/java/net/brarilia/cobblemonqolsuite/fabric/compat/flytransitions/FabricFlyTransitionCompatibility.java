/*
 * Hands the shared fly-transition compatibility code a supplier that asks the Fabric loader, on
 * each call, whether the pokemon_fly_transitions mod is loaded.
 */
package net.brarilia.cobblemonqolsuite.fabric.compat.flytransitions;

import net.fabricmc.loader.api.FabricLoader;
import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;

public final class FabricFlyTransitionCompatibility {
    private FabricFlyTransitionCompatibility() {
    }

    public static void register() {
        FlyTransitionCompatibility.setInstalledSupplier(() -> FabricLoader.getInstance()
                .isModLoaded("pokemon_fly_transitions"));
    }
}
