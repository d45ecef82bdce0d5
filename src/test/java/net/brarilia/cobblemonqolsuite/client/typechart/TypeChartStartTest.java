package net.brarilia.cobblemonqolsuite.client.typechart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartRun;

/**
 * Drives both chart commands in one client start, then checks the chat output and the screenshot
 * pixels.
 */
class TypeChartStartTest {
  @Test
  void bothCommandsOpenTheChartAndTwoDefendersCombine() throws Exception {
    // On the 427x240 GUI the cells are 9 px: the header row is at y 32-40 from x 143, the
    // combined column at x 309. Water (index 2) and Ground (index 8) defend; Grass (row 3) attacks.
    StartRun run = StartRun.start("type-chart", List.of("fabric"),
        "/pokechart", "/standin key escape", "/cqs-typechart",
        "/standin click 165 36", "/standin click 219 36", "/standin click 313 72",
        "/standin screenshot chart.png", "/stop");
    // Exactly two TypeChartScreen lines: one per command. The escape key closes the first screen,
    // so the second command has to open it again.
    assertEquals(2, run.output.stream().filter("[screen] TypeChartScreen"::equals).count(), run.toString());
    assertTrue(run.has("[tooltip] Grass vs Water + Ground: 4×"), run.toString());
    // Screenshot pixels (scale 2): Water's column framed as the first defender, and Grass's cell in the combined
    // column filled in the super-effective green.
    BufferedImage chart = ImageIO.read(run.runDir.resolve("chart.png").toFile());
    // getRGB returns ARGB, so the mask drops alpha. At scale 2, x 322 is GUI x 161, which is
    // Water's column: 143 + 2 × 9.
    assertEquals(0xFFD166, chart.getRGB(322, 196) & 0xFFFFFF, "defender frame");
    // GUI x 313, y 75: the clicked combined column, and Grass's row, 41 + 3 × 9 = 68 to 76.
    assertEquals(0x20834A, chart.getRGB(626, 150) & 0xFFFFFF, "combined cell");
  }
}
