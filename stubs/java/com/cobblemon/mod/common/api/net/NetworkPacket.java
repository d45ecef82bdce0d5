// Stand-in for Cobblemon's NetworkPacket: a Cobblemon packet that can be sent to the server.
package com.cobblemon.mod.common.api.net;

import com.cobblemon.mod.common.CobblemonNetwork;

public interface NetworkPacket {
    default void sendToServer() { CobblemonNetwork.sendToServer(this); }
}
