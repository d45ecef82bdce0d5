/*
 * Gives the shared fly-transition compatibility code a supplier that reports whether
 * pokemon_fly_transitions is loaded; the mod list is queried each time the supplier runs.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat.flytransitions;

import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.neoforged.fml.ModList;

public final class NeoForgeFlyTransitionCompatibility {
    private NeoForgeFlyTransitionCompatibility() {
    }

    public static void register() {
        FlyTransitionCompatibility.setInstalledSupplier(() -> ModList.get().isLoaded("pokemon_fly_transitions"));
    }
}
