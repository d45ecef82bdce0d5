// Stand-in for Cobblemon's ServerSettings: the server's display settings as synced to the client.
package com.cobblemon.mod.common.client.settings;

public final class ServerSettings {
    public static final ServerSettings INSTANCE = new ServerSettings();
    private boolean displayEntityLevelLabel = true, displayEntityNameLabel = true;
    private ServerSettings() {}
    public boolean getDisplayEntityLevelLabel() { return displayEntityLevelLabel; }
    public boolean getDisplayEntityNameLabel() { return displayEntityNameLabel; }
}
