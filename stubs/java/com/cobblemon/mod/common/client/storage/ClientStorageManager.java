// Stand-in for Cobblemon's ClientStorageManager: the client's party and PC copies, refreshed from the server's stores.
package com.cobblemon.mod.common.client.storage;

import java.util.UUID;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.network.chat.Component;

public class ClientStorageManager {
    private ClientParty party = new ClientParty(new UUID(0, 0), 6);
    private ClientPC pc = new ClientPC(new UUID(0, 0), 30);

    public ClientParty getParty() { return party; }
    public ClientPC getPc() { return pc; }

    // What the server's storage sync packets do: the client copies become copies of the server's party and PC.
    public void sync(PlayerPartyStore serverParty, PCStore serverPc) {
        if (serverParty != null) {
            if (!party.getUuid().equals(serverParty.getUuid())) party = new ClientParty(serverParty.getUuid(), serverParty.size());
            for (int i = 0; i < party.getSlots().size(); i++) party.set(i, copy(serverParty.get(i)));
        }
        if (serverPc != null) {
            if (!pc.getUuid().equals(serverPc.getUuid())) pc = new ClientPC(serverPc.getUuid(), serverPc.getBoxes().size());
            pc.resize(serverPc.getBoxes().size());
            for (int b = 0; b < pc.getBoxes().size(); b++) {
                String name = serverPc.getBoxes().get(b).getName();
                pc.getBoxes().get(b).setName(name == null || name.isBlank() ? null : Component.literal(name));
                for (int s = 0; s < ClientBox.SLOTS; s++) pc.set(new PCPosition(b, s), copy(serverPc.get(new PCPosition(b, s))));
            }
        }
    }

    private static Pokemon copy(Pokemon p) { return p == null ? null : p.clone(false, null); }
}
