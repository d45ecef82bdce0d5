// Stand-in for Cobblemon's ClientBox: one PC box on the client, 30 slots and a name.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.network.chat.MutableComponent;

public class ClientBox {
    public static final int SLOTS = 30;
    private final List<Pokemon> slots = new ArrayList<>(Collections.nCopies(SLOTS, null));
    private final int boxNumber;
    private MutableComponent name;

    public ClientBox(int boxNumber) { this.boxNumber = boxNumber; }

    public List<Pokemon> getSlots() { return slots; }
    public MutableComponent getName() { return name; }
    public void setName(MutableComponent name) { this.name = name; }
}
