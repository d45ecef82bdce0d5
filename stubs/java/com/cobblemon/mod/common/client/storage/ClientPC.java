// Stand-in for Cobblemon's ClientPC: the client's copy of a PC, boxes of slots filled from the server's store.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class ClientPC {
    private final UUID uuid;
    private final List<ClientBox> boxes = new ArrayList<>();

    public ClientPC(UUID uuid, int boxCount) { this.uuid = uuid; resize(boxCount); }

    public UUID getUuid() { return uuid; }
    public List<ClientBox> getBoxes() { return boxes; }
    public void resize(int boxCount) {
        while (boxes.size() < boxCount) boxes.add(new ClientBox(boxes.size()));
        while (boxes.size() > boxCount) boxes.removeLast();
    }

    public Pokemon get(PCPosition p) {
        return p.getBox() < 0 || p.getBox() >= boxes.size() || p.getSlot() < 0 || p.getSlot() >= ClientBox.SLOTS ? null : boxes.get(p.getBox()).getSlots().get(p.getSlot());
    }
    public void set(PCPosition p, Pokemon pokemon) { boxes.get(p.getBox()).getSlots().set(p.getSlot(), pokemon); }
    public void remove(PCPosition p) { set(p, null); }
    public void clear() { for (ClientBox b : boxes) java.util.Collections.fill(b.getSlots(), null); }

    public PCPosition getPosition(UUID id) {
        for (int b = 0; b < boxes.size(); b++) {
            List<Pokemon> s = boxes.get(b).getSlots();
            for (int i = 0; i < s.size(); i++) if (s.get(i) != null && s.get(i).getUuid().equals(id)) return new PCPosition(b, i);
        }
        return null;
    }
    public Pokemon findByUUID(UUID id) { PCPosition p = getPosition(id); return p == null ? null : get(p); }
}
