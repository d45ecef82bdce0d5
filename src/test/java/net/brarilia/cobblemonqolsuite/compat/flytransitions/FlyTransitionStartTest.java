package net.brarilia.cobblemonqolsuite.compat.flytransitions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class FlyTransitionStartTest {
  /** Six Bidoof fill the party, so Pikachu and Charizard go to the first two slots of PC box 1. */
  private static StartRun pcRun(String name, String... launcherArgs) throws Exception {
    // Six Bidoof fill the party, so later Pokémon are stored in the PC.
    List<String> lines = new ArrayList<>(Collections.nCopies(6, "/givepokemon bidoof"));
    lines.addAll(List.of("/givepokemon pikachu", "/givepokemon charizard", "/pc",
        "/standin drag 420 200 170 46", "/standin screenshot hover.png",
        "/standin click Search", "/standin type fly:true", "/standin screenshot filter.png", "/stop"));
    List<String> args = new ArrayList<>(List.of("fabric"));
    args.addAll(List.of(launcherArgs));
    // The launcher arguments always start with "fabric", and the extra arguments follow it.
    return StartRun.start(name, args, lines.toArray(String[]::new));
  }

  /** Mean brightness of the middle of a PC box slot in the screenshot (box 1: first slot at x 262, second at 316). */
  private static double slotBrightness(Path png, int x) throws IOException {
    BufferedImage image = ImageIO.read(png.toFile());
    double sum = 0;
    // The patch is 12 × 6 pixels, taken 16 px right of the slot's x and 90 to 95 px down.
    for (int dx = 0; dx < 12; dx++) {
      for (int dy = 0; dy < 6; dy++) {
        int rgb = image.getRGB(x + 16 + dx, 90 + dy);
        // Sums red, green and blue, so each pixel counts from 0 to 765. The mean uses the same
        // scale.
        sum += ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF);
      }
    }
    // Divides by 72, the number of pixels in the 12 × 6 patch.
    return sum / 72;
  }

  @Test
  void pcTooltipAndFlyFilterFollowWhetherTheModIsLoaded() throws Exception {
    StartRun loaded = pcRun("fly-loaded");
    assertTrue(loaded.has("[tooltip] Charizard Lv. 1 (#006)"), loaded.toString());
    assertTrue(loaded.has("[tooltip] Flying type"), loaded.toString());
    assertTrue(loaded.has("[tooltip] Can learn Fly"), loaded.toString());
    assertTrue(loaded.has("[tooltip] Can ride through the air"), loaded.toString());
    // fly:true dims Pikachu and keeps Charizard lit.
    Path filter = loaded.runDir.resolve("filter.png");
    // Charizard's slot at 316 must be brighter than Pikachu's at 262 by more than 30 on the 0 to
    // 765 scale.
    assertTrue(slotBrightness(filter, 316) > slotBrightness(filter, 262) + 30, loaded.toString());

    StartRun absent = pcRun("fly-absent", "--without=pokemon_fly_transitions");
    assertTrue(absent.has("[tooltip] Charizard Lv. 1 (#006)"), absent.toString());
    // None of the mod's travel lines may appear in any tooltip when it is absent.
    assertFalse(absent.toString().contains("Fly travel"), absent.toString());
    // Without the mod no Pokémon matches fly:true: both slots are dimmed alike.
    filter = absent.runDir.resolve("filter.png");
    // A tolerance of 10 allows for small differences in the sprites while both slots are dimmed.
    assertEquals(slotBrightness(filter, 262), slotBrightness(filter, 316), 10, absent.toString());
  }
}
