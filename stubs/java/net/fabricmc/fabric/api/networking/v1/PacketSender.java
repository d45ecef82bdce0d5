// Stand-in for Fabric API's PacketSender: the sender handed to join listeners, which the mod never uses.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
