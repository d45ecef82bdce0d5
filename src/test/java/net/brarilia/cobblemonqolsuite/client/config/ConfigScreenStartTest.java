/*
 * Drives two scripted client runs through StartRun, then checks the captured output lines, the
 * config files written to disk and a screenshot. The first run, with Cloth Config, types an
 * out-of-range value and cancels it, then flips a module switch and saves. The second run, without
 * Cloth Config, checks the chat hint and how the unavailable screen renders.
 */
package net.brarilia.cobblemonqolsuite.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class ConfigScreenStartTest {
  @Test
  void clothScreenRefusesOutOfRangeAndKeepsGeneralTogglesAndWithoutClothTheCommandSaysSo() throws Exception {
    StartRun run = StartRun.start("config-screens", List.of("fabric"),
        "/cqsclient config", "/standin click Server Settings",
        // An out-of-range value keeps Save disabled; Cancel drops it.
        "/standin click Optimizations", "/standin click > Optimizations", "/standin click > General",
        "/standin click TPS sample window", "/standin key a ctrl", "/standin type 5000",
        "/standin click Save & Quit", "/standin click Cancel",
        // A module switch changed in General survives the later tab that binds the same flag.
        "/standin click Server Settings", "/standin click General", "/standin click > Module Switches",
        "/standin scroll -1", "/standin scroll -1", "/standin scroll -1",
        "/standin click Cobblemon optimizations module: Yes", "/standin click Save & Quit", "/stop");
    // Lines must equal the home screen marker exactly, and there must be three of them; the run's
    // toString is the failure message for every assertion.
    assertEquals(3, run.output.stream().filter("[screen] CobblemonQoLConfigHomeScreen"::equals).count(), run.toString());
    assertTrue(run.has("[screen]   Alpha Balance"), run.toString());
    Path server = run.runDir.resolve("run/config/cobblemon_qol_suite/server");
    JsonObject global = JsonParser.parseString(Files.readString(server.resolve("global.json"))).getAsJsonObject();
    // Clicking the switch labelled Yes flips it, so false must be saved even though the
    // Optimizations tab binds the same flag.
    assertEquals(false, global.getAsJsonObject("features").get("cobblemonOptimizations").getAsBoolean());
    JsonObject optimizations = JsonParser.parseString(Files.readString(server.resolve("cobblemon_optimizations.json"))).getAsJsonObject();
    // Ctrl+A selected the field before 5000 was typed, but Cancel dropped the edit, so the stored
    // window must still be 100.
    assertEquals(100, optimizations.getAsJsonObject("tpsMonitor").get("sampleWindow").getAsInt());

    // Without Cloth Config the command opens nothing and says where the files are (the mods
    // list's config button opens the unavailable screen instead, its title in white over the background).
    StartRun without = StartRun.start("config-screens-without-cloth", List.of("fabric", "--without=cloth-config"),
        "/cqsclient config", "/standin modconfig", "/standin screenshot unavailable.png", "/stop");
    assertTrue(without.has("[chat] Edit the files in config/cobblemon_qol_suite and run /cqs reload."), without.toString());
    assertFalse(without.has("[screen] CobblemonQoLConfigHomeScreen"), without.toString());
    BufferedImage unavailable = ImageIO.read(without.runDir.resolve("unavailable.png").toFile());
    // The 0xFFFFFF mask drops alpha, so this passes if any pixel in row 198 is pure white.
    assertTrue(IntStream.range(0, unavailable.getWidth()).anyMatch(x -> (unavailable.getRGB(x, 198) & 0xFFFFFF) == 0xFFFFFF), without.toString());
  }
}
