package net.brarilia.cobblemonqolsuite.client.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class BattleHudStartTest {
  @Test
  void battleScreenShowsTheHudAndTheLogPaneMovesAndResizes() throws Exception {
    // GUI 427x240 (images at scale 2). The log pane starts at x 246-415, y 155-210; its top
    // strip is y 155-161. After the move it sits 100 left and 57 up; its bottom-right corner is
    // then near (313, 151).
    StartRun run = StartRun.start("battle-hud", List.of("fabric"),
        "/givepokemon pikachu level=20", "/givepokemon charmander level=12", "/spawnpokemon bidoof level=8",
        "/standin battle start", "/standin click 30 30", "/standin screenshot hud.png",
        "/standin click 12 100", "/standin screenshot rail.png",
        "/standin drag 330 157 230 100", "/standin drag 313 151 353 181", "/standin screenshot pane.png",
        "/standin battle win", "/stop");
    assertTrue(run.has("[screen] BattleGUI"), run.toString());
    assertEquals(2, run.output.stream().filter("[screen] none"::equals).count(), run.toString());
    // Screenshot pixels (scale 2): the turn counter's frame at the top middle, the info panel's
    // gold frame somewhere under the hovered own tile, the party rail's first slot and its tooltip's frame.
    BufferedImage hud = ImageIO.read(run.runDir.resolve("hud.png").toFile());
    // Coordinates are image pixels at scale 2, so image x 376 is GUI x 188. The mask in rgb drops
    // alpha.
    assertEquals(0x6F726F, rgb(hud, 376, 0), "turn counter");
    // The panel's height depends on the hovered tile, so the test scans y 80-139 for the gold
    // frame.
    assertTrue(IntStream.range(80, 140).anyMatch(y -> rgb(hud, 26, y) == 0xD4BC54), "info panel");
    BufferedImage rail = ImageIO.read(run.runDir.resolve("rail.png").toFile());
    assertEquals(0x6F726F, rgb(rail, 4, 188), "party rail slot");
    assertEquals(0xD4BC54, rgb(rail, 66, 42), "party rail tooltip");
    // The first drag grabs the top strip at (330,157) and moves the pane 100 left and 57 up. The
    // second pulls the bottom-right corner 40 right and 30 down. The saved file holds the result.
    JsonObject pane = JsonParser.parseString(Files.readString(
        run.runDir.resolve("run/config/cobblemon_qol_suite/client/battle_message_pane.json"))).getAsJsonObject();
    assertEquals(207, pane.get("width").getAsInt());
    assertEquals(74, pane.get("contentHeight").getAsInt());
    assertEquals(74, pane.get("rightMargin").getAsInt());
    assertEquals(59, pane.get("bottomMargin").getAsInt());
  }

  private static int rgb(BufferedImage image, int x, int y) {
    // Only the RGB bits are compared, so screenshot alpha does not matter.
    return image.getRGB(x, y) & 0xFFFFFF;
  }
}
