// Stand-in for Minecraft's DataComponentMap: an item's components by type.
package net.minecraft.core.component;

import java.util.Set;

public interface DataComponentMap {
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();
}
