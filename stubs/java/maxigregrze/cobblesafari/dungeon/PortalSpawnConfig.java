// Stand-in for CobbleSafari's PortalSpawnConfig: whether portal notices are sent, and within what radius.
package maxigregrze.cobblesafari.dungeon;

public final class PortalSpawnConfig {
    private static boolean notificationEnabled = true;
    private static int notificationRadius = 128;

    private PortalSpawnConfig() {}

    public static boolean isNotificationEnabled() { return notificationEnabled; }

    public static int getNotificationRadius() { return notificationRadius; }
}
