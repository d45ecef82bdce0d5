// Stand-in for Minecraft's PatchedDataComponentMap: a mutable component map, as an item stack holds.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * This map starts empty and has no prototype, so get sees only what was set here; Minecraft's
 * version layers changes over the item's default components.
 */
public class PatchedDataComponentMap implements DataComponentMap {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @Override @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    @Override public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(values.keySet()); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) (value == null ? values.remove(type) : values.put(type, value)); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) values.remove(type); }

    public PatchedDataComponentMap copy() {
        PatchedDataComponentMap copy = new PatchedDataComponentMap();
        copy.values.putAll(values);
        return copy;
    }
}
