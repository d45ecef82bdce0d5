/*
 * Checks the type chart's layout maths at three screen sizes. Each check builds the screen through
 * its private constructor, calls init, then reads, via reflection, the record returned by its
 * private chartLayout method.
 */
package net.brarilia.cobblemonqolsuite.client.typechart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypeChartLayoutTest {
  @TempDir
  Path game;

  @Test
  void cellsFitTheScreenWithinTheirBoundsAndTheChartIsCentredWithTheCombinedColumnBesideIt() throws Exception {
    Minecraft minecraft = new Minecraft(game.toFile());
    // 18 types; headers take 9 + 2 + 18 px. On 427x240 the height allows only 7 px, so the 9 px
    // minimum wins; on 1920x1080 the 18 px maximum wins; on 640x330 the height gives 12 px.
    assertLayout(minecraft, 427, 240, 9);
    assertLayout(minecraft, 1920, 1080, 18);
    assertLayout(minecraft, 640, 330, 12);
  }

  private static void assertLayout(Minecraft minecraft, int width, int height, int cellSize) throws Exception {
    // The constructor and chartLayout are not public, so both are reached through reflection with
    // setAccessible.
    Constructor<TypeChartScreen> constructor = TypeChartScreen.class.getDeclaredConstructor(Screen.class);
    constructor.setAccessible(true);
    TypeChartScreen screen = constructor.newInstance((Screen) null);
    screen.init(minecraft, width, height);
    Method chartLayout = TypeChartScreen.class.getDeclaredMethod("chartLayout");
    chartLayout.setAccessible(true);
    Object layout = chartLayout.invoke(screen);
    assertEquals(cellSize, value(layout, "cellSize"));
    // The matrix is 18 cells a side: 162 px at 9 px cells, 324 px at 18 px.
    assertEquals(18 * cellSize, value(layout, "matrixSize"));
    // The combined column sits 4 px right of the matrix, and the panel is centred on the screen.
    assertEquals(value(layout, "gridX") + 18 * cellSize + 4, value(layout, "combinedColumnX"));
    int centre = (value(layout, "panelLeft") + value(layout, "panelRight")) / 2;
    // A 1 px tolerance covers integer halving; for width 427 the target is 213.
    assertTrue(Math.abs(centre - width / 2) <= 1, width + "x" + height + ": centre " + centre);
    // The grid starts below the 29 px of headers plus one cell; at 9 px cells that is panelTop +
    // 38.
    assertEquals(value(layout, "panelTop") + 9 + 2 + 18 + cellSize, value(layout, "gridY"));
  }

  private static int value(Object record, String name) throws Exception {
    // Finds the component by name and calls its accessor; an unknown name throws
    // IllegalArgumentException, and a non-int component would fail the cast.
    for (RecordComponent component : record.getClass().getRecordComponents()) {
      if (component.getName().equals(name)) {
        component.getAccessor().setAccessible(true);
        return (int) component.getAccessor().invoke(record);
      }
    }
    throw new IllegalArgumentException(name);
  }
}
