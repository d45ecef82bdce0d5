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
}
