/*
 * Registers FTB Ultimine integration only when the Fabric loader reports that mod as loaded.
 */
package net.brarilia.cobblemonqolsuite.fabric.compat;

import net.fabricmc.loader.api.FabricLoader;
import net.brarilia.cobblemonqolsuite.compat.FtbUltimineCompatibility;

public final class FabricFtbUltimineCompatibility {
    private static final String MOD_ID = "ftbultimine";

    private FabricFtbUltimineCompatibility() {
    }

    /**
     * Does nothing when the mod id is absent; otherwise it delegates through the nested holder
     * class.
     */
    public static void registerIfAvailable() {
        if (FabricLoader.getInstance().isModLoaded(MOD_ID)) {
            Loaded.register();
        }
    }

    // Keeps FTB Ultimine classes from loading unless the mod is present.
    private static final class Loaded {
        private static void register() {
            FtbUltimineCompatibility.register();
        }
    }
}
