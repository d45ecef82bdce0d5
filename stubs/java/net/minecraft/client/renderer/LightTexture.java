// Stand-in for Minecraft's LightTexture: packs block and sky light into one int.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
    private LightTexture() {}
    public static int pack(int block, int sky) { return block << 4 | sky << 20; }
}
