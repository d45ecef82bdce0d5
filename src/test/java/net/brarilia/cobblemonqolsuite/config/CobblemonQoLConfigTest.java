package net.brarilia.cobblemonqolsuite.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Stream;

import net.brarilia.cobblemonqolsuite.alpha.AlphaBalanceConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobblemonQoLConfigTest {
  @TempDir
  Path dir;

  @Test
  void brokenFileIsMovedAsideAndDefaultsWritten() throws IOException {
    write("server/global.json", "{\"debugCommandEnabled\": tru");
    // A broken PC file falls back to the UI settings found in the global file.
    write("global.json", "{\"pcOrganizerClientUi\": {\"buttonOffsetX\": 12}}");
    write("client/pc.json", "[1, 2");
    Files.setLastModifiedTime(dir.resolve("server/global.json"), FileTime.fromMillis(1000));

    CobblemonQoLConfig.load(dir);

    // The newer legacy global file was read (it parses), the broken preferred one was simply overwritten.
    assertFalse(CobblemonQoLConfig.global.debugCommandEnabled);
    assertEquals(List.of("pc.json", "pc.json.broken-"), names("client", "pc.json"));
    assertEquals(12, CobblemonQoLConfig.pc.organizer.buttonOffsetX);
    assertTrue(Files.readString(dir.resolve("client/pc.json")).contains("\"buttonOffsetX\": 12"));
    assertFalse(Files.exists(dir.resolve("global.json")));

    write("server/alpha_balance.json", "not json");
    CobblemonQoLConfig.load(dir);
    assertEquals(List.of("alpha_balance.json", "alpha_balance.json.broken-"), names("server", "alpha_balance.json"));
    assertEquals(0.70D, CobblemonQoLConfig.alphaBalance.wildAlphaCatchRateMultiplier);
  }

  @Test
  void legacyFilesAreMigratedByTheirOldKeys() throws IOException {
    write("global.json", "{\"pcOrganizerServer\": {\"healCapturedPokemonWhenStoredInPC\": true}}");
    write("shared/pc.json", "{\"organizer\": {\"sortFocusMode\": false}, \"jadeTooltips\": {\"revealWildDetails\": true}}");
    write("spawn_notifications.json", "{\"enabled\": false}");
    write("pokemon_tracker.json", "{\"showChatMessages\": false}");
    write("season_integration.json", "{\"seasonalSpawnConditions\": false}");
    write("battle_message_pane.json", "{\"x\": 3}");

    CobblemonQoLConfig.load(dir);

    assertTrue(CobblemonQoLConfig.global.pcOrganizer.healCapturedPokemonWhenStoredInPC);
    assertFalse(CobblemonQoLConfig.pc.organizer.sortFocusMode);
    // Files older than multiSelectionEnabled get it on.
    assertTrue(CobblemonQoLConfig.pc.organizer.multiSelectionEnabled);
    assertFalse(CobblemonQoLConfig.spawnNotifications.enabled);
    // The wild-details switch moved from the PC's Jade tooltips to the spawn notifications.
    assertTrue(CobblemonQoLConfig.spawnNotifications.display.revealWildDetails);
    assertFalse(CobblemonQoLConfig.trackerClient.showChainChatMessages);
    assertFalse(CobblemonQoLConfig.seasonIntegration.seasonalSpawnConditions);
    assertTrue(CobblemonQoLConfig.seasonIntegration.notifyPlayersOnSeasonChange);
    assertTrue(CobblemonQoLConfig.seasonIntegration.seasonChangeNotificationActionBar);
    assertEquals("{\"x\": 3}", Files.readString(dir.resolve("client/battle_message_pane.json")));
    try (Stream<Path> left = Files.list(dir)) {
      assertEquals(List.of("client", "server"), left.map(path -> path.getFileName().toString()).sorted().toList());
    }

    // The global file's own healing key wins over the one left in the PC file.
    write("server/global.json", "{\"pcOrganizer\": {\"healCapturedPokemonWhenStoredInPC\": false}}");
    write("client/pc.json", "{\"organizer\": {\"healCapturedPokemonWhenStoredInPC\": true, \"multiSelectionEnabled\": false}}");
    CobblemonQoLConfig.load(dir);
    assertFalse(CobblemonQoLConfig.global.pcOrganizer.healCapturedPokemonWhenStoredInPC);
    assertFalse(CobblemonQoLConfig.pc.organizer.multiSelectionEnabled);
  }

  @Test
  void alphaBalanceValuesAreClamped() {
    AlphaBalanceConfig config = new AlphaBalanceConfig();
    config.wildAlphaCatchRateMultiplier = Double.NaN;
    config.wildAlphaBattleStatMultiplier = 7.5D;
    config.sanitize();
    assertEquals(0.70D, config.wildAlphaCatchRateMultiplier);
    assertEquals(3.0D, config.wildAlphaBattleStatMultiplier);
    config.wildAlphaCatchRateMultiplier = 0D;
    config.wildAlphaBattleStatMultiplier = Double.NEGATIVE_INFINITY;
    config.sanitize();
    assertEquals(0.01D, config.wildAlphaCatchRateMultiplier);
    assertEquals(1.20D, config.wildAlphaBattleStatMultiplier);
  }

  private void write(String file, String text) throws IOException {
    Files.createDirectories(dir.resolve(file).getParent());
    Files.writeString(dir.resolve(file), text);
  }

  /** The files in the subfolder named like the given one, with the backup's time cut off. */
  private List<String> names(String folder, String file) throws IOException {
    try (Stream<Path> files = Files.list(dir.resolve(folder))) {
      return files.map(path -> path.getFileName().toString()).filter(name -> name.startsWith(file))
          .map(name -> name.replaceAll("-\\d{8}-\\d{6}$", "-")).sorted().toList();
    }
  }
}
