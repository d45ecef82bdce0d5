// Stand-in for Minecraft's ServerData: a multiplayer server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name, ip;
    /**
     * Type is dropped, unlike the game, which stores it.
     */
    public ServerData(String name, String ip, Type type) { this.name = name; this.ip = ip; }
    public enum Type { LAN, REALM, OTHER }
}
