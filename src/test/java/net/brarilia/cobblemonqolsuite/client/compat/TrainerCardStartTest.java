package net.brarilia.cobblemonqolsuite.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class TrainerCardStartTest {
  @Test
  void keyCOpensTheTrainerCardOnlyWithBothModsAndTheEmptySlotShowsTheCard() throws Exception {
    StartRun run = StartRun.start("trainer-card", List.of("fabric"),
        "/standin key c", "/standin key escape", "/standin accessories", "/standin screenshot slot.png", "/stop");
    assertTrue(run.has("[screen] TrainerCardScreen"), run.toString());
    assertTrue(run.has("[screen] AccessoriesExperimentalScreen"), run.toString());
    // The empty trainer-card slot (GUI 133,55; image scale 2) holds the card item's 16 px box,
    // drawn instead of Accessories' 18 px slot frame one pixel further out.
    BufferedImage slot = ImageIO.read(run.runDir.resolve("slot.png").toFile());
    assertEquals(0xA0A0A0, slot.getRGB(266, 110) & 0xFFFFFF);
    // The mask drops alpha. This pixel is one GUI pixel up and left of the box, where Accessories'
    // 18 px frame would be drawn.
    assertEquals(0xC6C6C6, slot.getRGB(264, 108) & 0xFFFFFF);
    // The grey icon's core shader is shipped and found.
    assertFalse(run.log().contains("Unable to load the Trainer Card grayscale shader"), run.log());

    // A second run on NeoForge without rctmod: the C key must open no trainer card screen.
    StartRun without = StartRun.start("trainer-card-without-rct", List.of("neoforge", "--without=rctmod"),
        "/standin key c", "/stop");
    // A prefix match, so any TrainerCard screen counts.
    assertFalse(without.output.stream().anyMatch(line -> line.startsWith("[screen] TrainerCard")), without.toString());
  }
}
