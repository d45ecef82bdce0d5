// Stand-in for Minecraft's RenderSystem: records the current colour and shader; no GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private static final float[] COLOR = {1, 1, 1, 1};
    private static Supplier<ShaderInstance> shader;
    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }
    public static ShaderInstance getShader() { return shader == null ? null : shader.get(); }
    public static void setShaderColor(float r, float g, float b, float a) { COLOR[0] = r; COLOR[1] = g; COLOR[2] = b; COLOR[3] = a; }
    public static float[] getShaderColor() { return COLOR; }
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void setShaderTexture(int unit, Object texture) {}
    public static boolean isOnRenderThread() { return true; }
}
