// Stand-in for Minecraft's RenderStateShard: a named piece of render state with setup/clear actions.
package net.minecraft.client.renderer;

import java.util.function.Supplier;
import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name; this.setupState = setupState; this.clearState = clearState;
    }

    public void setupRenderState() { this.setupState.run(); }
    public void clearRenderState() { this.clearState.run(); }
    public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> RenderSystem.setShader(shader), () -> {}); }
        public ShaderStateShard() { super("no_shader", () -> RenderSystem.setShader(() -> null), () -> {}); }
    }
}
