// Stand-in for EMI's EmiReloadManager: whether EMI has loaded, and reloading it (every plugin registers again).
package dev.emi.emi.runtime;

public final class EmiReloadManager {
    private EmiReloadManager() {}

    public static boolean isLoaded() { return EmiHost.INSTANCE.loaded; }

    public static void reload() { EmiHost.INSTANCE.load(EmiHost.INSTANCE.plugins); }
}
