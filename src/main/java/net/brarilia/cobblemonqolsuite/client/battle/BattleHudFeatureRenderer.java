/*
 * Draws a centred "Turn N" label on a fixed-size button texture at the top of the screen while a
 * client battle is active. renderBattleStatusBar reads the turn from BattleHudState.snapshot and
 * picks the narrowest listed button width that fits the text. It then centres the button
 * horizontally and passes it to drawTurnButton, which blits the texture for that width and draws
 * shadowed text on it. Nothing is drawn while the turn counter is zero.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class BattleHudFeatureRenderer {
  private static final int BUTTON_HEIGHT = 18;
  private static final int BUTTON_TEXT_OFFSET_Y = -5;
  private static final int BUTTON_TEXTURE_OFFSET_Y = -7;
  private static final int BUTTON_PADDING = 8;
  /**
   * Every width here needs a texture named "button_<width>x18.png", because drawTurnButton builds
   * the texture path from the chosen width.
   */
  private static final int[] BUTTON_WIDTHS = {40, 50, 55, 62, 68, 80, 84, 118, 158, 170};

  private BattleHudFeatureRenderer() {}

  public static void renderBattleStatusBar(GuiGraphics graphics) {
    if (graphics == null) {
      return;
    }
    ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
    if (battle == null) {
      return;
    }
    Minecraft client = Minecraft.getInstance();
    if (client == null || client.font == null) {
      return;
    }
    Font font = client.font;
    // snapshot also clears the stored turn when the battle id changes, so a new battle shows no
    // button until its first turn message arrives.
    int turn = BattleHudState.snapshot(battle).turn();
    // Math.max keeps the measured label from reading "Turn 0"; the label is only drawn once turn
    // is above zero anyway.
    Component turnText = Component.literal("Turn " + Math.max(1, turn));
    int turnWidth = buttonWidth(font, turnText);
    // Centres the button, e.g. scaled width 320 and button 55 give x = (320 - 55) / 2 = 132; the
    // floor of 2 keeps it on screen when the button is wider than the window.
    int turnX = Math.max(2, (client.getWindow().getGuiScaledWidth() - turnWidth) / 2);
    if (turn > 0) {
      drawTurnButton(graphics, font, turnText, turnX, 4, turnWidth, 1.0F);
    }
  }

  /**
   * Returns the first entry in BUTTON_WIDTHS that is at least the text width plus padding, which
   * is the smallest fit because the array ascends; e.g. text of 44 px needs 52 and gets 55, and
   * text wider than 162 px gets 170.
   */
  private static int buttonWidth(Font font, Component text) {
    int required = font.width(text) + BUTTON_PADDING + 0;
    for (int width : BUTTON_WIDTHS) {
      if (width >= required) {
        return width;
      }
    }
    return BUTTON_WIDTHS[BUTTON_WIDTHS.length - 1];
  }

  private static void drawTurnButton(
      GuiGraphics graphics,
      Font font,
      Component text,
      int x,
      int y,
      int width,
      float opacity) {
    graphics.pose().pushPose();
    try {
      // Moves the button to depth 201 so it draws over GUI elements at lower depth.
      graphics.pose().translate(0.0F, 0.0F, 201.0F);
      ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/battle/button_" + width + "x18.png");
      graphics.setColor(1.0F, 1.0F, 1.0F, opacity);
      try {
        graphics.blit(texture, x, y + BUTTON_TEXTURE_OFFSET_Y, 0.0F, 0.0F, width, BUTTON_HEIGHT, width, BUTTON_HEIGHT);
      } finally {
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }
      // Turns opacity 0..1 into an alpha byte in the top 8 bits, e.g. 1.0 gives 255 << 24, which
      // is then ORed with the RGB colour.
      int textOpacity = Math.round(255.0F * opacity) << 24;
      graphics.drawString(font, text,
          x + (width - font.width(text)) / 2,
          y + 4 + BUTTON_TEXT_OFFSET_Y,
          textOpacity | 0x00E5E9E6,
          true);
    } finally {
      // Pairs with pushPose so the depth translation never outlives this call.
      graphics.pose().popPose();
    }
  }
}
