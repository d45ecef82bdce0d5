// Stand-in for Minecraft's StateDefinition: the properties a block declares, giving its first state.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() { }

    public static final class Builder<O, S> {
        final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();

        public Builder<O, S> add(Property<?>... properties) {
            for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
            return this;
        }

        /**
         * Builds one state from each property's first value; Minecraft builds every combination.
         */
        public BlockState any(Block block) { return new BlockState(block, values); }
    }
}
