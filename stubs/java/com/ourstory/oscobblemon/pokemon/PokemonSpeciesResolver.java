// Stand-in for the oscobblemon helper library's PokemonSpeciesResolver: finds a species by identifier or loosely written name.
package com.ourstory.oscobblemon.pokemon;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.Locale;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public final class PokemonSpeciesResolver {
  private PokemonSpeciesResolver() {}

  /** Exact identifier first ("cobblemon:bidoof" or "bidoof"), then names ignoring case and separators; never throws. */
  public static Optional<Species> resolve(String raw) {
    if (raw == null || raw.isBlank()) return Optional.empty();
    String value = raw.trim().toLowerCase(Locale.ROOT);
    int colon = value.indexOf(':');
    String path = value.substring(colon + 1);
    try {
      Species exact = PokemonSpecies.getByIdentifier(ResourceLocation.fromNamespaceAndPath(colon < 0 ? "cobblemon" : value.substring(0, colon), path));
      if (exact != null) return Optional.of(exact);
    } catch (RuntimeException ignored) {
      // Not a valid identifier: fall through to the loose match.
    }
    String key = squash(path);
    if (key.isEmpty()) return Optional.empty();
    try {
      for (Species species : PokemonSpecies.getSpecies()) {
        if (key.equals(squash(species.showdownId())) || key.equals(squash(species.getName()))
            || key.equals(squash(species.getResourceIdentifier().getPath()))) {
          return Optional.of(species);
        }
      }
    } catch (RuntimeException ignored) {
      // Species not loaded yet.
    }
    return Optional.empty();
  }

  private static String squash(String text) {
    StringBuilder out = new StringBuilder();
    if (text != null) text.toLowerCase(Locale.ROOT).codePoints().filter(Character::isLetterOrDigit).forEach(out::appendCodePoint);
    return out.toString();
  }
}
