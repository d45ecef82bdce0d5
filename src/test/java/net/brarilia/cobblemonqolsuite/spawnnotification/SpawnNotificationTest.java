/*
 * Checks the rules spawn alerts rest on at two levels. Static helpers for category matching, the
 * map link payload and the receiver rule are called directly with chosen values. The World record
 * builds a server with one player whose chat is captured, so the service's observe and tick hooks
 * run against real entities and their alerts can be counted. Every test that uses World calls
 * onServerStopping in a finally block, so service state from one test does not reach the next.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules spawn alerts rest on: rarity categories, the JourneyMap link payload and who receives an alert. */
class SpawnNotificationTest {
  /**
   * The labels argument is spliced raw into the JSON array, so callers pass already quoted,
   * comma-separated strings. An empty argument gives an empty labels array.
   */
  private static Species species(String labels) {
    return new Species(JsonParser.parseString("{\"name\":\"Test\",\"nationalPokedexNumber\":1,\"primaryType\":\"normal\",\"labels\":[" + labels + "]}").getAsJsonObject());
  }

  @Test
  void categoryMatchingTakesTheFirstEnabledCategoryCaseInsensitively() {
    Species legendaryAndMythical = species("\"LEGENDARY\",\"mythical\"");
    // A species with both labels yields the category of the first enabled flag in argument order.
    // The lines below show that the third flag enables ultra beasts and the fifth enables
    // starters.
    assertEquals(SpawnNotificationCategory.LEGENDARY, CobblemonRarityResolver.matchCategory(legendaryAndMythical, true, true, true, true, true));
    // With the legendary flag off, the same species falls through to MYTHICAL.
    assertEquals(SpawnNotificationCategory.MYTHICAL, CobblemonRarityResolver.matchCategory(legendaryAndMythical, false, true, true, true, true));
    // With both of its categories off, it gives NONE, even though the other three flags are on.
    assertEquals(SpawnNotificationCategory.NONE, CobblemonRarityResolver.matchCategory(legendaryAndMythical, false, false, true, true, true));
    // The mixed-case, hyphenated label "Ultra-Beast" still matches.
    assertEquals(SpawnNotificationCategory.ULTRA_BEAST, CobblemonRarityResolver.matchCategory(species("\"Ultra-Beast\""), false, false, true, false, false));
    assertEquals(SpawnNotificationCategory.STARTER, CobblemonRarityResolver.matchCategory(species("\"starter\""), true, true, true, true, true));
    // A starter label gives NONE once its own flag is off, whatever the other flags say.
    assertEquals(SpawnNotificationCategory.NONE, CobblemonRarityResolver.matchCategory(species("\"starter\""), true, true, true, true, false));
    assertEquals(SpawnNotificationCategory.NONE, CobblemonRarityResolver.matchCategory(species("\"gen4\""), true, true, true, true, true));
    // A null species is answered with NONE rather than an exception.
    assertEquals(SpawnNotificationCategory.NONE, CobblemonRarityResolver.matchCategory(null, true, true, true, true, true));
  }

  @Test
  void linkPayloadRoundTripsAndRefusesBadInput() {
    // A random id makes the round trip cover the UUID field with a value that differs on each run.
    UUID id = UUID.randomUUID();
    // One text field is passed as null, so the equality check below also proves that decode
    // restores the null.
    JourneyMapLinkPayload payload = new JourneyMapLinkPayload("[name:Legendary Mewtwo,x:1,y:2,z:3,dim:minecraft:overworld]",
        "Legendary Mewtwo", "Plains", null, "1, 2, 3", 0xFFB000, id);
    String encoded = payload.encode();
    // The encoded form must contain no ">>", no spaces and no "/", which fits the URL-safe Base64
    // alphabet that the decoder below accepts.
    assertFalse(encoded.contains(">>") || encoded.contains(" ") || encoded.contains("/"), encoded);
    assertEquals(payload, JourneyMapLinkPayload.decode(encoded));
    // Texts are cut to 400 characters.
    JourneyMapLinkPayload longName = JourneyMapLinkPayload.decode(new JourneyMapLinkPayload("", "x".repeat(500), "", "", "", 0).encode());
    // The 500-character name comes back at exactly 400, whether the cut happens in encode or in
    // decode.
    assertEquals(400, longName.waypointName().length());

    // The raw bytes of a known-good payload are the base for the broken inputs below.
    byte[] bytes = Base64.getUrlDecoder().decode(encoded);
    // Dropping the last 4 bytes makes a payload that ends early, so decode must notice the
    // shortfall.
    String truncated = Base64.getUrlEncoder().withoutPadding().encodeToString(java.util.Arrays.copyOf(bytes, bytes.length - 4));
    // Arrays.copyOf with length + 1 appends one zero byte, so decode must also reject extra data
    // after a complete payload.
    String trailing = Base64.getUrlEncoder().withoutPadding().encodeToString(java.util.Arrays.copyOf(bytes, bytes.length + 1));
    // Null, blank text, characters outside the Base64 alphabet, short data and trailing data must
    // all end in IllegalArgumentException, not some other exception.
    for (String bad : new String[] {null, " ", "not base64!", truncated, trailing}) {
      // String.valueOf keeps the null case readable in the failure message.
      assertThrows(IllegalArgumentException.class, () -> JourneyMapLinkPayload.decode(bad), String.valueOf(bad));
    }
  }

  @Test
  void receiversFollowRadiusAndDimensionRules() {
    // Radius 64 (4096 squared): the edge is inside, beyond is out; 0 means unlimited.
    assertTrue(SpawnNotificationService.canReceiveSpawnNotification(true, false, 64, 4096, 4096));
    // Distances are compared as squares. 4097 is one past the 4096 limit, so the boundary test is
    // inclusive.
    assertFalse(SpawnNotificationService.canReceiveSpawnNotification(true, false, 64, 4097, 4096));
    // Radius 0 lets a distance squared of 1e12 through, even though the squared limit passed is 0.
    assertTrue(SpawnNotificationService.canReceiveSpawnNotification(true, false, 0, 1e12, 0));
    // Another dimension only with cross-dimension broadcast, whatever the radius.
    assertFalse(SpawnNotificationService.canReceiveSpawnNotification(false, false, 0, 0, 0));
    // With broadcast on, an infinite distance passes despite radius 64, so the distance check is
    // skipped across dimensions.
    assertTrue(SpawnNotificationService.canReceiveSpawnNotification(false, true, 64, Double.POSITIVE_INFINITY, 4096));
  }

  /** A server with one player whose chat lines are kept, for the service's own calls. */
  private record World(MinecraftServer server, ServerLevel level, List<String> chat) {
    /**
     * The config is loaded from the temporary folder before the server exists. The cooldown test
     * relies on the default duration this gives.
     */
    static World start(Path dir) {
      CobblemonQoLConfig.load(dir);
      MinecraftServer server = new MinecraftServer(dir, false);
      ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Player"));
      List<String> chat = new ArrayList<>();
      // The sink ignores the actionBar flag, so chat and action-bar messages land in the same list
      // as plain text.
      player.connection.messageSink = (message, actionBar) -> chat.add(message.getString());
      // The sink is set before the player joins, so anything sent on joining is captured too.
      server.getPlayerList().placeNewPlayer(player);
      return new World(server, server.overworld(), chat);
    }

    /**
     * The entity is added to the level before the service is told about it. An alert that is
     * already decidable is sent within this call, which is why the cooldown test sees chat without
     * ticking.
     */
    PokemonEntity spawn(Species species, boolean shiny) {
      Pokemon pokemon = new Pokemon(species);
      pokemon.setShiny(shiny);
      PokemonEntity entity = new PokemonEntity(level, pokemon);
      level.addFreshEntity(entity);
      SpawnNotificationService.onPokemonEntityObserved(entity);
      return entity;
    }

    /**
     * Each iteration runs one server tick and then the service tick hook, so the tick counts in
     * the tests match what the service sees.
     */
    void tick(int ticks) {
      for (int i = 0; i < ticks; i++) {
        server.tick();
        SpawnNotificationService.onServerTick(server);
      }
    }
  }

  @Test
  void anAlertIsRetriedEachTickWhileTheSpeciesLabelsAreNotLoaded(@TempDir Path dir) {
    World world = World.start(dir);
    try {
      // A shiny without labels might still turn out legendary: it waits the entity's first 20 ticks.
      world.spawn(species(""), true);
      // After 19 ticks the label-less shiny is still held back.
      world.tick(19);
      assertEquals(List.of(), world.chat());
      world.tick(1);
      // The 20th tick sends exactly one alert. The retries on earlier ticks must not have queued
      // extra messages.
      assertEquals(1, world.chat().size(), world.chat().toString());
      assertTrue(world.chat().getFirst().contains("A wild Shiny") && world.chat().getFirst().contains("has appeared near Player"), world.chat().toString());
    } finally {
      // Stopping the service in finally clears its state even when an assertion above fails.
      SpawnNotificationService.onServerStopping();
    }
  }

  @Test
  void theDuplicateCooldownHoldsPerAlertKindForItsFullLength(@TempDir Path dir) {
    World world = World.start(dir);
    Species legendary = species("\"legendary\"");
    try {
      // The plain legendary alert goes out at once.
      world.spawn(legendary, false);
      // A shiny legendary is another kind of alert, with its own cooldown.
      world.spawn(legendary, true);
      // Two lines show that the shiny legendary was not suppressed by the first alert's cooldown.
      assertEquals(2, world.chat().size(), world.chat().toString());
      // The default 30 s are 600 ticks: on the 599th tick after the alert a duplicate is still held.
      world.tick(599);
      world.spawn(legendary, false);
      // A third spawn of the first kind, at tick 599 of 600, still sends nothing.
      assertEquals(2, world.chat().size(), world.chat().toString());
    } finally {
      SpawnNotificationService.onServerStopping();
    }
  }
}
