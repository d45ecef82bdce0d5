// Stand-in for Minecraft's DefaultedMappedRegistry: a registry that answers an unknown id with its default entry (air).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    /**
     * getKey is not overridden, so an unregistered value gives null, where Minecraft answers the
     * default key.
     */
    @Override public T get(ResourceLocation id) { T value = super.get(id); return value != null ? value : super.get(defaultKey); }
    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(super.get(id)); }
}
