/*
 * Turns a Cobblemon evolution and its requirements into translation-keyed condition lines for the
 * JEI catalog, each made of a key and a list of string arguments. formatEvolution emits one
 * trigger line, then a context line for trade or block-click evolutions, then the lines from
 * format. format passes each requirement to formatOne, a chain of instanceof checks where the
 * first match wins, and formatOne recurses into AnyRequirement. Requirement types that match no
 * check are logged once each, into a shared static set, and still produce a generic "unknown"
 * line.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.server;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeTagCondition;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.evolution.variants.BlockClickEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.TradeEvolution;
import com.cobblemon.mod.common.pokemon.requirements.AdvancementRequirement;
import com.cobblemon.mod.common.pokemon.requirements.AnyRequirement;
import com.cobblemon.mod.common.pokemon.requirements.AreaRequirement;
import com.cobblemon.mod.common.pokemon.requirements.AttackDefenceRatioRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BattleCriticalHitsRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BiomeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BlocksTraveledRequirement;
import com.cobblemon.mod.common.pokemon.requirements.DamageTakenRequirement;
import com.cobblemon.mod.common.pokemon.requirements.DefeatRequirement;
import com.cobblemon.mod.common.pokemon.requirements.FriendshipRequirement;
import com.cobblemon.mod.common.pokemon.requirements.HeldItemRequirement;
import com.cobblemon.mod.common.pokemon.requirements.LevelRequirement;
import com.cobblemon.mod.common.pokemon.requirements.MoonPhaseRequirement;
import com.cobblemon.mod.common.pokemon.requirements.MoveSetRequirement;
import com.cobblemon.mod.common.pokemon.requirements.MoveTypeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.OwnerHoldsItemRequirement;
import com.cobblemon.mod.common.pokemon.requirements.PartyMemberRequirement;
import com.cobblemon.mod.common.pokemon.requirements.PokemonPropertiesRequirement;
import com.cobblemon.mod.common.pokemon.requirements.PropertyRangeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.RecoilRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StatCompareRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StatEqualRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StructureRequirement;
import com.cobblemon.mod.common.pokemon.requirements.TimeRangeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.UseMoveRequirement;
import com.cobblemon.mod.common.pokemon.requirements.WeatherRequirement;
import com.cobblemon.mod.common.pokemon.requirements.WorldRequirement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonRequirementIntrospection;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SereneSeasonsCompat;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class JeiEvolutionConditionFormatter {
    /**
     * Holds the class names of requirement types already logged as unknown; nothing in this class
     * ever clears it, so each name is reported at most once while the class is loaded.
     */
    private static final Set<String> UNKNOWN_LOGGED = new HashSet<>();

    /**
     * Static-only helper; the private constructor prevents instantiation.
     */
    private JeiEvolutionConditionFormatter() {
    }

    /**
     * Builds the lines in a fixed order: the trigger line first, then at most one context line for
     * trade or block-click evolutions, then one or more lines per requirement.
     */
    public static List<JeiCatalogData.ConditionLine> formatEvolution(
            Evolution evolution,
            Registry<Item> itemRegistry,
            List<Item> allItems
    ) {
        List<JeiCatalogData.ConditionLine> lines = new ArrayList<>();
        lines.add(trigger(evolution));

        if (evolution instanceof TradeEvolution trade) {
            // The required trade context is rendered as properties joined by spaces; a blank
            // result means any partner is accepted, so no partner line is added.
            String requiredPokemon = trade.getRequiredContext().asString(" ");
            if (!requiredPokemon.isBlank()) {
                lines.add(new JeiCatalogData.ConditionLine(
                        "text.cobblemon_qol_suite.jei.condition.trade_partner",
                        List.of(requiredPokemon)
                ));
            }
        } else if (evolution instanceof BlockClickEvolution blockClick) {
            RegistryLikeCondition<Block> context = blockClick.getRequiredContext();
            // An identifier condition shows the block id itself, while a tag condition shows the
            // tag location prefixed with "#" (a tag at a:b becomes "#a:b"), so the two forms can
            // be told apart.
            if (context instanceof RegistryLikeIdentifierCondition<?> identifier) {
                lines.add(new JeiCatalogData.ConditionLine(
                        "text.cobblemon_qol_suite.jei.condition.block",
                        List.of(identifier.getIdentifier().toString())
                ));
            } else if (context instanceof RegistryLikeTagCondition<?> tag) {
                lines.add(new JeiCatalogData.ConditionLine(
                        "text.cobblemon_qol_suite.jei.condition.block_tag",
                        List.of("#" + tag.getTag().location())
                ));
            } else {
                // Any other condition type still gets a block-interaction line, with no arguments,
                // so the block requirement is not silently dropped.
                lines.add(new JeiCatalogData.ConditionLine(
                        "text.cobblemon_qol_suite.jei.condition.block_interaction",
                        List.of()
                ));
            }
        }

        lines.addAll(format(evolution.getRequirements(), itemRegistry, allItems));
        // Returns an unmodifiable copy, so callers cannot change the catalog entry after it is
        // built.
        return List.copyOf(lines);
    }

    /**
     * Maps the evolution subtype to a trigger key with no arguments; subtypes not checked here
     * fall back to the "other" key instead of failing.
     */
    private static JeiCatalogData.ConditionLine trigger(Evolution evolution) {
        String key;
        if (evolution instanceof LevelUpEvolution) {
            key = "text.cobblemon_qol_suite.jei.evolution.trigger.level";
        } else if (evolution instanceof ItemInteractionEvolution) {
            key = "text.cobblemon_qol_suite.jei.evolution.trigger.item";
        } else if (evolution instanceof TradeEvolution) {
            key = "text.cobblemon_qol_suite.jei.evolution.trigger.trade";
        } else if (evolution instanceof BlockClickEvolution) {
            key = "text.cobblemon_qol_suite.jei.evolution.trigger.block";
        } else {
            key = "text.cobblemon_qol_suite.jei.evolution.trigger.other";
        }
        return new JeiCatalogData.ConditionLine(key, List.of());
    }

    /**
     * A null iterable yields an empty list. The result is a mutable ArrayList, unlike
     * formatEvolution's result, and one requirement may add zero, one or several lines.
     */
    public static List<JeiCatalogData.ConditionLine> format(
            Iterable<Requirement> requirements,
            Registry<Item> itemRegistry,
            List<Item> allItems
    ) {
        List<JeiCatalogData.ConditionLine> lines = new ArrayList<>();
        if (requirements == null) {
            return lines;
        }

        for (Requirement requirement : requirements) {
            lines.addAll(formatOne(requirement, itemRegistry, allItems));
        }
        return lines;
    }

    /**
     * The checks run in order and the first match returns, so the seasonal check must stay ahead
     * of the AnyRequirement case and the unknown fallback.
     */
    private static List<JeiCatalogData.ConditionLine> formatOne(
            Requirement requirement,
            Registry<Item> itemRegistry,
            List<Item> allItems
    ) {
        if (requirement instanceof LevelRequirement level) {
            // A minimum of 1 and a maximum of Integer.MAX_VALUE count as "no bound". For example,
            // min 16 and max MAX_VALUE gives min_level with "16", min 1 and max 30 gives max_level
            // with "30", and min 1 and max MAX_VALUE gives no line at all.
            if (level.getMinLevel() > 1 && level.getMaxLevel() < Integer.MAX_VALUE) {
                return line("text.cobblemon_qol_suite.jei.condition.level_range",
                        level.getMinLevel(), level.getMaxLevel());
            }
            if (level.getMinLevel() > 1) {
                return line("text.cobblemon_qol_suite.jei.condition.min_level", level.getMinLevel());
            }
            if (level.getMaxLevel() < Integer.MAX_VALUE) {
                return line("text.cobblemon_qol_suite.jei.condition.max_level", level.getMaxLevel());
            }
            return List.of();
        }

        if (requirement instanceof FriendshipRequirement friendship) {
            return line("text.cobblemon_qol_suite.jei.condition.friendship", friendship.getAmount());
        }

        if (requirement instanceof HeldItemRequirement heldItem) {
            return lineForPredicate("text.cobblemon_qol_suite.jei.condition.held_item", heldItem.getItemCondition(), itemRegistry, allItems);
        }

        if (requirement instanceof OwnerHoldsItemRequirement ownerHeld) {
            return lineForPredicate("text.cobblemon_qol_suite.jei.condition.owner_held_item", ownerHeld.getItemCondition(), itemRegistry, allItems);
        }

        // Biome, time-range, structure and area requirements produce a fixed line without
        // arguments; their details are not shown.
        if (requirement instanceof BiomeRequirement) {
            return line("text.cobblemon_qol_suite.jei.condition.biome");
        }

        if (requirement instanceof WorldRequirement world) {
            return line("text.cobblemon_qol_suite.jei.condition.dimension", world.getIdentifier());
        }

        if (requirement instanceof WeatherRequirement weather) {
            String key;
            // Comparing against Boolean.TRUE lets a null or false flag fall through. Thundering is
            // tested before raining, so a requirement that sets both shows only the thundering
            // line.
            if (weather.isThundering() == Boolean.TRUE) {
                key = "text.cobblemon_qol_suite.jei.condition.thundering";
            } else if (weather.isRaining() == Boolean.TRUE) {
                key = "text.cobblemon_qol_suite.jei.condition.raining";
            } else {
                key = "text.cobblemon_qol_suite.jei.condition.weather";
            }
            return line(key);
        }

        if (requirement instanceof MoonPhaseRequirement moon) {
            // The moon phase appears as its raw enum constant name, not a translated name.
            return line("text.cobblemon_qol_suite.jei.condition.moon_phase", moon.getMoonPhase().name());
        }

        if (requirement instanceof TimeRangeRequirement) {
            return line("text.cobblemon_qol_suite.jei.condition.time_range");
        }

        if (requirement instanceof MoveSetRequirement move) {
            return line("text.cobblemon_qol_suite.jei.condition.known_move", move.getMove().getDisplayName().getString());
        }

        if (requirement instanceof MoveTypeRequirement type) {
            return line("text.cobblemon_qol_suite.jei.condition.move_type", type.getType().getDisplayName().getString());
        }

        if (requirement instanceof UseMoveRequirement useMove) {
            return line("text.cobblemon_qol_suite.jei.condition.use_move",
                    useMove.getMove().getDisplayName().getString(), useMove.getAmount());
        }

        if (requirement instanceof PartyMemberRequirement party) {
            // The target properties are rendered once; getContains only decides whether the line
            // says the party must contain the target or must lack it.
            String target = party.getTarget().asString(" ");
            return line(party.getContains()
                    ? "text.cobblemon_qol_suite.jei.condition.party_contains"
                    : "text.cobblemon_qol_suite.jei.condition.party_lacks", target);
        }

        if (requirement instanceof PokemonPropertiesRequirement properties) {
            return line("text.cobblemon_qol_suite.jei.condition.properties", properties.getTarget().asString(" "));
        }

        if (requirement instanceof DamageTakenRequirement damage) {
            return line("text.cobblemon_qol_suite.jei.condition.damage_taken", damage.getAmount());
        }

        if (requirement instanceof RecoilRequirement recoil) {
            return line("text.cobblemon_qol_suite.jei.condition.recoil", recoil.getAmount());
        }

        if (requirement instanceof DefeatRequirement defeat) {
            return line("text.cobblemon_qol_suite.jei.condition.defeat",
                    defeat.getAmount(), defeat.getTarget().asString(" "));
        }

        if (requirement instanceof BattleCriticalHitsRequirement crits) {
            return line("text.cobblemon_qol_suite.jei.condition.critical_hits", crits.getAmount());
        }

        if (requirement instanceof BlocksTraveledRequirement blocks) {
            return line("text.cobblemon_qol_suite.jei.condition.blocks_traveled", blocks.getAmount());
        }

        if (requirement instanceof StructureRequirement) {
            return line("text.cobblemon_qol_suite.jei.condition.structure");
        }

        if (requirement instanceof StatCompareRequirement compare) {
            // The stat arguments are passed as objects, so line() turns them into text with
            // String.valueOf.
            return line("text.cobblemon_qol_suite.jei.condition.stat_compare",
                    compare.getHighStat(), compare.getLowStat());
        }

        if (requirement instanceof StatEqualRequirement equal) {
            return line("text.cobblemon_qol_suite.jei.condition.stat_equal",
                    equal.getStatOne(), equal.getStatTwo());
        }

        if (requirement instanceof AttackDefenceRatioRequirement ratio) {
            return line("text.cobblemon_qol_suite.jei.condition.attack_defence_ratio", ratio.getRatio().name());
        }

        if (requirement instanceof PropertyRangeRequirement range) {
            // The range's first and last values become the lower and upper bounds shown next to
            // the feature.
            return line("text.cobblemon_qol_suite.jei.condition.property_range",
                    range.getFeature(), range.getRange().getFirst(), range.getRange().getLast());
        }

        if (requirement instanceof AreaRequirement) {
            return line("text.cobblemon_qol_suite.jei.condition.area");
        }

        if (requirement instanceof AdvancementRequirement advancement) {
            return line("text.cobblemon_qol_suite.jei.condition.advancement",
                    advancement.getRequiredAdvancement());
        }

        // A non-empty result means the requirement was recognised as seasonal and carries its
        // season names. If the config is not loaded or either season toggle is off, the
        // requirement yields no line instead of falling through to the unknown path.
        Optional<List<String>> seasonalRequirement = SeasonRequirementIntrospection.read(requirement);
        if (seasonalRequirement.isPresent()) {
            if (CobblemonQoLConfig.global != null
                    && CobblemonQoLConfig.seasonIntegration != null
                    && CobblemonQoLConfig.global.features.seasonIntegration
                    && CobblemonQoLConfig.seasonIntegration.showSeasonRequirementsInJei) {
                return line("text.cobblemon_qol_suite.jei.condition.seasons",
                        SereneSeasonsCompat.displaySeasonList(seasonalRequirement.get()));
            }
            return List.of();
        }

        // Each possibility is formatted recursively and the results are flattened into one list,
        // without marking them as alternatives. If every possibility yields nothing (for example,
        // level requirements with no bounds, or no possibilities at all), a single "any" line
        // appears instead.
        if (requirement instanceof AnyRequirement any) {
            List<JeiCatalogData.ConditionLine> alternatives = new ArrayList<>();
            for (Requirement possibility : any.getPossibilities()) {
                alternatives.addAll(formatOne(possibility, itemRegistry, allItems));
            }
            return alternatives.isEmpty() ? line("text.cobblemon_qol_suite.jei.condition.any") : alternatives;
        }

        // Unrecognised types are logged, then shown as a generic unknown line so the catalog still
        // reveals that some condition exists.
        logUnknown(requirement);
        return line("text.cobblemon_qol_suite.jei.condition.unknown");
    }

    /**
     * Tests the predicate against a new one-item stack of every item in allItems, so each call
     * scans the whole item list. Matching items are reported by registry id.
     */
    private static List<JeiCatalogData.ConditionLine> lineForPredicate(
            String key,
            ItemPredicate predicate,
            Registry<Item> itemRegistry,
            List<Item> allItems
    ) {
        List<String> itemIds = allItems.stream()
                .filter(item -> predicate.test(new ItemStack(item)))
                .map(itemRegistry::getKey)
                .filter(id -> id != null)
                .map(ResourceLocation::toString)
                .sorted(Comparator.naturalOrder())
                .limit(6)
                .toList();

        // When no item matches, the line keeps its key with a single empty argument, so the
        // argument count is the same in both cases.
        if (itemIds.isEmpty()) {
            return line(key, "");
        }

        return line(key, String.join(", ", itemIds));
    }

    /**
     * Each argument is converted with String.valueOf, so a null argument becomes the text "null";
     * the result is a one-element unmodifiable list, so callers can return it directly.
     */
    private static List<JeiCatalogData.ConditionLine> line(String key, Object... args) {
        List<String> values = new ArrayList<>();
        for (Object arg : args) {
            values.add(String.valueOf(arg));
        }
        return List.of(new JeiCatalogData.ConditionLine(key, values));
    }

    private static void logUnknown(Requirement requirement) {
        // Logging happens only when the global config is loaded and debugCommandEnabled is set.
        if (CobblemonQoLConfig.global == null || !CobblemonQoLConfig.global.debugCommandEnabled) {
            return;
        }
        String name = requirement.getClass().getName();
        // Set.add returns false for a name already present, so repeated unknown requirements of
        // one class produce a single log entry.
        if (UNKNOWN_LOGGED.add(name)) {
            CobblemonQoLSuite.log("Unknown Cobblemon evolution requirement for JEI catalog: " + name);
        }
    }
}
