/*
 * Applies the seasonal weight multipliers and forced aspects stored in QolSeasonSpawnRules
 * appendages. Both entry points need spawn rules enabled and an available season. They then look
 * only at the rule appendages of those conditions of the spawn detail that the position satisfies,
 * in condition order, and use the first rule that supplies a value. Season keys are matched after
 * normalization, with the sub-season tried before the main season.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;

public final class SeasonSpawnRuleService {
    private SeasonSpawnRuleService() {
    }

    public static float adjustWeight(SpawnDetail spawnDetail, SpawnablePosition position, float weight) {
        if (!spawnRulesEnabled() || spawnDetail == null || position == null) {
            return weight;
        }

        SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.getSeason(position.getWorld());
        if (!season.available()) {
            return weight;
        }

        for (QolSeasonSpawnRules rules : matchingRules(spawnDetail, position)) {
            Float multiplier = resolve(rules.getSeasonWeightMultipliers(), season);
            // Non-finite multipliers are skipped in favour of later rules, and negatives clamp to
            // zero. A weight of 10 with a multiplier of 1.5 gives 15; with -2 it gives 0.
            if (multiplier != null && Float.isFinite(multiplier)) {
                return weight * Math.max(0F, multiplier);
            }
        }
        return weight;
    }

    public static void applySeasonalAspects(PokemonEntity entity, SpawnDetail spawnDetail, SpawnablePosition position) {
        if (!spawnRulesEnabled() || entity == null || spawnDetail == null || position == null) {
            return;
        }

        SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.getSeason(position.getWorld());
        if (!season.available()) {
            return;
        }

        for (QolSeasonSpawnRules rules : matchingRules(spawnDetail, position)) {
            // Rules with no aspects, or empty ones, for this season fall through to the next rule.
            List<String> aspects = resolve(rules.getSeasonalAspects(), season);
            if (aspects == null || aspects.isEmpty()) {
                continue;
            }

            Pokemon pokemon = entity.getPokemon();
            // New aspects are merged with the existing forced aspects rather than replacing them.
            // Each is trimmed and lower-cased, so " Snowy " becomes "snowy", and blank or null
            // entries are ignored.
            HashSet<String> aspectsToApply = new HashSet<>(pokemon.getForcedAspects());
            for (String aspect : aspects) {
                if (aspect != null && !aspect.isBlank()) {
                    aspectsToApply.add(aspect.trim().toLowerCase(Locale.ROOT));
                }
            }
            pokemon.setForcedAspects(aspectsToApply);
            // updateAspects recomputes the Pokémon's aspects after the forced set changes.
            pokemon.updateAspects();
            return;
        }
    }

    static <T> T resolve(Map<String, T> values, SereneSeasonsCompat.SeasonSnapshot season) {
        // Returns null for a missing or empty map or a null season.
        if (values == null || values.isEmpty() || season == null) {
            return null;
        }

        T subSeasonValue = findNormalized(values, season.subSeason());
        if (subSeasonValue != null) {
            return subSeasonValue;
        }
        return findNormalized(values, season.season());
    }

    private static boolean spawnRulesEnabled() {
        return SeasonIntegrationService.isEnabled()
                && CobblemonQoLConfig.seasonIntegration.seasonalSpawnConditions;
    }

    private static List<QolSeasonSpawnRules> matchingRules(SpawnDetail spawnDetail, SpawnablePosition position) {
        // Conditions the position does not satisfy are dropped before their appendages are
        // examined.
        return spawnDetail.getConditions().stream()
                .filter(condition -> condition.isSatisfiedBy(position))
                .flatMap(condition -> condition.getAppendages().stream())
                .filter(QolSeasonSpawnRules.class::isInstance)
                .map(QolSeasonSpawnRules.class::cast)
                .toList();
    }

    private static <T> T findNormalized(Map<String, T> values, String season) {
        // Linear scan that normalizes both sides, so a key only needs to normalize to the same
        // name. With several matching keys, the map's iteration order decides which value is
        // returned.
        String expected = SereneSeasonsCompat.normalizeSeasonName(season);
        for (Map.Entry<String, T> entry : values.entrySet()) {
            if (SereneSeasonsCompat.normalizeSeasonName(entry.getKey()).equals(expected)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
