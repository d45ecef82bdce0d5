/*
 * Draws the battle message pane background as a nine-slice. The source texture is split into a 3x3
 * grid of fixed borders and a stretchable centre, so borders keep their pixel size at any pane
 * size. render picks the texture height from the file name and computes source and target sizes
 * for each row and column. It then walks the grid row by row, calling drawPatch for each cell,
 * which stretches the source cell with a pose scale before blitting it through blitk.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

public final class BattleMessagePaneFrameRenderer {
  private static final int TEXTURE_WIDTH = 169;
  private static final int COLLAPSED_TEXTURE_HEIGHT = 55;
  private static final int EXPANDED_TEXTURE_HEIGHT = 101;
  private static final int LEFT_BORDER = 7;
  private static final int RIGHT_BORDER = 15;
  private static final int TOP_BORDER = 6;
  private static final int BOTTOM_BORDER = 9;

  private BattleMessagePaneFrameRenderer() {}

  public static void render(
      PoseStack pose,
      ResourceLocation texture,
      int x,
      int y,
      int width,
      int height,
      float opacity) {
    // The expanded log texture is 101 px tall and any other path is treated as the 55 px collapsed
    // one.
    int textureHeight = texture.getPath().endsWith("battle_log_expanded.png")
        ? EXPANDED_TEXTURE_HEIGHT
        : COLLAPSED_TEXTURE_HEIGHT;
    // Centre source size is 169 - 7 - 15 = 147 wide and 55 - 6 - 9 = 40 (or 86 expanded) tall; all
    // source sizes are positive, so drawPatch never divides by zero.
    int centerSourceWidth = TEXTURE_WIDTH - LEFT_BORDER - RIGHT_BORDER;
    int centerSourceHeight = textureHeight - TOP_BORDER - BOTTOM_BORDER;
    int[] sourceWidths = {LEFT_BORDER, centerSourceWidth, RIGHT_BORDER};
    int[] sourceHeights = {TOP_BORDER, centerSourceHeight, BOTTOM_BORDER};
    // Only the centre cells stretch, e.g. width 200 gives a centre of 178 px, scaled 178/147 from
    // the source; a pane narrower than 22 px gives a negative centre width.
    int[] targetWidths = {LEFT_BORDER, width - LEFT_BORDER - RIGHT_BORDER, RIGHT_BORDER};
    int[] targetHeights = {TOP_BORDER, height - TOP_BORDER - BOTTOM_BORDER, BOTTOM_BORDER};

    int targetY = y;
    int sourceY = 0;
    // sourceX/targetX restart at each row while sourceY/targetY accumulate, so each cell starts
    // where the previous one ended in both texture and screen space.
    for (int row = 0; row < sourceHeights.length; row++) {
      int targetX = x;
      int sourceX = 0;
      for (int column = 0; column < sourceWidths.length; column++) {
        drawPatch(
            pose,
            texture,
            targetX,
            targetY,
            targetWidths[column],
            targetHeights[row],
            sourceX,
            sourceY,
            sourceWidths[column],
            sourceHeights[row],
            textureHeight,
            opacity);
        targetX += targetWidths[column];
        sourceX += sourceWidths[column];
      }
      targetY += targetHeights[row];
      sourceY += sourceHeights[row];
    }
  }

  /**
   * Scales by target/source size around a source-sized blit so the cell fills the target
   * rectangle; push/pop keeps this scale and translation from affecting the next cell.
   */
  private static void drawPatch(
      PoseStack pose,
      ResourceLocation texture,
      int x,
      int y,
      int targetWidth,
      int targetHeight,
      int sourceX,
      int sourceY,
      int sourceWidth,
      int sourceHeight,
      int textureHeight,
      float opacity) {
    pose.pushPose();
    pose.translate(x, y, 0.0F);
    pose.scale(targetWidth / (float) sourceWidth, targetHeight / (float) sourceHeight, 1.0F);
    // Draws the source region at the local origin with a white tint and the given opacity; the
    // scale set above does the stretching.
    GuiUtilsKt.blitk(
        pose,
        texture,
        0,
        0,
        sourceHeight,
        sourceWidth,
        sourceX,
        sourceY,
        TEXTURE_WIDTH,
        textureHeight,
        0,
        1.0F,
        1.0F,
        1.0F,
        opacity,
        true,
        1.0F);
    pose.popPose();
  }
}
