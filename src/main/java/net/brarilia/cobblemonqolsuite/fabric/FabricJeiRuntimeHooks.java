/*
 * Gates JEI and EMI catalog work on which of those mods is loaded. The catalog request and clear
 * operations run when either mod is present. Client ticks are dispatched separately to each mod's
 * plugin, so both run when both are installed.
 */
package net.brarilia.cobblemonqolsuite.fabric;

import net.fabricmc.loader.api.FabricLoader;
import net.brarilia.cobblemonqolsuite.compat.emi.CobblemonQoLEmiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.CobblemonQoLJeiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.client.JeiCatalogClientCache;

public final class FabricJeiRuntimeHooks {
    private static final String JEI_MOD_ID = "jei";
    private static final String EMI_MOD_ID = "emi";

    private FabricJeiRuntimeHooks() {
    }

    public static boolean isLoaded() {
        // True when JEI, EMI or both are loaded. This is why the catalog cache serves either mod.
        return isJeiLoaded() || FabricLoader.getInstance().isModLoaded(EMI_MOD_ID);
    }

    public static void requestCatalogFromServer() {
        if (isLoaded()) {
            JeiCatalogClientCache.requestFromServer();
        }
    }

    public static void clearClientCatalog() {
        if (isLoaded()) {
            JeiCatalogClientCache.clear();
        }
    }

    public static void handleClientTick() {
        if (isJeiLoaded()) {
            LoadedJeiHooks.handleClientTick();
        }
        if (FabricLoader.getInstance().isModLoaded(EMI_MOD_ID)) {
            LoadedEmiHooks.handleClientTick();
        }
    }

    private static boolean isJeiLoaded() {
        return FabricLoader.getInstance().isModLoaded(JEI_MOD_ID);
    }

    /**
     * The JEI plugin class is only reached through this nested class, after the JEI mod check has
     * passed.
     */
    private static final class LoadedJeiHooks {
        private static void handleClientTick() {
            CobblemonQoLJeiPlugin.onClientTick();
        }
    }

    /**
     * Like LoadedJeiHooks, this keeps the EMI plugin reference behind the EMI mod check.
     */
    private static final class LoadedEmiHooks {
        private static void handleClientTick() {
            CobblemonQoLEmiPlugin.onClientTick();
        }
    }
}
