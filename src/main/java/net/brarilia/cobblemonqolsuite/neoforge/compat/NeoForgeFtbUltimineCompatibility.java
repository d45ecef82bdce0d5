/*
 * Adds the FTB Ultimine integration only when the ftbultimine mod is loaded; otherwise
 * registerIfAvailable returns without touching it.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat;

import net.brarilia.cobblemonqolsuite.compat.FtbUltimineCompatibility;
import net.neoforged.fml.ModList;

public final class NeoForgeFtbUltimineCompatibility {
    private static final String MOD_ID = "ftbultimine";

    private NeoForgeFtbUltimineCompatibility() {
    }

    public static void registerIfAvailable() {
        if (!ModList.get().isLoaded(MOD_ID)) {
            return;
        }
        Loaded.register();
    }

    /**
     * FtbUltimineCompatibility is referenced only from this nested class, so it is reached only
     * after the mod check passes.
     */
    private static final class Loaded {
        private static void register() {
            FtbUltimineCompatibility.register();
        }
    }
}
