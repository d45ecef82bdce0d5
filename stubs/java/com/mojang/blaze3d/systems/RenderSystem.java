// Stand-in for Minecraft's RenderSystem: records the current shader; no GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private static Supplier<ShaderInstance> shader;
    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }
    public static ShaderInstance getShader() { return shader == null ? null : shader.get(); }
}
