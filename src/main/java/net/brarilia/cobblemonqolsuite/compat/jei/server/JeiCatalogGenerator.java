/*
 * Builds three JEI catalogs on the server from Cobblemon data: item drops per Pokémon form,
 * evolutions with the items they accept and their condition lines, and spawn entries from the
 * world spawn pool. generate runs the three passes in turn, wraps them in one JeiCatalogData and
 * logs counts, timing and an estimated serialized size. Each pass puts recipes into a
 * LinkedHashMap keyed by stableKey with putIfAbsent, so the first recipe for a key wins, and then
 * sorts by that key so the output order does not follow registry order. Spawn entries are grouped
 * per species, form and aspects, so each recipe knows its position among siblings and shares one
 * numbered summary list.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.server;

import com.cobblemon.mod.common.api.drop.DropEntry;
import com.cobblemon.mod.common.api.drop.ItemDropEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.IntRanges;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonHerdSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.PossibleHeldItem;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kotlin.ranges.IntRange;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonSpawnConditionIntrospection;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SereneSeasonsCompat;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Stateless holder of static generation code; the private constructor keeps it from being
 * instantiated.
 */
public final class JeiCatalogGenerator {
    private JeiCatalogGenerator() {
    }

    /**
     * Entry point; it reads the item registry from the server's registry access, and
     * registryOrThrow throws rather than returning null if that registry is absent.
     */
    public static JeiCatalogData generate(MinecraftServer server) {
        long startedAt = System.nanoTime();
        Registry<Item> itemRegistry = server.registryAccess().registryOrThrow(Registries.ITEM);
        List<JeiCatalogData.PokemonDropsRecipe> drops = generateDrops(itemRegistry);
        List<JeiCatalogData.EvolutionItemRecipe> evolutions = generateEvolutions(itemRegistry);
        SpawnGenerationResult spawnResult = generateSpawns();
        List<JeiCatalogData.SpawnInfoRecipe> spawns = spawnResult.recipes();
        JeiCatalogData data = new JeiCatalogData(drops, evolutions, spawns);

        // Sums every spawn recipe's biome page count; the total is used only for the log line
        // below.
        long virtualBiomePages = data.spawns.stream().mapToLong(JeiCatalogData.SpawnInfoRecipe::biomePageCount).sum();
        long estimatedBytes = data.estimatedSerializedBytes();
        CobblemonQoLSuite.log("Generated JEI catalogs: " + drops.size() + " drop entries, "
                + evolutions.size() + " evolutions, " + spawns.size() + " spawn entries");
        CobblemonQoLSuite.log("JEI spawn catalog: " + spawnResult.sourceDetails() + " source spawn details, "
                + spawnResult.sourceEntries() + " Pokémon/herd member entries, "
                + spawns.size() + " compact recipes, " + virtualBiomePages + " navigable biome pages");
        // Elapsed nanoseconds become whole milliseconds by integer division, so a run of 1.9 ms
        // logs as 1 ms.
        CobblemonQoLSuite.log("JEI catalog generation took " + ((System.nanoTime() - startedAt) / 1_000_000L)
                + " ms; estimated serialized size ~" + formatBytes(estimatedBytes));
        return data;
    }

    /**
     * Visits each implemented species' standard form and then each entry in its form list; if a
     * form is reached twice, its pages map to keys already present and are ignored by putIfAbsent.
     */
    private static List<JeiCatalogData.PokemonDropsRecipe> generateDrops(Registry<Item> itemRegistry) {
        Map<String, JeiCatalogData.PokemonDropsRecipe> recipes = new LinkedHashMap<>();
        for (Species species : PokemonSpecies.getImplemented()) {
            collectDropsForForm(itemRegistry, recipes, species.getStandardForm());
            for (FormData form : species.getForms()) {
                collectDropsForForm(itemRegistry, recipes, form);
            }
        }
        return recipes.values().stream()
                .sorted(Comparator.comparing(JeiCatalogData.PokemonDropsRecipe::stableKey))
                .toList();
    }

    /**
     * Turns one form's drop table into paginated recipes; forms without a species, or whose
     * species is not implemented, add nothing.
     */
    private static void collectDropsForForm(Registry<Item> itemRegistry, Map<String, JeiCatalogData.PokemonDropsRecipe> recipes, FormData form) {
        if (form == null || form.getSpecies() == null || !form.getSpecies().getImplemented()) {
            return;
        }
        List<JeiCatalogData.DropStack> drops = new ArrayList<>();
        // Only ItemDropEntry entries are kept; any other drop entry type is skipped.
        for (DropEntry entry : form.getDrops().getEntries()) {
            if (!(entry instanceof ItemDropEntry itemEntry)) {
                continue;
            }

            ResourceLocation id = itemEntry.getItem();
            if (id == null) {
                continue;
            }

            // An id that the registry does not resolve to a non-null item is dropped; the
            // DropStack keeps the id, not the Item object.
            Item item = itemRegistry.get(id);
            if (item == null) {
                continue;
            }

            // A quantity range gives its inclusive first and last values as min and max; without
            // one the fixed quantity is used for both, so a quantity of 2 becomes 2 to 2.
            IntRange quantityRange = itemEntry.getQuantityRange();
            int min = quantityRange == null ? itemEntry.getQuantity() : quantityRange.getFirst();
            int max = quantityRange == null ? itemEntry.getQuantity() : quantityRange.getLast();
            drops.add(new JeiCatalogData.DropStack(id, min, max, itemEntry.getPercentage()));
        }
        // A form whose drops were all filtered out produces no recipe at all rather than an empty
        // page.
        if (drops.isEmpty()) {
            return;
        }
        // paginate can split one form's drops over several pages, and each page is stored under
        // its own stable key.
        for (JeiCatalogData.PokemonDropsRecipe page : JeiDropPagination.paginate(refFor(form), drops)) {
            recipes.putIfAbsent(page.stableKey(), page);
        }
    }

    /**
     * The registry's items are copied to a list once, so every item-predicate check for every
     * evolution reuses the same snapshot instead of streaming the registry again.
     */
    private static List<JeiCatalogData.EvolutionItemRecipe> generateEvolutions(Registry<Item> itemRegistry) {
        Map<String, JeiCatalogData.EvolutionItemRecipe> recipes = new LinkedHashMap<>();
        List<Item> allRegisteredItems = itemRegistry.stream().toList();
        for (Species species : PokemonSpecies.getImplemented()) {
            collectEvolutionsForForm(itemRegistry, allRegisteredItems, recipes, species.getStandardForm());
            for (FormData form : species.getForms()) {
                collectEvolutionsForForm(itemRegistry, allRegisteredItems, recipes, form);
            }
        }
        return recipes.values().stream()
                .sorted(Comparator.comparing(JeiCatalogData.EvolutionItemRecipe::stableKey))
                .toList();
    }

    private static void collectEvolutionsForForm(
            Registry<Item> itemRegistry,
            List<Item> allRegisteredItems,
            Map<String, JeiCatalogData.EvolutionItemRecipe> recipes,
            FormData form
    ) {
        if (form == null || form.getSpecies() == null || !form.getSpecies().getImplemented()) {
            return;
        }

        // Only ItemInteractionEvolution contributes an item list; every other evolution type still
        // yields a recipe, with an empty item list and its formatted condition lines.
        for (Evolution evolution : form.getEvolutions()) {
            List<ResourceLocation> items = evolution instanceof ItemInteractionEvolution itemEvolution
                    ? validItems(itemRegistry, allRegisteredItems, itemEvolution.getRequiredContext())
                    : List.of();
            // An evolution whose result cannot be turned into a renderable Pokémon is skipped
            // entirely.
            JeiCatalogData.PokemonRef result = resultRef(evolution.getResult());
            if (result == null) {
                continue;
            }
            List<JeiCatalogData.ConditionLine> lines = JeiEvolutionConditionFormatter.formatEvolution(
                    evolution,
                    itemRegistry,
                    allRegisteredItems
            );
            JeiCatalogData.EvolutionItemRecipe recipe = new JeiCatalogData.EvolutionItemRecipe(
                    refFor(form),
                    result,
                    items,
                    lines
            );
            recipes.putIfAbsent(recipe.stableKey(), recipe);
        }
    }

    /**
     * Tests each registered item by wrapping it in a fresh one-item ItemStack and running the
     * predicate, so the cost grows with the number of items times the number of item evolutions.
     */
    private static List<ResourceLocation> validItems(Registry<Item> itemRegistry, List<Item> allRegisteredItems, ItemPredicate predicate) {
        List<ResourceLocation> items = new ArrayList<>();
        for (Item item : allRegisteredItems) {
            ResourceLocation id = itemRegistry.getKey(item);
            if (id == null) {
                continue;
            }
            if (!predicate.test(new ItemStack(item))) {
                continue;
            }
            items.add(id);
        }
        // Ids are sorted by their full string form, namespace first, so the list order is stable
        // between runs.
        items.sort(Comparator.comparing(ResourceLocation::toString));
        return items;
    }

    /**
     * Builds the reference from the species id, the form name and the form's aspect list as
     * returned.
     */
    private static JeiCatalogData.PokemonRef refFor(FormData form) {
        return new JeiCatalogData.PokemonRef(form.getSpecies().getResourceIdentifier(), form.getName(), form.getAspects());
    }

    /**
     * Resolves properties into a species, form and aspects; any exception thrown while doing so
     * turns into null, which every caller treats as skip this entry.
     */
    private static JeiCatalogData.PokemonRef resultRef(PokemonProperties properties) {
        try {
            RenderablePokemon renderable = properties.asRenderablePokemon();
            if (renderable == null || renderable.getSpecies() == null) {
                return null;
            }
            FormData form = renderable.getForm();
            return new JeiCatalogData.PokemonRef(
                    renderable.getSpecies().getResourceIdentifier(),
                    form.getName(),
                    new ArrayList<>(renderable.getAspects())
            );
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Collects single and herd spawn details from the world pool; if fetching the pool throws or
     * yields null, the result is empty with both counters at zero.
     */
    private static SpawnGenerationResult generateSpawns() {
        Map<String, JeiCatalogData.SpawnInfoRecipe> recipes = new LinkedHashMap<>();
        Map<String, List<SpawnEntry>> entriesByPokemon = new LinkedHashMap<>();
        long sourceDetails = 0L;
        long sourceEntries = 0L;
        SpawnPool pool;
        try {
            pool = CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL();
        } catch (Exception ignored) {
            return new SpawnGenerationResult(List.of(), 0L, 0L);
        }
        if (pool == null) {
            return new SpawnGenerationResult(List.of(), 0L, 0L);
        }

        // sourceDetails counts each Pokémon or herd detail once, while sourceEntries counts a
        // single detail once and a herd once per member; other detail types are not counted or
        // shown.
        for (SpawnDetail detail : pool.getDetails()) {
            if (detail instanceof PokemonSpawnDetail pokemonDetail) {
                sourceDetails++;
                sourceEntries++;
                PokemonProperties properties = pokemonDetail.getPokemon();
                // The level range comes from the properties combined with the detail's own range
                // via deriveLevelRange.
                IntRange level = properties.deriveLevelRange(pokemonDetail.getLevelRange());
                addSpawnEntry(entriesByPokemon, pool, detail, properties, level, heldItems(pokemonDetail), null, detail.getId());
                continue;
            }

            if (detail instanceof PokemonHerdSpawnDetail herdDetail) {
                sourceDetails++;
                int herdMemberIndex = 0;
                for (PokemonHerdSpawnDetail.Herdable member : herdDetail.getHerdablePokemon()) {
                    sourceEntries++;
                    PokemonProperties properties = member.getPokemon();
                    IntRange level = herdMemberLevelRange(herdDetail, member);
                    // A herd member's held item is shown through its toString form, unlike single
                    // spawns, which list every possible held item with its percentage.
                    String heldItems = member.getHeldItem() == null ? "" : member.getHeldItem().toString();
                    // Members get ids such as "<detail id>#herd-1" for the second member; the
                    // index is advanced when the call is made, so a member skipped inside
                    // addSpawnEntry still uses up its number.
                    addSpawnEntry(entriesByPokemon, pool, detail, properties, level, heldItems, member, detail.getId() + "#herd-" + herdMemberIndex++);
                }
            }
        }

        // Within a group, entries are ordered by spawn id string before numbering, so summary
        // numbers and indexes follow that order.
        for (List<SpawnEntry> entries : entriesByPokemon.values()) {
            entries.sort(Comparator.comparing(SpawnEntry::spawnId));
            List<String> summaries = new ArrayList<>(entries.size());
            // Summaries are numbered from 1 while recipe indexes start at 0: three entries give
            // lines "1." to "3." and recipes with indexes 0, 1 and 2, each told the group size 3.
            for (int index = 0; index < entries.size(); index++) {
                summaries.add((index + 1) + ". " + entries.get(index).summary());
            }
            // One immutable summary list is built per group and handed to every recipe of that
            // group.
            List<String> immutableSummaries = List.copyOf(summaries);
            for (int index = 0; index < entries.size(); index++) {
                SpawnEntry entry = entries.get(index);
                JeiCatalogData.SpawnInfoRecipe recipe = new JeiCatalogData.SpawnInfoRecipe(
                        entry.ref(),
                        entry.spawnId(),
                        entry.poolName(),
                        entry.biomeLines(),
                        entry.totalBiomeCount(),
                        index,
                        entries.size(),
                        immutableSummaries,
                        entry.lines()
                );
                recipes.putIfAbsent(recipe.stableKey(), recipe);
            }
        }

        // Final order is by stable key, regardless of pool order or grouping order.
        List<JeiCatalogData.SpawnInfoRecipe> compactRecipes = recipes.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .toList();
        return new SpawnGenerationResult(compactRecipes, sourceDetails, sourceEntries);
    }

    /**
     * Turns one Pokémon or herd member into a SpawnEntry under its group key; entries whose
     * Pokémon cannot be resolved are dropped.
     */
    private static void addSpawnEntry(
            Map<String, List<SpawnEntry>> entriesByPokemon,
            SpawnPool pool,
            SpawnDetail detail,
            PokemonProperties properties,
            IntRange level,
            String heldItems,
            PokemonHerdSpawnDetail.Herdable herdMember,
            String spawnId
    ) {
        JeiCatalogData.PokemonRef ref = resultRef(properties);
        if (ref == null) {
            return;
        }
        // Biome ids lose nulls, become strings, lose duplicates and are sorted alphabetically
        // before display names are made; the count stored is the count after this deduplication.
        List<String> biomes = detail.getValidBiomes().stream()
                .filter(java.util.Objects::nonNull)
                .map(ResourceLocation::toString)
                .distinct()
                .sorted()
                .toList();
        List<JeiCatalogData.ConditionLine> lines = spawnLines(detail, level, heldItems, herdMember);
        entriesByPokemon
                .computeIfAbsent(spawnGroupKey(ref), ignored -> new ArrayList<>())
                .add(new SpawnEntry(
                        ref,
                        spawnId,
                        pool.getName(),
                        biomeDisplayLines(biomes),
                        biomes.size(),
                        lines,
                        spawnSummary(detail, level, herdMember != null)
                ));
    }

    /**
     * Maps each biome id to a readable name, keeping the sorted order of the ids.
     */
    private static List<String> biomeDisplayLines(List<String> biomes) {
        if (biomes.isEmpty()) {
            return List.of();
        }
        return biomes.stream()
                .map(JeiCatalogGenerator::displayBiome)
                .toList();
    }

    /**
     * For example "minecraft:dark_forest" becomes "Dark Forest" while "mymod:snowy_peaks" becomes
     * "mymod: Snowy Peaks"; a string that does not parse as an id is passed to humanizeId.
     */
    private static String displayBiome(String biome) {
        ResourceLocation id = ResourceLocation.tryParse(biome);
        if (id == null) {
            return humanizeId(biome);
        }
        String path = humanize(id.getPath());
        return id.getNamespace().equals("minecraft") ? path : id.getNamespace() + ": " + path;
    }

    /**
     * Produces one summary row, for example "Herd | <id> | - | Lv 5-20 | <bucket>" for a herd
     * member with no position type; missing id or bucket show as "-".
     */
    private static String spawnSummary(SpawnDetail detail, IntRange level, boolean herdMember) {
        String context = detail.getSpawnablePositionType() == null ? "-" : detail.getSpawnablePositionType().getName();
        return (herdMember ? "Herd | " : "")
                + safe(detail.getId())
                + " | " + context
                + " | Lv " + level.getFirst() + "-" + level.getLast()
                + " | " + safe(detail.getBucket());
    }

    /**
     * Uses the member's own level range when set and the herd detail's otherwise, then adds the
     * offset end by end: base 10-20 with offset -2 to +3 gives 8-23.
     */
    private static IntRange herdMemberLevelRange(PokemonHerdSpawnDetail detail, PokemonHerdSpawnDetail.Herdable member) {
        IntRange baseRange = member.getLevelRange() == null ? detail.getLevelRange() : member.getLevelRange();
        IntRange offset = member.getLevelRangeOffset();
        if (offset == null) {
            return baseRange;
        }
        return new IntRange(baseRange.getFirst() + offset.getFirst(), baseRange.getLast() + offset.getLast());
    }

    /**
     * Groups by species id, form name and aspects joined with commas; the same aspects in another
     * order give a different key and so a separate group.
     */
    private static String spawnGroupKey(JeiCatalogData.PokemonRef ref) {
        return ref.speciesId() + "|" + ref.formName() + "|" + String.join(",", ref.aspects());
    }

    /**
     * Holds one entry until its group is complete, because a recipe needs its index and the group
     * size.
     */
    private record SpawnEntry(
            JeiCatalogData.PokemonRef ref,
            String spawnId,
            String poolName,
            List<String> biomeLines,
            int totalBiomeCount,
            List<JeiCatalogData.ConditionLine> lines,
            String summary
    ) {
    }

    /**
     * Carries the finished recipes plus the two source counters that generate writes to the log.
     */
    private record SpawnGenerationResult(
            List<JeiCatalogData.SpawnInfoRecipe> recipes,
            long sourceDetails,
            long sourceEntries
    ) {
    }

    /**
     * Formats a single spawning condition; a blank or null result means the condition has nothing
     * to show for that line.
     */
    @FunctionalInterface
    private interface ConditionFormatter {
        String format(SpawningCondition<?> condition);
    }

    /**
     * Builds the translatable detail lines: id, level, bucket and context always appear, weight
     * and percentage only when not negative, herd lines only when a member is given, and the
     * remaining lines only when they have text.
     */
    private static List<JeiCatalogData.ConditionLine> spawnLines(
            SpawnDetail detail,
            IntRange level,
            String heldItems,
            PokemonHerdSpawnDetail.Herdable herdMember
    ) {
        List<JeiCatalogData.ConditionLine> lines = new ArrayList<>();
        line(lines, "text.cobblemon_qol_suite.jei.spawn.id", detail.getId());
        // Level is passed as two separate arguments, first and last of the range, rather than one
        // joined string.
        line(lines, "text.cobblemon_qol_suite.jei.spawn.level", Integer.toString(level.getFirst()), Integer.toString(level.getLast()));
        line(lines, "text.cobblemon_qol_suite.jei.spawn.bucket", safe(detail.getBucket()));
        line(lines, "text.cobblemon_qol_suite.jei.spawn.context", detail.getSpawnablePositionType() == null ? "-" : detail.getSpawnablePositionType().getName());
        if (detail.getWeight() >= 0.0F) {
            line(lines, "text.cobblemon_qol_suite.jei.spawn.weight", formatFloat(detail.getWeight()));
        }
        if (detail.getPercentage() >= 0.0F) {
            line(lines, "text.cobblemon_qol_suite.jei.spawn.percentage", formatFloat(detail.getPercentage()));
        }
        if (detail instanceof PokemonHerdSpawnDetail herdDetail && herdMember != null) {
            line(lines, "text.cobblemon_qol_suite.jei.spawn.herd", Integer.toString(herdDetail.getMaxHerdSize()), formatFloat(herdDetail.getMinDistanceBetweenSpawns()));
            line(lines, "text.cobblemon_qol_suite.jei.spawn.herd_role", herdRole(herdMember));
            line(lines, "text.cobblemon_qol_suite.jei.spawn.herd_member_weight", formatFloat(herdMember.getWeight()));
            line(lines, "text.cobblemon_qol_suite.jei.spawn.herd_member_limit", Integer.toString(herdMember.getMaxTimes()));
            lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.herd_eligible_level", range(herdMember.getHerdLevelRange()));
            lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.herd_level_offset", signedRange(herdMember.getLevelRangeOffset()));
        }
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.dimensions", collectConditions(detail, JeiCatalogGenerator::dimensions));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.time", collectConditions(detail, condition -> ranges(condition.getTimeRange())));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.moon", collectConditions(detail, condition -> ranges(condition.getMoonPhase())));
        // Season lines appear only when both config objects are loaded and both the season feature
        // flag and its JEI display flag are true.
        if (CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.seasonIntegration != null
                && CobblemonQoLConfig.global.features.seasonIntegration
                && CobblemonQoLConfig.seasonIntegration.showSeasonRequirementsInJei) {
            lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.seasons", collectSeasonConditions(detail));
        }
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.weather", collectWeather(detail));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.sky", collectConditions(detail, condition -> condition.getCanSeeSky() == null ? "" : yesNo(condition.getCanSeeSky())));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.light", collectConditions(detail, condition -> intRange(condition.getMinLight(), condition.getMaxLight())));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.sky_light", collectConditions(detail, condition -> intRange(condition.getMinSkyLight(), condition.getMaxSkyLight())));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.y", collectConditions(detail, condition -> numberRange(condition.getMinY(), condition.getMaxY())));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.structures", collectConditions(detail, JeiCatalogGenerator::structures));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.markers", collectConditions(detail, condition -> join(condition.getMarkers())));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.labels", join(detail.getLabels()));
        lineIfNotEmpty(lines, "text.cobblemon_qol_suite.jei.spawn.held_items", heldItems);
        // At most 64 lines are returned; beyond that, a subList view of the first 64 is returned
        // instead of the full list.
        return lines.size() > 64 ? lines.subList(0, 64) : lines;
    }

    /**
     * A member flagged as both leader and follower is shown as "leader/follower", and one flagged
     * as neither as "unassigned".
     */
    private static String herdRole(PokemonHerdSpawnDetail.Herdable member) {
        if (member.isLeader() && member.isFollower()) {
            return "leader/follower";
        }
        return member.isLeader() ? "leader" : member.isFollower() ? "follower" : "unassigned";
    }

    private static String range(IntRange range) {
        return range == null ? "" : range.getFirst() + "-" + range.getLast();
    }

    /**
     * Always prints a sign on both ends, so an offset of -2..3 is shown as "-2 to +3".
     */
    private static String signedRange(IntRange range) {
        return range == null ? "" : String.format(java.util.Locale.ROOT, "%+d to %+d", range.getFirst(), range.getLast());
    }

    /**
     * Arguments are wrapped with List.of, which rejects null elements, so each value passed here
     * has to be non-null.
     */
    private static void line(List<JeiCatalogData.ConditionLine> target, String key, String... args) {
        target.add(new JeiCatalogData.ConditionLine(key, List.of(args)));
    }

    /**
     * Null and whitespace-only values add no line, which keeps empty conditions out of the recipe.
     */
    private static void lineIfNotEmpty(List<JeiCatalogData.ConditionLine> target, String key, String value) {
        if (value != null && !value.isBlank()) {
            line(target, key, value);
        }
    }

    /**
     * Formats the conditions first and then the anticonditions with a "not " prefix; the
     * LinkedHashSet drops repeated text but keeps first-seen order, so "0-12000" plus an
     * anticondition "18000-23999" gives "0-12000, not 18000-23999".
     */
    private static String collectConditions(SpawnDetail detail, ConditionFormatter formatter) {
        Set<String> values = new LinkedHashSet<>();
        collectConditions(values, detail.getConditions(), formatter);
        collectConditions(values, detail.getAnticonditions(), condition -> {
            String value = formatter.format(condition);
            return value.isBlank() ? "" : "not " + value;
        });
        return String.join(", ", values);
    }

    /**
     * Blank or null formatter results are skipped before being added to the shared set.
     */
    private static void collectConditions(Set<String> target, List<SpawningCondition<?>> conditions, ConditionFormatter formatter) {
        for (SpawningCondition<?> condition : conditions) {
            String value = formatter.format(condition);
            if (value != null && !value.isBlank()) {
                target.add(value);
            }
        }
    }

    /**
     * Season requirements are read by introspecting each condition for season ids; anticonditions
     * are shown with a "not " prefix.
     */
    private static String collectSeasonConditions(SpawnDetail detail) {
        Set<String> values = new LinkedHashSet<>();
        collectSeasonConditions(values, detail.getConditions(), false);
        collectSeasonConditions(values, detail.getAnticonditions(), true);
        return String.join(", ", values);
    }

    private static void collectSeasonConditions(Set<String> target, List<SpawningCondition<?>> conditions, boolean negated) {
        for (SpawningCondition<?> condition : conditions) {
            Optional<List<String>> seasonIds = SeasonSpawnConditionIntrospection.read(condition);
            if (seasonIds.isEmpty() || seasonIds.get().isEmpty()) {
                continue;
            }
            String display = SereneSeasonsCompat.displaySeasonList(seasonIds.get());
            // A blank display or the "-" placeholder returned for the season list is treated as
            // having nothing to show.
            if (!display.isBlank() && !display.equals("-")) {
                target.add((negated ? "not " : "") + display);
            }
        }
    }

    /**
     * A single condition may give several comma-joined parts, and that whole string goes into the
     * set as one element.
     */
    private static String collectWeather(SpawnDetail detail) {
        Set<String> values = new LinkedHashSet<>();
        collectConditions(values, detail.getConditions(), condition -> weather(condition, false));
        collectConditions(values, detail.getAnticonditions(), condition -> weather(condition, true));
        return String.join(", ", values);
    }

    /**
     * Rain and thunder show either yes or no when set, while slime chunk appears only when
     * required to be true; in an anticondition each part carries its own "not " prefix.
     */
    private static String weather(SpawningCondition<?> condition, boolean negated) {
        List<String> values = new ArrayList<>();
        if (condition.isRaining() != null) {
            values.add((negated ? "not " : "") + "rain=" + yesNo(condition.isRaining()));
        }
        if (condition.isThundering() != null) {
            values.add((negated ? "not " : "") + "thunder=" + yesNo(condition.isThundering()));
        }
        if (condition.isSlimeChunk() != null && condition.isSlimeChunk()) {
            values.add((negated ? "not " : "") + "slime chunk");
        }
        return String.join(", ", values);
    }

    /**
     * Dimension ids are passed through join, so they end up deduplicated and sorted.
     */
    private static String dimensions(SpawningCondition<?> condition) {
        return condition.getDimensions() == null ? "" : join(condition.getDimensions().stream().map(ResourceLocation::toString).toList());
    }

    /**
     * Plain structure ids are shown as they are and structure tags with a leading "#", for example
     * "#minecraft:village".
     */
    private static String structures(SpawningCondition<?> condition) {
        if (condition.getStructures() == null) {
            return "";
        }
        List<String> values = new ArrayList<>();
        for (Either<ResourceLocation, TagKey<Structure>> structure : condition.getStructures()) {
            values.add(structure.map(
                    ResourceLocation::toString,
                    tag -> "#" + tag.location()
            ));
        }
        return join(values);
    }

    /**
     * Lists each possible held item as "<item> (<percentage>%)", with the percentage cast to float
     * so 12.5 prints as "12.5" and 10.0 as "10".
     */
    private static String heldItems(PokemonSpawnDetail detail) {
        if (detail.getHeldItems() == null || detail.getHeldItems().isEmpty()) {
            return "";
        }
        List<String> values = new ArrayList<>();
        for (PossibleHeldItem heldItem : detail.getHeldItems()) {
            values.add(heldItem.getItem() + " (" + formatFloat((float) heldItem.getPercentage()) + "%)");
        }
        return join(values);
    }

    /**
     * Each range prints as "first-last" and join then sorts them as strings, so "13000-23000"
     * comes before "6000-12000".
     */
    private static String ranges(IntRanges ranges) {
        if (ranges == null || ranges.getRanges().isEmpty()) {
            return "";
        }
        return join(ranges.getRanges().stream().map(range -> range.getFirst() + "-" + range.getLast()).toList());
    }

    /**
     * A missing bound prints as "*": min 7 with no max gives "7-*", and no bounds at all give an
     * empty string so no line is added.
     */
    private static String intRange(Integer min, Integer max) {
        if (min == null && max == null) {
            return "";
        }
        return (min == null ? "*" : min) + "-" + (max == null ? "*" : max);
    }

    private static String numberRange(Float min, Float max) {
        if (min == null && max == null) {
            return "";
        }
        return (min == null ? "*" : formatFloat(min)) + "-" + (max == null ? "*" : formatFloat(max));
    }

    /**
     * Drops blanks, trims, removes duplicates and sorts alphabetically before joining with ", "; a
     * null or empty list gives an empty string.
     */
    private static String join(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        return String.join(", ", values.stream()
                .filter(value -> value != null && !value.isBlank())
                .map(String::trim)
                .distinct()
                .sorted()
                .toList());
    }

    private static String yesNo(boolean value) {
        return value ? "yes" : "no";
    }

    /**
     * Null or blank text becomes "-" so summary and line arguments never carry an empty field.
     */
    private static String safe(String value) {
        return value == null || value.isBlank() ? "-" : value;
    }

    /**
     * Parses again as an id; if that fails the whole string is humanized, otherwise namespace
     * "minecraft" is hidden as in displayBiome.
     */
    private static String humanizeId(String value) {
        ResourceLocation id = ResourceLocation.tryParse(value);
        if (id == null) {
            return humanize(value);
        }
        String path = humanize(id.getPath());
        return id.getNamespace().equals("minecraft") ? path : id.getNamespace() + ": " + path;
    }

    /**
     * Treats hyphens like underscores, skips empty parts and upper-cases only the first letter of
     * each word, so "deep__dark-cave" becomes "Deep Dark Cave" and the rest of each word keeps its
     * case.
     */
    private static String humanize(String value) {
        String[] parts = value.replace('-', '_').split("_");
        List<String> words = new ArrayList<>();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            words.add(part.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + part.substring(1));
        }
        return String.join(" ", words);
    }

    /**
     * Whole values print without a decimal part, so 5.0 gives "5" while 2.5 gives "2.5".
     */
    private static String formatFloat(float value) {
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return Float.toString(value);
    }

    /**
     * Values below one MiB are shown in KiB with one decimal: 1536 bytes gives "1.5 KiB" and
     * 3145728 gives "3.0 MiB".
     */
    private static String formatBytes(long bytes) {
        if (bytes >= 1024L * 1024L) {
            return String.format(java.util.Locale.ROOT, "%.1f MiB", bytes / 1024.0D / 1024.0D);
        }
        return String.format(java.util.Locale.ROOT, "%.1f KiB", bytes / 1024.0D);
    }
}
