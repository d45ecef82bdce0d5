// Stand-in for Minecraft's DefaultVertexFormat: the named vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity"), POSITION_COLOR = new VertexFormat("position_color"),
            POSITION_TEX = new VertexFormat("position_tex"), POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
    private DefaultVertexFormat() {}
}
