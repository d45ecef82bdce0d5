// Stand-in for Minecraft's ItemPredicate: matches item stacks by item (or tag).
package net.minecraft.advancements.critereon;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemPredicate(Optional<HolderSet<Item>> items) implements Predicate<ItemStack> {
    /**
     * Only the item set is checked here; Minecraft's predicate also tests count, components and
     * sub-predicates.
     */
    @Override public boolean test(ItemStack stack) {
        return items.map(set -> set.contains(BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()))).orElse(true);
    }

    public static final class Builder {
        private Optional<HolderSet<Item>> items = Optional.empty();

        public static Builder item() { return new Builder(); }

        public Builder of(Item... values) {
            items = Optional.of(HolderSet.direct(Arrays.stream(values).map(BuiltInRegistries.ITEM::wrapAsHolder).toList()));
            return this;
        }

        public Builder of(TagKey<Item> tag) {
            items = Optional.of(BuiltInRegistries.ITEM.getOrCreateTag(tag));
            return this;
        }

        public ItemPredicate build() { return new ItemPredicate(items); }
    }
}
