// Stand-in for Cobblemon's OpenPCPacket: tells the client to open the PC screen for a PC store.
package com.cobblemon.mod.common.net.messages.client.storage.pc;

import java.util.UUID;

public record OpenPCPacket(UUID storeID) {}
