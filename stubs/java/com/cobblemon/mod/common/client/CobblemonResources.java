// Stand-in for Cobblemon's CobblemonResources: the GUI font locations.
package com.cobblemon.mod.common.client;

import net.minecraft.resources.ResourceLocation;

public final class CobblemonResources {
    public static final CobblemonResources INSTANCE = new CobblemonResources();
    private final ResourceLocation defaultLarge = ResourceLocation.fromNamespaceAndPath("cobblemon", "default_large");
    private CobblemonResources() {}
    public ResourceLocation getDEFAULT_LARGE() { return defaultLarge; }
}
