package net.brarilia.cobblemonqolsuite.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartSession;

class ConfigStartTest {
  /**
   * A broken file and a legacy file are on disk before the start; while it runs, the shiny colour and the debug
   * switch are edited by hand and `/cqs reload` makes both take effect, the colour on the client's PC screen.
   */
  @Test
  void brokenFileIsRepairedLegacyFileMigratedAndReloadTakesEffect() throws Exception {
    StartSession start = new StartSession("config");
    // Truncated JSON: the file must be kept aside as a .broken- copy and rewritten with the
    // defaults.
    start.write("server/alpha_balance.json", "{ \"wildAlphaCatchRateMultiplier\": ");
    // A legacy file at the config root uses the old key pcOrganizerServer. Migration moves it to
    // server/global.json under pcOrganizer.
    start.write("global.json", "{\"debugCommandEnabled\": true, \"pcOrganizerServer\": {\"healCapturedPokemonWhenStoredInPC\": true}}");
    start.launch("fabric");
    // Six Pokémon fill the party, so the shiny Bidoof goes to the PC box, where it is highlighted in the shiny colour.
    start.type("/givepokemon pikachu", "/givepokemon pikachu", "/givepokemon pikachu", "/givepokemon pikachu",
        "/givepokemon pikachu", "/givepokemon pikachu", "/givepokemon bidoof shiny", "/cqs debug", "/pc",
        "/standin screenshot before.png", "/cqs info");
    // Waits until the earlier commands have run before any config file is edited.
    start.await("[chat] Cobblemon QoL Suite is running.");

    Path spawnNotifications = start.config("server/spawn_notifications.json");
    // The exact-text replace depends on the written file's formatting. If nothing matches, the
    // file stays the same and the green check below fails.
    Files.writeString(spawnNotifications, Files.readString(spawnNotifications).replace("\"shiny\": \"#36E7FF\"", "\"shiny\": \"#00FF00\""));
    Path global = start.config("server/global.json");
    Files.writeString(global, Files.readString(global).replace("\"debugCommandEnabled\": true", "\"debugCommandEnabled\": false"));
    start.type("/cqs reload", "/standin screenshot after.png", "/cqs debug", "/stop");
    start.finish();

    try (Stream<Path> files = Files.list(start.config("server"))) {
      // Exactly one backup of the broken file is made.
      assertEquals(1, files.filter(file -> file.getFileName().toString().startsWith("alpha_balance.json.broken-")).count());
    }
    assertEquals(0.7, json(start.config("server/alpha_balance.json")).get("wildAlphaCatchRateMultiplier").getAsDouble());
    assertTrue(start.log().contains("Unable to read Alpha balance config. Defaults will be used."), start.log());
    // After migration the legacy root file is gone.
    assertFalse(Files.exists(start.config("global.json")));
    assertTrue(json(global).getAsJsonObject("pcOrganizer").get("healCapturedPokemonWhenStoredInPC").getAsBoolean());
    // The migrated switch let the first lookup run; the reloaded one refuses the second.
    assertEquals(1, start.output.stream().filter("[chat] Debug lookup succeeded: Bidoof"::equals).count(), start.toString());
    assertTrue(start.has("[chat] Cobblemon QoL Suite configuration reloaded."), start.toString());
    assertTrue(start.has("[chat] This feature is disabled."), start.toString());
    // The old shiny colour must leave no pixel that counts as green, so any green in after.png
    // comes from the reload.
    assertEquals(0, greenPixels(start.runDir.resolve("before.png")));
    assertTrue(greenPixels(start.runDir.resolve("after.png")) > 50);
  }

  private static JsonObject json(Path file) throws IOException {
    return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
  }

  private static int greenPixels(Path png) throws IOException {
    BufferedImage image = ImageIO.read(png.toFile());
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        int rgb = image.getRGB(x, y);
        int red = rgb >> 16 & 0xFF;
        int green = rgb >> 8 & 0xFF;
        int blue = rgb & 0xFF;
        // A pixel counts when green exceeds both red and blue by over 100. #00FF00 qualifies;
        // #36E7FF does not, since 231 is less than 255 + 100.
        count += green > red + 100 && green > blue + 100 ? 1 : 0;
      }
    }
    return count;
  }
}
