/*
 * Collects the seasons that restrict a spawning condition. It reads the condition's appendages
 * through reflection and gathers the lists from this mod's QolSereneSeasonCondition and from the
 * external SereneSeasonCondition. Lists from several season appendages are concatenated in order,
 * duplicates included.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class SeasonSpawnConditionIntrospection {
    private static final String COBBLEMON_INTEGRATIONS_CONDITION =
            "com.arcaryx.cobblemonintegrations.sereneseasons.SereneSeasonCondition";

    private SeasonSpawnConditionIntrospection() {
    }

    public static Optional<List<String>> read(SpawningCondition<?> condition) {
        if (condition == null) {
            return Optional.empty();
        }

        try {
            // getAppendages is looked up reflectively, so a condition type without it throws and
            // yields an empty result.
            Method getAppendages = condition.getClass().getMethod("getAppendages");
            Object appendagesValue = getAppendages.invoke(condition);
            if (!(appendagesValue instanceof Iterable<?> appendages)) {
                return Optional.empty();
            }

            List<String> seasons = new ArrayList<>();
            // Tracks whether any season appendage was seen. A season condition with no seasons
            // then gives a present empty list, while no season condition gives an empty Optional.
            boolean hasSeasonCondition = false;
            for (Object appendage : appendages) {
                if (appendage == null) {
                    continue;
                }
                if (appendage instanceof QolSereneSeasonCondition own) {
                    hasSeasonCondition = true;
                    addAll(seasons, own.getSereneSeasons());
                    continue;
                }
                // The external class is matched by name, so no compile-time dependency on it is
                // needed.
                if (!COBBLEMON_INTEGRATIONS_CONDITION.equals(appendage.getClass().getName())) {
                    continue;
                }

                hasSeasonCondition = true;
                Method getSereneSeasons = appendage.getClass().getMethod("getSereneSeasons");
                Object value = getSereneSeasons.invoke(appendage);
                // A non-iterable value adds nothing but still counts as a season condition.
                if (value instanceof Iterable<?> iterable) {
                    for (Object season : iterable) {
                        if (season != null) {
                            seasons.add(season.toString());
                        }
                    }
                }
            }
            return hasSeasonCondition ? Optional.of(List.copyOf(seasons)) : Optional.empty();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Any reflection or runtime failure discards the seasons gathered so far and reports
            // no season condition.
            return Optional.empty();
        }
    }

    private static void addAll(List<String> target, List<String> values) {
        if (values != null) {
            target.addAll(values);
        }
    }
}
