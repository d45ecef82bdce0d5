// Stand-in for Cobblemon's RegistryLikeCondition: a condition on a registry entry, by id or by tag ("#ns:path").
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface RegistryLikeCondition<T> {
    boolean fits(Holder<T> holder);

    static <T> RegistryLikeCondition<T> parse(ResourceKey<? extends Registry<T>> registry, String text) {
        return text.startsWith("#")
                ? new RegistryLikeTagCondition<>(TagKey.create(registry, ResourceLocation.parse(text.substring(1))))
                : new RegistryLikeIdentifierCondition<>(ResourceLocation.parse(text));
    }
}
