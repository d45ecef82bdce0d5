// Stand-in for Minecraft's Tag: a value in an NBT tree (Java-serializable, for the saved data files).
package net.minecraft.nbt;

public interface Tag extends java.io.Serializable {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    default String getAsString() { return toString(); }
}
