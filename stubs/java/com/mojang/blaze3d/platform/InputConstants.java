// Stand-in for Minecraft's InputConstants: key types and key lookup by code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {
    }

    private InputConstants() {}

    public static Key getKey(int keyCode, int scanCode) { return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode); }
}
