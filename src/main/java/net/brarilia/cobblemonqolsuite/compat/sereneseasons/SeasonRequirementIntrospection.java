/*
 * Extracts the season list from an evolution requirement, whether it is this mod's own type or the
 * external SereneSeasonRequirement, which is read by reflection.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class SeasonRequirementIntrospection {
    private static final String COBBLEMON_INTEGRATIONS_REQUIREMENT =
            "com.arcaryx.cobblemonintegrations.sereneseasons.SereneSeasonRequirement";

    private SeasonRequirementIntrospection() {
    }

    public static Optional<List<String>> read(Requirement requirement) {
        // Own requirements return an immutable copy, with a null list becoming an empty one.
        if (requirement instanceof QolSereneSeasonRequirement own) {
            return Optional.of(copy(own.getSereneSeasons()));
        }

        // An empty Optional means the requirement is not season-based at all.
        if (requirement == null
                || !COBBLEMON_INTEGRATIONS_REQUIREMENT.equals(requirement.getClass().getName())) {
            return Optional.empty();
        }

        try {
            Method getSereneSeasons = requirement.getClass().getMethod("getSereneSeasons");
            Object seasons = getSereneSeasons.invoke(requirement);
            // A recognized external requirement always yields a present list. A non-iterable
            // result or a reflection failure gives an empty list, and null entries are dropped.
            if (!(seasons instanceof Iterable<?> iterable)) {
                return Optional.of(List.of());
            }

            List<String> result = new ArrayList<>();
            for (Object season : iterable) {
                if (season != null) {
                    result.add(season.toString());
                }
            }
            return Optional.of(List.copyOf(result));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Optional.of(List.of());
        }
    }

    private static List<String> copy(List<String> values) {
        return values == null ? List.of() : List.copyOf(values);
    }
}
