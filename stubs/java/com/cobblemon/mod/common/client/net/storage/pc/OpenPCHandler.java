// Stand-in for Cobblemon's OpenPCHandler: opens the PC screen on the client's PC copy, at the last viewed box.
package com.cobblemon.mod.common.client.net.storage.pc;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.net.messages.client.storage.pc.OpenPCPacket;
import net.minecraft.client.Minecraft;

public class OpenPCHandler {
    public static final OpenPCHandler INSTANCE = new OpenPCHandler();

    public void handle(OpenPCPacket packet, Minecraft client) {
        ClientStorageManager storage = CobblemonClient.INSTANCE.getStorage();
        if (!storage.getPc().getUuid().equals(packet.storeID())) return;
        client.setScreen(new PCGUI(storage.getPc(), storage.getParty(), new PCGUIConfiguration(), CobblemonClient.INSTANCE.getLastPcBoxViewed()));
    }
}
