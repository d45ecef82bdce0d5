/*
 * Drives the client-side catalog cache directly with fragment payloads, as the network would, then
 * runs the client's queued tasks so that the fragments take effect. Each fragment carries a kind,
 * a generation, an index and a total. The tests check that a kind is assembled in index order once
 * every index below its total has arrived, that listeners get a catalog only when all three kinds
 * are complete, and that a newer generation or a clear throws away older work. The cache is
 * static, so each test clears it first.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData.Kind;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JeiCatalogClientCacheTest {
  @TempDir
  Path dir;

  private static JeiCatalogData.PokemonDropsRecipe drops(String species) {
    return new JeiCatalogData.PokemonDropsRecipe(new JeiCatalogData.PokemonRef(ResourceLocation.fromNamespaceAndPath("cobblemon", species), "", List.of()),
        List.of(new JeiCatalogData.DropStack(ResourceLocation.withDefaultNamespace("string"), 1, 2, 50f)));
  }

  private static JeiCatalogFragmentPayload fragment(Kind kind, long generation, int index, int total, String species) {
    // A null species gives an empty fragment, which completes its index without adding a recipe;
    // the other two recipe lists are always empty here.
    return new JeiCatalogFragmentPayload(kind, generation, index, total, species == null ? List.of() : List.of(drops(species)), List.of(), List.of());
  }

  /** Delivers the fragments as the network does, then runs the client's queued tasks. */
  private static void deliver(Minecraft client, JeiCatalogFragmentPayload... fragments) {
    for (JeiCatalogFragmentPayload fragment : fragments) {
      JeiCatalogClientCache.handleFragment(fragment);
    }
    // Nothing reaches the cache until runTasks, so assertions must come after this call.
    client.runTasks();
  }

  private static List<String> species(JeiCatalogData catalog) {
    return catalog.drops.stream().map(recipe -> recipe.pokemon().speciesId().getPath()).toList();
  }

  @Test
  void assemblesFragmentsInIndexOrderAndNotifiesOnlyWhenEveryKindIsComplete() {
    Minecraft client = new Minecraft(dir.toFile());
    JeiCatalogClientCache.clear();
    List<JeiCatalogData> completed = new ArrayList<>();
    Consumer<JeiCatalogData> listener = completed::add;
    JeiCatalogClientCache.addCompleteListener(listener);
    try {
      // Out of order, a repeated index and one outside the total: the kind completes once, in index order.
      deliver(client, fragment(Kind.POKEMON_DROPS, 1, 2, 3, "charmander"), fragment(Kind.POKEMON_DROPS, 1, 0, 3, "bidoof"),
          fragment(Kind.POKEMON_DROPS, 1, 0, 3, "pikachu"), fragment(Kind.POKEMON_DROPS, 1, 3, 3, "mew"),
          fragment(Kind.POKEMON_DROPS, 1, 1, 3, "vulpix"), fragment(Kind.EVOLUTION_ITEMS, 1, 0, 1, null));
      // Trace: index 2 charmander, index 0 bidoof, a repeated index 0 pikachu that is dropped,
      // index 3 mew that is outside total 3 and dropped, then index 1 vulpix, giving bidoof,
      // vulpix, charmander.
      assertEquals(List.of("bidoof", "vulpix", "charmander"), species(JeiCatalogClientCache.currentCatalog()));
      // Drops and evolution items are complete but spawns is not, so no listener has been called
      // yet.
      assertEquals(0, completed.size());
      // The spawns fragment completes the catalog. The late mew at index 1 arrives after drops is
      // already complete and changes nothing.
      deliver(client, fragment(Kind.POKEMON_SPAWNS, 1, 0, 1, null), fragment(Kind.POKEMON_DROPS, 1, 1, 3, "mew"));
      assertEquals(1, completed.size());
      assertEquals(List.of("bidoof", "vulpix", "charmander"), species(completed.getFirst()));
    } finally {
      // Removed in finally because the listener list is static and would otherwise outlive this
      // test.
      JeiCatalogClientCache.removeCompleteListener(listener);
    }
  }

  @Test
  void aNewerGenerationReplacesPartialWorkAndStaleFragmentsAreDropped() {
    Minecraft client = new Minecraft(dir.toFile());
    JeiCatalogClientCache.clear();
    // Generation 1 is half sent when generation 2 starts: its part is discarded and its late fragments ignored.
    deliver(client, fragment(Kind.POKEMON_DROPS, 1, 0, 2, "bidoof"), fragment(Kind.POKEMON_DROPS, 2, 0, 1, "charmander"),
        fragment(Kind.POKEMON_DROPS, 1, 1, 2, "vulpix"));
    // Generation 2's single fragment completes drops with charmander. Bidoof from generation 1 was
    // thrown away, and the late vulpix was ignored.
    assertEquals(List.of("charmander"), species(JeiCatalogClientCache.currentCatalog()));
    // A fragment that arrived before a disconnect is dropped when its task runs afterwards.
    JeiCatalogClientCache.handleFragment(fragment(Kind.POKEMON_DROPS, 3, 0, 1, "mew"));
    // The clear comes after handleFragment but before runTasks, so the queued generation 3 task
    // runs against a cleared cache and is dropped, leaving no species.
    JeiCatalogClientCache.clear();
    client.runTasks();
    assertEquals(List.of(), species(JeiCatalogClientCache.currentCatalog()));
  }
}
