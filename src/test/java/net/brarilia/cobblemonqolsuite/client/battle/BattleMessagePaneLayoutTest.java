package net.brarilia.cobblemonqolsuite.client.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneLayout.Geometry;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfigFiles;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BattleMessagePaneLayoutTest {
  @TempDir
  Path game;

  @Test
  void paneIsAnchoredClampedMovedFromItsTopStripAndResizedFromItsCorners() throws Exception {
    new Minecraft(game.toFile()); // GUI 427x240
    Path configDirectory = CobblemonQoLConfig.loadedConfigDirectory() != null
        ? CobblemonQoLConfig.loadedConfigDirectory() : game.resolve("config").resolve("cobblemon_qol_suite");

    // Defaults: 169 wide, 46 + 9 high, 12 from the right and 30 from the bottom; the expanded
    // extra raises the pane; a tiny screen clamps size and position.
    assertEquals(new Geometry(246, 155, 169, 55, 153, 46), BattleMessagePaneLayout.resolve(427, 240, 0));
    assertEquals(109, BattleMessagePaneLayout.resolve(427, 240, 46).y());
    assertEquals(new Geometry(0, 0, 92, 42, 76, 33), BattleMessagePaneLayout.resolve(100, 50, 0));

    BattleMessagePane pane = new BattleMessagePane(new ClientBattleMessageQueue());
    // The body below the top strip (not a corner) and other buttons are left to the pane.
    assertFalse(BattleMessagePaneLayout.beginInteraction(pane, 330, 180, 0));
    assertFalse(BattleMessagePaneLayout.beginInteraction(pane, 330, 157, 1));

    // A grab in the top strip moves the pane without resizing it.
    assertTrue(BattleMessagePaneLayout.beginInteraction(pane, 330, 157, 0));
    assertTrue(BattleMessagePaneLayout.drag(pane, 0, 230, 100));
    BattleMessagePaneLayout.finishInteraction();
    assertEquals(new Geometry(146, 98, 169, 55, 153, 46), BattleMessagePaneLayout.resolve(427, 240, 0));

    // The bottom-right corner resizes, keeping the top-left corner; the layout is saved.
    assertTrue(BattleMessagePaneLayout.beginInteraction(pane, 313, 151, 0));
    assertTrue(BattleMessagePaneLayout.drag(pane, 0, 353, 181));
    BattleMessagePaneLayout.finishInteraction();
    assertEquals(new Geometry(146, 98, 207, 83, 191, 74), BattleMessagePaneLayout.resolve(427, 240, 0));
    JsonObject saved = JsonParser.parseString(Files.readString(CobblemonQoLConfigFiles.battleMessagePane(configDirectory))).getAsJsonObject();
    assertEquals(74, saved.get("rightMargin").getAsInt());
    assertEquals(59, saved.get("bottomMargin").getAsInt());
  }
}
