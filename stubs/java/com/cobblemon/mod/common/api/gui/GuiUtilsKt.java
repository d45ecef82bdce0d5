// Stand-in for Cobblemon's GuiUtilsKt: blitk draws a texture region (a grey box in the stand-in) with Kotlin default arguments.
package com.cobblemon.mod.common.api.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class GuiUtilsKt {
    private GuiUtilsKt() {}

    public static void blitk(PoseStack pose, ResourceLocation texture, Number x, Number y, Number height, Number width, Number uOffset, Number vOffset,
                             Number textureWidth, Number textureHeight, Number blitOffset, Number red, Number green, Number blue, Number alpha, boolean blend, float scale) {
        GuiGraphics g = GuiGraphics.forPose(pose);
        // Cobblemon's blitk samples the texture at the UV offsets and texture size and tints it by
        // color and alpha; this stub ignores those, blitOffset and blend, and draws nothing when
        // alpha is zero or less.
        if (g == null || texture == null || alpha.floatValue() <= 0f) return;
        pose.pushPose();
        pose.scale(scale, scale, 1f);
        g.texture(Math.round(x.floatValue()), Math.round(y.floatValue()), Math.round(width.floatValue()), Math.round(height.floatValue()));
        pose.popPose();
    }

    // What Kotlin compiles a call with omitted arguments to: bit i of mask set means argument i takes its default.
    public static void blitk$default(PoseStack pose, ResourceLocation texture, Number x, Number y, Number height, Number width, Number uOffset, Number vOffset,
                                     Number textureWidth, Number textureHeight, Number blitOffset, Number red, Number green, Number blue, Number alpha,
                                     boolean blend, float scale, int mask, Object unused) {
        if ((mask & 2) != 0) texture = null;
        if ((mask & 16) != 0) height = 0;
        if ((mask & 32) != 0) width = 0;
        if ((mask & 64) != 0) uOffset = 0;
        if ((mask & 128) != 0) vOffset = 0;
        if ((mask & 256) != 0) textureWidth = width;
        if ((mask & 512) != 0) textureHeight = height;
        if ((mask & 1024) != 0) blitOffset = 0;
        if ((mask & 2048) != 0) red = 1;
        if ((mask & 4096) != 0) green = 1;
        if ((mask & 8192) != 0) blue = 1;
        if ((mask & 16384) != 0) alpha = 1f;
        if ((mask & 32768) != 0) blend = true;
        if ((mask & 65536) != 0) scale = 1f;
        blitk(pose, texture, x, y, height, width, uOffset, vOffset, textureWidth, textureHeight, blitOffset, red, green, blue, alpha, blend, scale);
    }
}
