// Stand-in for Minecraft's RenderType: a render state made of shards (here the shader shard).
package net.minecraft.client.renderer;

import java.util.List;

public class RenderType extends RenderStateShard {
    private static final RenderType TEXT_BACKGROUND = create("text_background"), ENTITY_CUTOUT = create("entity_cutout"),
            GLINT = create("glint"), GUI = create("gui");

    private RenderType(String name, List<RenderStateShard> shards) {
        super(name, () -> shards.forEach(RenderStateShard::setupRenderState), () -> shards.forEach(RenderStateShard::clearRenderState));
    }

    /**
     * Each type has only a shader shard with an unloaded shader; the game's types also set
     * textures and blending.
     */
    private static RenderType create(String name) {
        ShaderInstance shader = new ShaderInstance(name);
        return new RenderType(name, List.of(new ShaderStateShard(() -> shader)));
    }

    public static RenderType textBackground() { return TEXT_BACKGROUND; }
    public static RenderType entityCutout() { return ENTITY_CUTOUT; }
    public static RenderType glint() { return GLINT; }
    public static RenderType gui() { return GUI; }
}
