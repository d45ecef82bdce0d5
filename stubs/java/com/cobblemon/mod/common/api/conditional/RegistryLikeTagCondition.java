// Stand-in for Cobblemon's RegistryLikeTagCondition: matches the registry entries in one tag.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;

public class RegistryLikeTagCondition<T> implements RegistryLikeCondition<T> {
    private final TagKey<T> tag;

    public RegistryLikeTagCondition(TagKey<T> tag) {
        this.tag = tag;
    }

    public TagKey<T> getTag() {
        return tag;
    }

    @Override
    public boolean fits(Holder<T> holder) {
        return holder.is(tag);
    }
}
