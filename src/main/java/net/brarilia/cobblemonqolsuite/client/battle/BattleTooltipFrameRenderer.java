/*
 * Draws a tinted tooltip frame for battle UI at any size by stretching nine pieces of one source
 * row of a Cobblemon texture. render first fills a solid outline in the tint colour, then draws
 * the nine patches over it, then covers the inside with a translucent body fill, all pushed
 * forward in depth. drawPatch scales each patch so that its fixed source size fills the
 * destination size the render loop computes. channel turns the float tint into the 0–255 values
 * the outline fill needs.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws Cobblemon's battle tooltip frame as a stretched nine-slice panel.
 */
final class BattleTooltipFrameRenderer {
    /**
     * The sheet is addressed as 92 pixels wide and 48 tall, and each frame takes a 24-pixel-tall
     * row of it.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "cobblemon",
        "textures/gui/battle/battle_move.png"
    );

    /**
     * Corner and edge thickness in pixels for both source and destination, so corners and edges
     * stay at scale 1 and only the middle spans stretch.
     */
    private static final int FRAME_BORDER = 4;
    /**
     * ARGB body colour; its 0xE8 alpha leaves the body slightly see-through.
     */
    private static final int BODY_COLOR = 0xE814191C;

    private BattleTooltipFrameRenderer() {
        // Utility class.
    }

    /**
     * The three colour floats tint the patches and also build the outline colour; yOffset picks
     * the 24-pixel source row, for example 24 for the lower half.
     */
    static void render(
        GuiGraphics graphics,
        int x,
        int y,
        int width,
        int height,
        int yOffset,
        float color1,
        float color2,
        float color3
    ) {
        final int assetWidth = 92;
        final int assetHeight = 24;
        // Source columns are 4, 82 and 4, with source x at 0, 4 and 86, so the last two of the 92
        // pixels are never sampled.
        final int[] textureWidths = {
            FRAME_BORDER,
            assetWidth - (FRAME_BORDER * 2) - 2,
            FRAME_BORDER
        };
        // Source rows are 4, 16 and 4, which fills the 24-pixel row height.
        final int[] textureHeights = {
            FRAME_BORDER,
            assetHeight - (FRAME_BORDER * 2),
            FRAME_BORDER
        };
        final int outlineX = x;
        final int outlineY = y;
        final int outlineWidth = width;
        final int outlineHeight = height;
        // For a width of 100 the destination columns are 4, 92 and 4; the middle span is zero or
        // below once width is 8 or less.
        final int[] widths = {
            FRAME_BORDER,
            outlineWidth - (FRAME_BORDER * 2),
            FRAME_BORDER
        };
        final int[] heights = {
            FRAME_BORDER,
            outlineHeight - (FRAME_BORDER * 2),
            FRAME_BORDER
        };
        // Example: tint (1.0, 0.5, 0.0) gives channels 255, 128 and 0, so the outline is
        // 0xFFFF8000.
        final int outlineColor = 0xFF000000
            | (channel(color1) << 16)
            | (channel(color2) << 8)
            | channel(color3);

        graphics.pose().pushPose();
        // A z of 200 places the whole frame in front of GUI content drawn at lower depth.
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        // The four fills form the outline. The top row is inset one pixel on the left, the next
        // rows stop 4 short of the right edge, the middle band is full width, and the bottom row
        // is inset one pixel at each end.
        graphics.fill(
            outlineX + 1,
            outlineY,
            outlineX + outlineWidth - FRAME_BORDER,
            outlineY + 1,
            outlineColor
        );
        graphics.fill(
            outlineX,
            outlineY + 1,
            outlineX + outlineWidth - FRAME_BORDER,
            outlineY + FRAME_BORDER,
            outlineColor
        );
        graphics.fill(
            outlineX,
            outlineY + FRAME_BORDER,
            outlineX + outlineWidth,
            outlineY + outlineHeight - 1,
            outlineColor
        );
        graphics.fill(
            outlineX + 1,
            outlineY + outlineHeight - 1,
            outlineX + outlineWidth - 1,
            outlineY + outlineHeight,
            outlineColor
        );

        // Source and destination cursors advance separately, because source sizes are fixed while
        // destination sizes follow the requested box.
        int srcY = yOffset;
        int drawY = outlineY;
        for (int row = 0; row < heights.length; row++) {
            int srcX = 0;
            int drawX = outlineX;
            for (int column = 0; column < widths.length; column++) {
                drawPatch(
                    graphics,
                    drawX,
                    drawY,
                    widths[column],
                    heights[row],
                    srcX,
                    srcY,
                    textureWidths[column],
                    textureHeights[row],
                    assetWidth,
                    color1,
                    color2,
                    color3
                );
                srcX += textureWidths[column];
                drawX += widths[column];
            }

            srcY += textureHeights[row];
            drawY += heights[row];
        }

        // Fill the body inside the border.
        graphics.fill(
            outlineX + FRAME_BORDER,
            outlineY + FRAME_BORDER,
            outlineX + outlineWidth - FRAME_BORDER,
            outlineY + outlineHeight - FRAME_BORDER,
            BODY_COLOR
        );
        // Popping here undoes the depth push, so later GUI drawing is not shifted.
        graphics.pose().popPose();
    }

    /**
     * Stretches one nine-slice region of the source texture onto the destination
     * area, tinted with the given color.
     */
    private static void drawPatch(
        GuiGraphics graphics,
        int destinationX,
        int destinationY,
        int destinationWidth,
        int destinationHeight,
        int sourceX,
        int sourceY,
        int sourceWidth,
        int sourceHeight,
        int textureWidth,
        float color1,
        float color2,
        float color3
    ) {
        // The scale is destination over source size. For example, a 92-wide middle column from an
        // 82-wide source scales by about 1.12, and corners scale by 1. Source sizes are 4, 16 or
        // 82, so the divisor is never zero.
        graphics.pose().pushPose();
        graphics.pose().translate(destinationX, destinationY, 0.0F);
        graphics.pose().scale(
            (float) destinationWidth / sourceWidth,
            (float) destinationHeight / sourceHeight,
            1.0F
        );
        // Draws sourceWidth by sourceHeight texels at the translated origin, and the pose scale
        // then stretches them to the destination size.
        GuiUtilsKt.blitk(
            graphics.pose(),
            TEXTURE,
            0,
            0,
            sourceHeight,
            sourceWidth,
            sourceX,
            sourceY,
            textureWidth,
            48,
            0,
            color1,
            color2,
            color3,
            1.0F,
            true,
            1.0F
        );
        graphics.pose().popPose();
    }

    private static int channel(float value) {
        // Rounds and clamps, so 1.2 becomes 306 and then 255, and -0.1 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
    }
}
