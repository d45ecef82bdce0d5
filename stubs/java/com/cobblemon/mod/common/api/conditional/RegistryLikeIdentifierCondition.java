// Stand-in for Cobblemon's RegistryLikeIdentifierCondition: matches the registry entry with one id.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class RegistryLikeIdentifierCondition<T> implements RegistryLikeCondition<T> {
    private final ResourceLocation identifier;

    public RegistryLikeIdentifierCondition(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    @Override
    public boolean fits(Holder<T> holder) {
        return holder.unwrapKey().map(key -> key.location().equals(identifier)).orElse(false);
    }
}
