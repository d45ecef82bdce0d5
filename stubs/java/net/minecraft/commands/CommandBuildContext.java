// Stand-in for Minecraft's CommandBuildContext: registry access offered to command registration.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            @Override public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return provider.registryOrThrow(key); }
        };
    }
}
