// Stand-in for Minecraft's HolderLookup: access to registries, passed to saved-data (de)serialisation.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
