/*
 * Makes JEI/EMI catalog and tick calls no-ops unless one of those viewers is loaded, so the client
 * still works without either. Catalog cache operations run when at least one is present. Tick
 * forwarding checks each viewer separately and calls its own plugin.
 */
package net.brarilia.cobblemonqolsuite.neoforge;

import net.brarilia.cobblemonqolsuite.compat.emi.CobblemonQoLEmiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.CobblemonQoLJeiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.client.JeiCatalogClientCache;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.neoforged.fml.ModList;

/**
 * Relaie le catalogue JEI/EMI et les ticks client uniquement lorsque JEI ou EMI
 * est chargé. Les classes imbriquées isolent les API des plugins pour qu'elles
 * ne soient chargées que si le mod correspondant est présent.
 */
public final class NeoForgeJeiRuntimeHooks {
    /**
     * Mod IDs queried through ModList to decide which integrations run.
     */
    private static final String JEI_MOD_ID = "jei";
    private static final String EMI_MOD_ID = "emi";

    private NeoForgeJeiRuntimeHooks() {
    }

    public static void requestCatalogFromServer() {
        if (!isLoaded()) {
            return;
        }
        JeiCatalogClientCache.requestFromServer();
    }

    public static void clearClientCatalog() {
        if (!isLoaded()) {
            return;
        }
        JeiCatalogClientCache.clear();
    }

    public static void handleCatalogFragment(JeiCatalogFragmentPayload payload) {
        if (!isLoaded()) {
            return;
        }
        JeiCatalogClientCache.handleFragment(payload);
    }

    /**
     * The two checks are separate rather than else-if, so both plugins tick on the same client
     * tick when both mods are installed.
     */
    public static void handleClientTick() {
        if (isJeiLoaded()) {
            LoadedJeiHooks.handleClientTick();
        }
        if (ModList.get().isLoaded(EMI_MOD_ID)) {
            LoadedEmiHooks.handleClientTick();
        }
    }

    /**
     * True when JEI, EMI or both are loaded. The shared catalog cache serves either viewer.
     */
    private static boolean isLoaded() {
        return isJeiLoaded() || ModList.get().isLoaded(EMI_MOD_ID);
    }

    private static boolean isJeiLoaded() {
        return ModList.get().isLoaded(JEI_MOD_ID);
    }

    /**
     * Plugin classes are referenced only from these holders, which are reached after the matching
     * mod check.
     */
    private static final class LoadedJeiHooks {
        private static void handleClientTick() {
            CobblemonQoLJeiPlugin.onClientTick();
        }
    }

    private static final class LoadedEmiHooks {
        private static void handleClientTick() {
            CobblemonQoLEmiPlugin.onClientTick();
        }
    }
}
