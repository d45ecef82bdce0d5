// Stand-in for Minecraft's DataComponentType: the key of one item data component.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
