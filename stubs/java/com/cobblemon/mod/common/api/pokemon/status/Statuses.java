// Stand-in for Cobblemon's Statuses: the persistent statuses.
package com.cobblemon.mod.common.api.pokemon.status;

import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import net.minecraft.resources.ResourceLocation;

public final class Statuses {
    public static final PersistentStatus POISON = status("poison", "psn");
    public static final PersistentStatus POISON_BADLY = status("poison_badly", "tox");
    public static final PersistentStatus PARALYSIS = status("paralysis", "par");
    public static final PersistentStatus SLEEP = status("sleep", "slp");
    public static final PersistentStatus FROZEN = status("frozen", "frz");
    public static final PersistentStatus BURN = status("burn", "brn");

    private Statuses() {
    }

    private static PersistentStatus status(String name, String showdownName) {
        return new PersistentStatus(ResourceLocation.fromNamespaceAndPath("cobblemon", name), showdownName);
    }
}
