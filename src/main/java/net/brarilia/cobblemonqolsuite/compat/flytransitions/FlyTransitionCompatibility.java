/*
 * Decides whether a Pokémon qualifies for fly transitions and records the reasons, caching each
 * answer by species and form. resolve returns INCOMPATIBLE unless the installed supplier reports
 * true. Otherwise it computes the reasons once per key: Flying type, Fly among the form's legal
 * moves, and an air riding behaviour. Any runtime exception from the supplier or from these checks
 * counts as incompatible. Replacing the supplier empties the cache.
 */
package net.brarilia.cobblemonqolsuite.compat.flytransitions;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BooleanSupplier;

public final class FlyTransitionCompatibility {
    public static final String MOD_ID = "pokemon_fly_transitions";

    /**
     * Entries are removed only by clearCache, so every Pokémon with the same species and form
     * shares one result, including an INCOMPATIBLE one stored after an exception.
     */
    private static final ConcurrentMap<Key, FlyCompatibilityResult> CACHE = new ConcurrentHashMap<>();
    /**
     * Defaults to false, so nothing is compatible until a supplier is set; volatile so other
     * threads see the replacement.
     */
    private static volatile BooleanSupplier installedSupplier = () -> false;

    private FlyTransitionCompatibility() {
    }

    public static void setInstalledSupplier(BooleanSupplier supplier) {
        // A null supplier resets this to always false, and clearing the cache drops results
        // computed under the previous supplier.
        installedSupplier = supplier == null ? () -> false : supplier;
        clearCache();
    }

    public static boolean installed() {
        try {
            return installedSupplier.getAsBoolean();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static void clearCache() {
        CACHE.clear();
    }

    public static FlyCompatibilityResult resolve(Pokemon pokemon) {
        if (pokemon == null || !installed()) {
            return FlyCompatibilityResult.INCOMPATIBLE;
        }
        Key key = Key.of(pokemon);
        // computeIfAbsent stores whatever computeSafely returns, so a failed check is cached too
        // rather than retried.
        return CACHE.computeIfAbsent(key, ignored -> computeSafely(pokemon));
    }

    public static boolean compatible(Pokemon pokemon) {
        return resolve(pokemon).compatible();
    }

    private static FlyCompatibilityResult computeSafely(Pokemon pokemon) {
        try {
            return compute(pokemon);
        } catch (RuntimeException ignored) {
            return FlyCompatibilityResult.INCOMPATIBLE;
        }
    }

    private static FlyCompatibilityResult compute(Pokemon pokemon) {
        // The three checks are independent, so a Flying-type Pokémon that also learns Fly ends up
        // with both FLYING_TYPE and CAN_LEARN_FLY.
        EnumSet<FlyCompatibilityResult.Reason> reasons = EnumSet.noneOf(FlyCompatibilityResult.Reason.class);
        if (isFlyingType(pokemon)) {
            reasons.add(FlyCompatibilityResult.Reason.FLYING_TYPE);
        }
        if (canLearnFly(pokemon)) {
            reasons.add(FlyCompatibilityResult.Reason.CAN_LEARN_FLY);
        }
        if (hasAirRidingBehaviour(pokemon)) {
            reasons.add(FlyCompatibilityResult.Reason.AIR_RIDE);
        }
        return FlyCompatibilityResult.of(reasons);
    }

    private static boolean isFlyingType(Pokemon pokemon) {
        Iterable<ElementalType> types = pokemon.getTypes();
        if (types == null) {
            return false;
        }
        for (ElementalType type : types) {
            // Null entries are skipped. The type counts if its name or either showdown ID equals
            // "flying", ignoring case.
            if (type != null && (isFlying(type.getName())
                    || isFlying(type.getShowdownId())
                    || isFlying(type.showdownId()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean canLearnFly(Pokemon pokemon) {
        FormData form = pokemon.getForm();
        if (form == null) {
            return false;
        }
        Learnset moves = form.getMoves();
        // A null learnset or a null legal-move collection means no Fly; names match "fly" ignoring
        // case.
        if (moves == null || moves.getAllLegalMoves() == null) {
            return false;
        }
        for (MoveTemplate move : moves.getAllLegalMoves()) {
            if (move != null && isFlyMove(move.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAirRidingBehaviour(Pokemon pokemon) {
        FormData form = pokemon.getForm();
        if (form == null) {
            return false;
        }
        RidingProperties riding = form.getRiding();
        // Only the presence of an AIR key in the behaviours map matters; its value is never
        // inspected.
        return riding != null
                && riding.getBehaviours() != null
                && riding.getBehaviours().containsKey(RidingStyle.AIR);
    }

    private static boolean isFlying(String value) {
        return "flying".equalsIgnoreCase(value);
    }

    private static boolean isFlyMove(String value) {
        return "fly".equalsIgnoreCase(value);
    }

    private record Key(String speciesId, String formName) {
        private static Key of(Pokemon pokemon) {
            // A missing species or form becomes an empty string, so such Pokémon share a key and a
            // cached result.
            String species = pokemon.getSpecies() == null || pokemon.getSpecies().getResourceIdentifier() == null
                    ? ""
                    : pokemon.getSpecies().getResourceIdentifier().toString();
            String form = pokemon.getForm() == null ? "" : Objects.toString(pokemon.getForm().getName(), "");
            // Keys are trimmed and lower-cased, so form names "Alola" and " alola" map to the same
            // entry.
            return new Key(species.trim().toLowerCase(Locale.ROOT), form.trim().toLowerCase(Locale.ROOT));
        }
    }
}
