/*
 * Holds an immutable catalog of three recipe lists (Pokémon drops, item-triggered evolutions and
 * spawn details) for display in JEI, along with the code that moves them over the network. Each
 * nested record normalizes its input in its compact constructor, so values that are read back are
 * clamped, trimmed and sorted the same way as values built locally. The static write/read pairs
 * serialize one recipe each into a RegistryFriendlyByteBuf in the same field order, and both sides
 * check list counts against the MAX constants. The stableKey methods build deterministic
 * identifiers from stablePokemon and truncated SHA-256 hashes, and estimatedSerializedBytes sizes
 * the whole catalog once and caches the result.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public final class JeiCatalogData {
    /**
     * Page and list limits shared by the writers, the readers and the paging helpers; a writer and
     * its reader must use the same limit or valid data will be rejected.
     */
    public static final int MAX_RECIPES_PER_FRAGMENT = 24;
    public static final int DROPS_PER_PAGE = 24;
    public static final int MAX_DROPS_PER_RECIPE = 24;
    public static final int DROP_SOURCES_PER_PAGE = 4;
    public static final int MAX_ITEMS_PER_EVOLUTION = 256;
    public static final int MAX_CONDITIONS_PER_EVOLUTION = 64;
    public static final int SPAWN_BIOMES_PER_PAGE = 6;
    public static final int MAX_BIOMES_PER_SPAWN_PAGE = 6;
    public static final int MAX_LINES_PER_SPAWN = 64;
    public static final int MAX_SPAWN_SUMMARIES = 128;
    public static final int MAX_STRING_LENGTH = 4096;

    /**
     * The three lists are unmodifiable copies, and a null argument becomes an empty list.
     */
    public final List<PokemonDropsRecipe> drops;
    public final List<EvolutionItemRecipe> evolutions;
    public final List<SpawnInfoRecipe> spawns;

    public JeiCatalogData(List<PokemonDropsRecipe> drops, List<EvolutionItemRecipe> evolutions) {
        this(drops, evolutions, List.of());
    }

    public JeiCatalogData(List<PokemonDropsRecipe> drops, List<EvolutionItemRecipe> evolutions, List<SpawnInfoRecipe> spawns) {
        // List.copyOf also rejects null elements, so a catalog never contains a null recipe.
        this.drops = drops == null ? List.of() : List.copyOf(drops);
        this.evolutions = evolutions == null ? List.of() : List.copyOf(evolutions);
        this.spawns = spawns == null ? List.of() : List.copyOf(spawns);
    }

    public static JeiCatalogData empty() {
        return new JeiCatalogData(List.of(), List.of(), List.of());
    }

    /**
     * Aspects are filtered, trimmed, de-duplicated and sorted, so the same aspect set gives an
     * equal record and the same stable key whatever the input order; trimming before distinct
     * merges " x" and "x".
     */
    public record PokemonRef(ResourceLocation speciesId, String formName, List<String> aspects) {
        public PokemonRef {
            formName = formName == null ? "" : formName.trim();
            aspects = aspects == null
                    ? List.of()
                    : aspects.stream()
                    .filter(value -> value != null && !value.isBlank())
                    .map(String::trim)
                    .distinct()
                    .sorted()
                    .toList();
        }
    }

    /**
     * Quantities are forced to at least 1 with max ≥ min, and chance is clamped to 0–100; for
     * example (0, -3, 150f) becomes (1, 1, 100f).
     */
    public record DropStack(ResourceLocation itemId, int minQuantity, int maxQuantity, float chance) {
        public DropStack {
            minQuantity = Math.max(1, minQuantity);
            maxQuantity = Math.max(minQuantity, maxQuantity);
            chance = Math.max(0.0f, Math.min(100.0f, chance));
        }
    }

    public record PokemonDropsRecipe(
            PokemonRef pokemon,
            List<DropStack> drops,
            int pageIndex,
            int pageCount,
            int totalDropCount
    ) {
        /**
         * pageCount is at least 1, and pageIndex is clamped into [0, pageCount-1], so index 5 with
         * 3 pages becomes 2. totalDropCount can never fall below the drops carried on this page.
         */
        public PokemonDropsRecipe {
            drops = drops == null ? List.of() : List.copyOf(drops);
            pageCount = Math.max(1, pageCount);
            pageIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));
            totalDropCount = Math.max(drops.size(), totalDropCount);
        }

        /**
         * Builds a single page: index 0 of 1, with the total equal to the list size.
         */
        public PokemonDropsRecipe(PokemonRef pokemon, List<DropStack> drops) {
            this(pokemon, drops, 0, 1, drops == null ? 0 : drops.size());
        }

        /**
         * The page number in the key is 1-based, giving "…/page_1" for index 0.
         */
        public String stableKey() {
            return JeiCatalogData.stablePokemon(pokemon) + "/page_" + (pageIndex + 1);
        }
    }

    public record DropSource(PokemonRef pokemon, DropStack drop) {
        public String stableKey() {
            // Every part of the drop goes into the key, and chance uses float string formatting,
            // so 50f appears as "50.0".
            return JeiCatalogData.stablePokemon(pokemon) + "|" + drop.itemId() + "|" + drop.minQuantity() + "-" + drop.maxQuantity() + "|" + drop.chance();
        }
    }

    public record DropSourceRecipe(
            ResourceLocation itemId,
            List<DropSource> sources,
            int pageIndex,
            int pageCount,
            int totalSourceCount
    ) {
        /**
         * Uses the same clamping rules as PokemonDropsRecipe, applied to sources instead of drops.
         */
        public DropSourceRecipe {
            sources = sources == null ? List.of() : List.copyOf(sources);
            pageCount = Math.max(1, pageCount);
            pageIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));
            totalSourceCount = Math.max(sources.size(), totalSourceCount);
        }

        public String stableKey() {
            return itemId + "/page_" + (pageIndex + 1);
        }
    }

    public record ConditionLine(String translationKey, List<String> args) {
        public ConditionLine {
            // A null or blank key falls back to a fixed "unknown condition" translation key, so
            // the rendered line never has an empty key.
            translationKey = translationKey == null || translationKey.isBlank()
                    ? "text.cobblemon_qol_suite.jei.condition.unknown"
                    : translationKey;
            args = args == null ? List.of() : List.copyOf(args);
        }
    }

    public record EvolutionItemRecipe(
            PokemonRef from,
            PokemonRef to,
            List<ResourceLocation> itemIds,
            List<ConditionLine> conditions
    ) {
        public EvolutionItemRecipe {
            // Null ids are dropped, then duplicates are removed, then the rest are ordered by
            // their string form, so the item order never affects equality or the stable key.
            itemIds = itemIds == null
                    ? List.of()
                    : itemIds.stream().filter(id -> id != null).distinct().sorted(Comparator.comparing(ResourceLocation::toString)).toList();
            conditions = conditions == null ? List.of() : List.copyOf(conditions);
        }

        public String stableKey() {
            // Each condition is rendered as key(arg1,arg2) and the results are sorted, so
            // conditions given in a different order hash to the same variant.
            List<String> stableConditions = conditions.stream()
                    .map(line -> line.translationKey() + "(" + String.join(",", line.args()) + ")")
                    .sorted()
                    .toList();
            // Because the reduce starts from "", every id is prefixed with ";", giving ";a:b;c:d".
            // The condition part follows after "|".
            String canonical = itemIds.stream().map(ResourceLocation::toString).reduce("", (left, right) -> left + ";" + right)
                    + "|" + String.join(";", stableConditions);
            // The hashed variant suffix tells apart several evolutions that link the same two
            // Pokémon but need different items or conditions.
            return stablePokemon(from) + "/to/" + stablePokemon(to) + "/variant_" + stableHash(canonical);
        }
    }

    public record SpawnInfoRecipe(
            PokemonRef pokemon,
            String spawnId,
            String poolName,
            List<String> biomes,
            int totalBiomeCount,
            int spawnIndex,
            int spawnCount,
            List<String> spawnSummaries,
            List<ConditionLine> lines
    ) {
        public SpawnInfoRecipe {
            // Blank or null ids and pool names become the defaults "unknown" and "world".
            spawnId = spawnId == null || spawnId.isBlank() ? "unknown" : spawnId.trim();
            poolName = poolName == null || poolName.isBlank() ? "world" : poolName.trim();
            // Biomes are normalized but not capped, because the writer sends the full list and its
            // reader bounds the count by the bytes left in the buffer.
            biomes = normalizedBiomeLines(biomes);
            totalBiomeCount = Math.max(biomes.size(), totalBiomeCount);
            // Clamping uses the same rules as the drop pages: spawnCount ≥ 1 and spawnIndex within
            // [0, spawnCount-1].
            spawnCount = Math.max(1, spawnCount);
            spawnIndex = Math.max(0, Math.min(spawnIndex, spawnCount - 1));
            // Capping summaries at MAX_SPAWN_SUMMARIES matches the writer's count check, so a
            // constructed recipe can always be written.
            spawnSummaries = spawnSummaries == null
                    ? List.of()
                    : spawnSummaries.stream()
                    .filter(value -> value != null && !value.isBlank())
                    .map(String::trim)
                    .distinct()
                    .limit(MAX_SPAWN_SUMMARIES)
                    .toList();
            lines = lines == null ? List.of() : List.copyOf(lines);
        }

        /**
         * The page count comes from the normalized biome list, not from totalBiomeCount.
         */
        public int biomePageCount() {
            return JeiCatalogData.spawnBiomePageCount(biomes.size());
        }

        /**
         * An out-of-range page is clamped. For example, with 14 biomes there are 3 pages, and page
         * 2 returns indices 12–13. Otherwise the result is a subList view of the unmodifiable
         * biome list.
         */
        public List<String> biomePage(int pageIndex) {
            int pageCount = biomePageCount();
            int safePage = Math.max(0, Math.min(pageIndex, pageCount - 1));
            int from = safePage * SPAWN_BIOMES_PER_PAGE;
            int to = Math.min(biomes.size(), from + SPAWN_BIOMES_PER_PAGE);
            return from >= to ? List.of() : biomes.subList(from, to);
        }

        public String stableKey() {
            // The spawn's position and a hash of its content together keep the keys apart when one
            // Pokémon has several spawn entries.
            return stablePokemon(pokemon) + "/spawn_" + (spawnIndex + 1) + "/variant_" + stableSpawnHash(poolName, spawnId, lines, biomes);
        }
    }

    public enum Kind {
        POKEMON_DROPS,
        EVOLUTION_ITEMS,
        POKEMON_SPAWNS
    }


    /**
     * Ceiling division, with a minimum of one page: 0 lines gives 1, 6 gives 1 and 7 gives 2.
     */
    public static int spawnBiomePageCount(int biomeLineCount) {
        return biomeLineCount <= 0 ? 1 : 1 + (biomeLineCount - 1) / SPAWN_BIOMES_PER_PAGE;
    }

    /**
     * Field order here must match readPokemonRef; aspects are capped at 64 on both sides.
     */
    public static void writePokemonRef(RegistryFriendlyByteBuf buffer, PokemonRef ref) {
        buffer.writeResourceLocation(ref.speciesId());
        writeUtf(buffer, ref.formName());
        writeStringList(buffer, ref.aspects(), 64);
    }

    public static PokemonRef readPokemonRef(RegistryFriendlyByteBuf buffer) {
        ResourceLocation speciesId = buffer.readResourceLocation();
        String formName = buffer.readUtf(MAX_STRING_LENGTH);
        List<String> aspects = readStringList(buffer, 64);
        // Read values go back through the PokemonRef constructor, so the received aspects are
        // normalized again.
        return new PokemonRef(speciesId, formName, aspects);
    }

    public static void writeDropRecipe(RegistryFriendlyByteBuf buffer, PokemonDropsRecipe recipe) {
        writePokemonRef(buffer, recipe.pokemon());
        buffer.writeVarInt(recipe.pageIndex());
        buffer.writeVarInt(recipe.pageCount());
        buffer.writeVarInt(recipe.totalDropCount());
        // The same per-page limit is checked by readDropRecipe, so a page the writer accepts is
        // never rejected by the reader.
        if (recipe.drops().size() > DROPS_PER_PAGE) {
            throw new IllegalArgumentException("JEI drop page exceeds 24 entries");
        }
        buffer.writeVarInt(recipe.drops().size());
        for (int index = 0; index < recipe.drops().size(); index++) {
            DropStack drop = recipe.drops().get(index);
            buffer.writeResourceLocation(drop.itemId());
            buffer.writeVarInt(drop.minQuantity());
            buffer.writeVarInt(drop.maxQuantity());
            buffer.writeFloat(drop.chance());
        }
    }

    /**
     * Reads the fields in exactly the order writeDropRecipe writes them.
     */
    public static PokemonDropsRecipe readDropRecipe(RegistryFriendlyByteBuf buffer) {
        PokemonRef pokemon = readPokemonRef(buffer);
        int pageIndex = buffer.readVarInt();
        int pageCount = buffer.readVarInt();
        int totalDropCount = buffer.readVarInt();
        int count = checkedCount(buffer.readVarInt(), DROPS_PER_PAGE, "drops per JEI page");
        List<DropStack> drops = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Java evaluates arguments left to right, so the id, min, max and chance are read in
            // the order they were written. The DropStack constructor then clamps them again.
            drops.add(new DropStack(buffer.readResourceLocation(), buffer.readVarInt(), buffer.readVarInt(), buffer.readFloat()));
        }
        // The record constructor re-clamps the page values, so a stream with an index past the
        // page count still yields a valid page.
        return new PokemonDropsRecipe(pokemon, drops, pageIndex, pageCount, totalDropCount);
    }

    public static void writeEvolutionRecipe(RegistryFriendlyByteBuf buffer, EvolutionItemRecipe recipe) {
        writePokemonRef(buffer, recipe.from());
        writePokemonRef(buffer, recipe.to());
        // Used here only as a guard: it throws before anything for the item list is written if
        // there are too many ids.
        checkedCount(recipe.itemIds().size(), MAX_ITEMS_PER_EVOLUTION, "items per JEI evolution");
        buffer.writeVarInt(recipe.itemIds().size());
        for (ResourceLocation itemId : recipe.itemIds()) {
            buffer.writeResourceLocation(itemId);
        }
        checkedCount(recipe.conditions().size(), MAX_CONDITIONS_PER_EVOLUTION, "conditions per JEI evolution");
        buffer.writeVarInt(recipe.conditions().size());
        for (ConditionLine line : recipe.conditions()) {
            writeUtf(buffer, line.translationKey());
            // Each condition line carries at most 8 arguments, the same limit readEvolutionRecipe
            // uses.
            writeStringList(buffer, line.args(), 8);
        }
    }

    public static EvolutionItemRecipe readEvolutionRecipe(RegistryFriendlyByteBuf buffer) {
        PokemonRef from = readPokemonRef(buffer);
        PokemonRef to = readPokemonRef(buffer);
        // Counts are validated before the lists are sized from them, so a corrupt or hostile count
        // cannot trigger a huge allocation.
        int itemCount = checkedCount(buffer.readVarInt(), MAX_ITEMS_PER_EVOLUTION, "items per JEI evolution");
        List<ResourceLocation> itemIds = new ArrayList<>(itemCount);
        for (int index = 0; index < itemCount; index++) {
            itemIds.add(buffer.readResourceLocation());
        }
        int conditionCount = checkedCount(buffer.readVarInt(), MAX_CONDITIONS_PER_EVOLUTION, "conditions per JEI evolution");
        List<ConditionLine> conditions = new ArrayList<>(conditionCount);
        for (int index = 0; index < conditionCount; index++) {
            String key = buffer.readUtf(MAX_STRING_LENGTH);
            conditions.add(new ConditionLine(key, readStringList(buffer, 8)));
        }
        return new EvolutionItemRecipe(from, to, itemIds, conditions);
    }

    public static void writeSpawnRecipe(RegistryFriendlyByteBuf buffer, SpawnInfoRecipe recipe) {
        writePokemonRef(buffer, recipe.pokemon());
        writeUtf(buffer, recipe.spawnId());
        writeUtf(buffer, recipe.poolName());
        buffer.writeVarInt(recipe.totalBiomeCount());
        buffer.writeVarInt(recipe.spawnIndex());
        buffer.writeVarInt(recipe.spawnCount());
        // Summaries go before biomes, and readSpawnRecipe depends on that order.
        writeStringList(buffer, recipe.spawnSummaries(), MAX_SPAWN_SUMMARIES);
        // The full biome list is sent; biome pagination is done locally from it.
        writeStringList(buffer, recipe.biomes());
        checkedCount(recipe.lines().size(), MAX_LINES_PER_SPAWN, "lines per JEI spawn");
        buffer.writeVarInt(recipe.lines().size());
        for (ConditionLine line : recipe.lines()) {
            writeUtf(buffer, line.translationKey());
            writeStringList(buffer, line.args(), 8);
        }
    }

    public static SpawnInfoRecipe readSpawnRecipe(RegistryFriendlyByteBuf buffer) {
        PokemonRef pokemon = readPokemonRef(buffer);
        String spawnId = buffer.readUtf(MAX_STRING_LENGTH);
        String poolName = buffer.readUtf(MAX_STRING_LENGTH);
        int totalBiomeCount = buffer.readVarInt();
        int spawnIndex = buffer.readVarInt();
        int spawnCount = buffer.readVarInt();
        List<String> spawnSummaries = readStringList(buffer, MAX_SPAWN_SUMMARIES);
        // The biome list has no fixed cap, so its count is checked against the remaining readable
        // bytes instead.
        List<String> biomes = readStringListBoundedByRemainingBytes(buffer);
        int lineCount = checkedCount(buffer.readVarInt(), MAX_LINES_PER_SPAWN, "lines per JEI spawn");
        List<ConditionLine> lines = new ArrayList<>(lineCount);
        for (int index = 0; index < lineCount; index++) {
            String key = buffer.readUtf(MAX_STRING_LENGTH);
            lines.add(new ConditionLine(key, readStringList(buffer, 8)));
        }
        return new SpawnInfoRecipe(pokemon, spawnId, poolName, biomes, totalBiomeCount, spawnIndex, spawnCount, spawnSummaries, lines);
    }

    /**
     * Rejects an oversized list before writing it, mirroring readStringList on the receiving side.
     */
    private static void writeStringList(RegistryFriendlyByteBuf buffer, List<String> values, int maxCount) {
        checkedCount(values.size(), maxCount, "strings");
        writeStringList(buffer, values);
    }

    private static void writeStringList(RegistryFriendlyByteBuf buffer, List<String> values) {
        buffer.writeVarInt(values.size());
        for (String value : values) {
            writeUtf(buffer, value);
        }
    }

    private static void writeUtf(RegistryFriendlyByteBuf buffer, String value) {
        // Strings are shortened first, so writeUtf is never handed a value longer than
        // MAX_STRING_LENGTH characters.
        buffer.writeUtf(networkString(value), MAX_STRING_LENGTH);
    }

    /**
     * Null becomes "". A string that is too long keeps its first 4093 characters plus "...",
     * exactly 4096 characters, which is within the limit readUtf accepts.
     */
    private static String networkString(String value) {
        if (value == null) {
            return "";
        }
        if (value.length() <= MAX_STRING_LENGTH) {
            return value;
        }
        return value.substring(0, MAX_STRING_LENGTH - 3) + "...";
    }

    private static List<String> readStringList(RegistryFriendlyByteBuf buffer, int maxCount) {
        int count = checkedCount(buffer.readVarInt(), maxCount, "strings");
        List<String> values = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            values.add(buffer.readUtf(MAX_STRING_LENGTH));
        }
        return values;
    }

    /**
     * Every encoded string takes at least its one-byte length prefix, so a count larger than the
     * readable bytes cannot be genuine and is rejected before the loop.
     */
    private static List<String> readStringListBoundedByRemainingBytes(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        if (count < 0 || count > buffer.readableBytes()) {
            throw new IllegalArgumentException("Invalid JEI spawn biome count: " + count);
        }
        List<String> values = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            values.add(buffer.readUtf(MAX_STRING_LENGTH));
        }
        return values;
    }

    /**
     * Produces keys such as "ns:species/standard" when there are no aspects and no form name.
     */
    private static String stablePokemon(PokemonRef ref) {
        return ref.speciesId() + "/" + stableAspects(ref);
    }

    private static String stableAspects(PokemonRef ref) {
        // Aspects win over the form name; the form name is used only when the aspect list is
        // empty.
        if (ref.aspects().isEmpty()) {
            return ref.formName().isBlank() ? "standard" : ref.formName();
        }
        return String.join(",", ref.aspects());
    }

    /**
     * Rejects negative values too, since a VarInt decoded from bad data can be negative.
     */
    private static int checkedCount(int count, int maximum, String description) {
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException("Invalid " + description + " count: " + count);
        }
        return count;
    }

    private static String stableHash(String value) {
        try {
            // Only the first 12 digest bytes are kept, which gives a 24-character hex string.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest, 0, 12);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 is unavailable", exception);
        }
    }

    private static String stableSpawnHash(String poolName, String spawnId, List<ConditionLine> lines, List<String> biomes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The order of updates is fixed (pool, id, sorted lines, then biomes in normalized
            // order), so equal content always gives the same hash.
            updateDigest(digest, poolName);
            updateDigest(digest, spawnId);
            lines.stream()
                    .map(line -> line.translationKey() + "(" + String.join(",", line.args()) + ")")
                    .sorted()
                    .forEach(line -> updateDigest(digest, line));
            biomes.forEach(value -> updateDigest(digest, value));
            return HexFormat.of().formatHex(digest.digest(), 0, 12);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 is unavailable", exception);
        }
    }

    private static void updateDigest(MessageDigest digest, String value) {
        digest.update(value.getBytes(StandardCharsets.UTF_8));
        // The zero byte after each value separates the fields, so ("ab","c") and ("a","bc") hash
        // differently.
        digest.update((byte) 0);
    }

    /**
     * -1 means "not computed yet". All lists and records are immutable, so a race between threads
     * only recomputes the same value.
     */
    private volatile long cachedEstimatedSerializedBytes = -1L;

    public long estimatedSerializedBytes() {
        long cached = cachedEstimatedSerializedBytes;
        if (cached >= 0L) {
            return cached;
        }
        // The sum is built from the VarInt list counts, the string sizes from estimateString, and
        // fixed allowances for numeric fields.
        long bytes = varIntSize(drops.size()) + varIntSize(evolutions.size()) + varIntSize(spawns.size());
        for (PokemonDropsRecipe recipe : drops) {
            // 4L * 4L is a fixed 16-byte allowance for the page header ints.
            bytes += estimatePokemonRef(recipe.pokemon()) + 4L * 4L + varIntSize(recipe.drops().size());
            for (DropStack drop : recipe.drops()) {
                // Allows 4 bytes each for the min quantity, the max quantity and the float chance.
                bytes += estimateString(drop.itemId().toString()) + 4L + 4L + 4L;
            }
        }
        for (EvolutionItemRecipe recipe : evolutions) {
            bytes += estimatePokemonRef(recipe.from())
                    + estimatePokemonRef(recipe.to())
                    + varIntSize(recipe.itemIds().size())
                    + varIntSize(recipe.conditions().size());
            for (ResourceLocation itemId : recipe.itemIds()) {
                bytes += estimateString(itemId.toString());
            }
            bytes += estimateConditionLines(recipe.conditions());
        }
        for (SpawnInfoRecipe recipe : spawns) {
            bytes += estimatePokemonRef(recipe.pokemon())
                    + estimateString(recipe.spawnId())
                    + estimateString(recipe.poolName())
                    + 4L * 4L
                    + varIntSize(recipe.biomes().size())
                    + varIntSize(recipe.spawnSummaries().size());
            for (String biome : recipe.biomes()) {
                bytes += estimateString(biome);
            }
            for (String summary : recipe.spawnSummaries()) {
                bytes += estimateString(summary);
            }
            bytes += varIntSize(recipe.lines().size()) + estimateConditionLines(recipe.lines());
        }
        cachedEstimatedSerializedBytes = bytes;
        return bytes;
    }

    private static long estimatePokemonRef(PokemonRef ref) {
        long bytes = estimateString(ref.speciesId().toString())
                + estimateString(ref.formName())
                + varIntSize(ref.aspects().size());
        for (String aspect : ref.aspects()) {
            bytes += estimateString(aspect);
        }
        return bytes;
    }

    private static long estimateConditionLines(List<ConditionLine> lines) {
        long bytes = 0L;
        for (ConditionLine line : lines) {
            bytes += estimateString(line.translationKey()) + varIntSize(line.args().size());
            for (String argument : line.args()) {
                bytes += estimateString(argument);
            }
        }
        return bytes;
    }

    private static long estimateString(String value) {
        // Estimates the written size as a VarInt length prefix plus the UTF-8
        // payload, counted directly without encoding the string.
        long bytes = 0L;
        // Counts UTF-8 bytes per UTF-16 unit: ASCII takes 1 byte, up to 0x7FF takes 2, a valid
        // surrogate pair takes 4 (and both units are consumed), and everything else takes 3. For
        // example, "é" is 2 bytes plus a 1-byte prefix, giving 3.
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (character <= 0x7F) {
                bytes++;
            } else if (character <= 0x7FF) {
                bytes += 2L;
            } else if (Character.isHighSurrogate(character)
                    && index + 1 < value.length()
                    && Character.isLowSurrogate(value.charAt(index + 1))) {
                bytes += 4L;
                index++;
            } else {
                bytes += 3L;
            }
        }
        // The byte count is capped to fit an int before its VarInt prefix is sized.
        return bytes + varIntSize((int) Math.min(bytes, Integer.MAX_VALUE));
    }

    /**
     * Counts 7-bit groups: 127 takes 1 byte and 300 takes 2. A negative value shifts unsigned and
     * always takes 5 bytes.
     */
    private static int varIntSize(int value) {
        int size = 1;
        int remaining = value;
        while ((remaining & -128) != 0) {
            size++;
            remaining >>>= 7;
        }
        return size;
    }

    private static List<String> normalizedBiomeLines(List<String> values) {
        // Null and empty input both give an empty list.
        if (values == null || values.isEmpty()) {
            return List.of();
        }
        String previous = null;
        boolean normalizedAndSorted = true;
        // Fast path: a list that is already trimmed, non-blank and strictly ascending is returned
        // as a copy. Strict order also rules out duplicates, so the result equals what the full
        // normalization would give; ["b","a"] fails the check and is sorted.
        for (String value : values) {
            if (value == null
                    || value.isBlank()
                    || !value.equals(value.trim())
                    || previous != null && previous.compareTo(value) >= 0) {
                normalizedAndSorted = false;
                break;
            }
            previous = value;
        }
        if (normalizedAndSorted) {
            return List.copyOf(values);
        }
        // Full normalization drops null and blank entries, trims, de-duplicates and sorts.
        return values.stream()
                .filter(value -> value != null && !value.isBlank())
                .map(String::trim)
                .distinct()
                .sorted()
                .toList();
    }
}
