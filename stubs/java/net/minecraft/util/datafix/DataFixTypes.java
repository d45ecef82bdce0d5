// Stand-in for Minecraft's DataFixTypes: which data-fixer applies to a saved file (no fixing happens here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
