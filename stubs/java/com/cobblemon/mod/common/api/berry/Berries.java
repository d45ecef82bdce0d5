// Stand-in for Cobblemon's Berries: the known berries by id (each berry block registers its own).
package com.cobblemon.mod.common.api.berry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class Berries {
    private static final Map<ResourceLocation, Berry> BERRIES = new ConcurrentHashMap<>();

    private Berries() {
    }

    public static Berry register(Berry berry) {
        BERRIES.put(berry.getIdentifier(), berry);
        return berry;
    }

    public static Berry getByIdentifier(ResourceLocation identifier) {
        return BERRIES.get(identifier);
    }
}
