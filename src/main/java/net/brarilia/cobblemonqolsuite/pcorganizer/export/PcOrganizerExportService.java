/*
 * export first checks for a player and the per-player rate limit, then sanitizes the request,
 * reads the cached PC snapshot and the active profile context, filters rows by scope in selectRows
 * and renders them with one of three formatters. Category values come from currentCategory, which
 * builds routing info and prefers the live Pokémon at the row's box and slot when its UUID still
 * matches. Showdown output also reads that live Pokémon for species id, nickname, item, ability,
 * nature and moves, and falls back to snapshot fields otherwise. The file name is built by
 * PcOrganizerExportFileNames.create with the current time.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.export;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.PcOrganizerRoutingSupport;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerCategoryInspector;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcPokemonView;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshotCache;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerProfileContext;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerProfileContextService;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;

/**
 * Converts the server-side PC snapshot into CSV, JSON or Showdown without sending a raw Pokémon
 * object to the client. The selected scope is always interpreted on the server.
 */
public final class PcOrganizerExportService {
    private PcOrganizerExportService() {}

    /**
     * The feedback key is set only on the two early exits, where file name, format and content
     * stay empty; a successful export leaves the key empty.
     */
    public static PcOrganizerExportData export(ServerPlayer player, PcOrganizerExportRequest request) {
        PcOrganizerExportData data = new PcOrganizerExportData();
        if (player == null) {
            data.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.export.message.unavailable";
            return data;
        }
        // A refused call returns here, before any snapshot or storage is read.
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "export", 2_000L)) {
            data.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.message.rate_limited";
            return data;
        }
        // A null request gets a fresh default object (CSV, CURRENT_BOX, box 1), which is already
        // valid; a non-null request is sanitized in place, so the caller's object is changed.
        PcOrganizerExportRequest safeRequest = request == null ? new PcOrganizerExportRequest() : request.sanitize();
        PcOrganizerPcSnapshot snapshot = PcOrganizerPcSnapshotCache.snapshot(player);
        PcOrganizerProfileContext context = PcOrganizerProfileContextService.activeContext(player);
        // With a null snapshot this list is empty, giving a header-only CSV, "[]" for JSON or
        // empty Showdown text.
        List<PcOrganizerPcPokemonView> selected = selectRows(player, safeRequest, snapshot, context);
        data.format = safeRequest.format.name();
        data.fileName = PcOrganizerExportFileNames.create(safeRequest.scope, safeRequest.format, null);
        // A switch expression over the enum has no default branch, so adding a format constant
        // will not compile until it gets a case here.
        data.content = switch (safeRequest.format) {
            case CSV -> toCsv(selected, player, context);
            case JSON -> toJson(selected, player, context);
            case SHOWDOWN -> toShowdown(selected, player);
        };
        return data;
    }

    /**
     * Rows keep snapshot order, except for search results, which follow the session's id order.
     * Box numbers are 1-based, so currentBox 1 matches views with box 1.
     */
    private static List<PcOrganizerPcPokemonView> selectRows(ServerPlayer player, PcOrganizerExportRequest request,
            PcOrganizerPcSnapshot snapshot, PcOrganizerProfileContext context) {
        List<PcOrganizerPcPokemonView> selected = new ArrayList<>();
        if (snapshot == null) {
            return selected;
        }
        switch (request.scope) {
            case CURRENT_BOX -> snapshot.pokemon.stream()
                    .filter(view -> view.box == request.currentBox)
                    .forEach(selected::add);
            case FULL_PC -> selected.addAll(snapshot.pokemon);
            case SEARCH_RESULTS -> {
                // When no session is found for this player and id, the export is empty rather than
                // falling back to another scope.
                var session = PcOrganizerSearchService.session(player == null ? null : player.getUUID(), request.searchSessionId);
                if (session == null) {
                    return selected;
                }
                // Ids that the current snapshot no longer holds are skipped, so only Pokémon still
                // in the PC are exported.
                for (UUID pokemonId : session.matchingPokemonIds) {
                    PcOrganizerPcPokemonView match = snapshot.findById(pokemonId);
                    if (match != null) {
                        selected.add(match);
                    }
                }
            }
            // A null category selects UNMANAGED. Because currentCategory returns UNMANAGED for
            // every row when no profile is active, that case exports the whole PC. Each row may
            // also trigger a live storage lookup.
            case ORGANIZER_CATEGORY -> snapshot.pokemon.stream()
                    .filter(view -> currentCategory(player, context, view) ==
                            (request.category == null ? PcOrganizerCategory.UNMANAGED : request.category))
                    .forEach(selected::add);
        }
        return selected;
    }

    /**
     * The header has 30 columns, and the append chain below must keep the same order. Text goes
     * through csv() and is quoted; numbers and booleans are written bare. Aspects are joined with
     * "|", so ["shiny","female"] becomes "shiny|female".
     */
    static String toCsv(List<PcOrganizerPcPokemonView> rows, ServerPlayer player, PcOrganizerProfileContext context) {
        StringBuilder builder = new StringBuilder();
        builder.append("species,nickname,national_dex,form,aspects,level,nature,ability,hidden_ability,")
                .append("iv_hp,iv_attack,iv_defense,iv_special_attack,iv_special_defense,iv_speed,total_iv,")
                .append("ev_hp,ev_attack,ev_defense,ev_special_attack,ev_special_defense,ev_speed,total_ev,")
                .append("shiny,protected,held_item,poke_ball,box,slot,organizer_category\n");
        for (PcOrganizerPcPokemonView row : rows) {
            builder.append(csv(row.speciesName)).append(',').append(csv(row.nickname)).append(',')
                    .append(row.nationalDexNumber).append(',').append(csv(row.formName)).append(',')
                    .append(csv(String.join("|", row.aspects))).append(',').append(row.level).append(',')
                    .append(csv(row.effectiveNature.isBlank() ? row.nature : row.effectiveNature)).append(',')
                    .append(csv(row.ability)).append(',').append(row.hiddenAbility).append(',')
                    .append(row.ivHp).append(',').append(row.ivAttack).append(',').append(row.ivDefense).append(',')
                    .append(row.ivSpecialAttack).append(',').append(row.ivSpecialDefense).append(',').append(row.ivSpeed).append(',')
                    .append(row.totalIv).append(',')
                    .append(row.evHp).append(',').append(row.evAttack).append(',').append(row.evDefense).append(',')
                    .append(row.evSpecialAttack).append(',').append(row.evSpecialDefense).append(',').append(row.evSpeed).append(',')
                    .append(row.totalEv).append(',')
                    .append(row.shiny).append(',').append(row.protectedPokemon).append(',')
                    .append(csv(row.heldItemName)).append(',').append(csv(row.pokeBall)).append(',').append(row.box).append(',').append(row.slot).append(',')
                    .append(csv(currentCategory(player, context, row).name())).append('\n');
        }
        return builder.toString();
    }

    /**
     * LinkedHashMap keeps the top-level keys in insertion order. The ivs and evs maps come from
     * Map.of, whose iteration order is unspecified, so their key order in the output may vary.
     */
    static String toJson(List<PcOrganizerPcPokemonView> rows, ServerPlayer player, PcOrganizerProfileContext context) {
        List<Map<String, Object>> output = new ArrayList<>();
        for (PcOrganizerPcPokemonView row : rows) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("species", row.speciesName);
            record.put("nickname", row.nickname);
            record.put("nationalDex", row.nationalDexNumber);
            record.put("form", row.formName);
            record.put("aspects", row.aspects);
            record.put("level", row.level);
            record.put("nature", row.effectiveNature.isBlank() ? row.nature : row.effectiveNature);
            record.put("ability", row.ability);
            record.put("hiddenAbility", row.hiddenAbility);
            record.put("ivs", Map.of("hp", row.ivHp, "attack", row.ivAttack, "defense", row.ivDefense, "specialAttack", row.ivSpecialAttack, "specialDefense", row.ivSpecialDefense, "speed", row.ivSpeed, "total", row.totalIv));
            record.put("evs", Map.of("hp", row.evHp, "attack", row.evAttack, "defense", row.evDefense, "specialAttack", row.evSpecialAttack, "specialDefense", row.evSpecialDefense, "speed", row.evSpeed, "total", row.totalEv));
            record.put("shiny", row.shiny);
            record.put("protected", row.protectedPokemon);
            record.put("heldItem", row.heldItemName);
            record.put("pokeBall", row.pokeBall);
            record.put("box", row.box);
            record.put("slot", row.slot);
            record.put("organizerCategory", currentCategory(player, context, row).name());
            output.add(record);
        }
        // The result is a JSON array with one object per row, or "[]" when no rows were selected.
        return PcOrganizerJson.GSON.toJson(output);
    }

    /**
     * Each Pokémon becomes a block: a name line with an optional " @ item", then Ability, Level,
     * Nature, EVs and IVs lines, move lines and a blank separator line. Optional lines are skipped
     * when their value is blank.
     */
    static String toShowdown(List<PcOrganizerPcPokemonView> rows, ServerPlayer player) {
        StringBuilder builder = new StringBuilder();
        if (rows == null) {
            return "";
        }
        for (PcOrganizerPcPokemonView row : rows) {
            if (row == null) {
                continue;
            }
            Pokemon pokemon = livePokemon(player, row);
            // A matching live Pokémon supplies its showdownId; otherwise the snapshot species name
            // is used.
            String species = pokemon == null ? row.speciesName : pokemon.showdownId();
            String nickname = pokemon == null ? row.nickname : safeText(pokemon.getNickname() == null ? "" : pokemon.getNickname().getString());
            // The nickname is shown only when it differs from the species after normalize. For
            // example, "Mr Mime" against "mrmime" normalizes to equal strings, so only the species
            // is written.
            if (!nickname.isBlank() && !normalize(nickname).equals(normalize(species))) {
                builder.append(nickname).append(" (").append(species).append(')');
            } else {
                builder.append(species);
            }
            // Without a live Pokémon, the snapshot item id is preferred and the display name is
            // the fallback.
            String item = pokemon == null ?
                    (row.heldItemId.isBlank() ? row.heldItemName : row.heldItemId) :
                    heldItemId(pokemon);
            if (!item.isBlank()) {
                // showdownName strips the namespace and title-cases the words, so "x:choice_band"
                // becomes "Choice Band".
                builder.append(" @ ").append(showdownName(item));
            }
            builder.append('\n');
            String ability = pokemon == null || pokemon.getAbility() == null ? row.ability : pokemon.getAbility().getName();
            if (!ability.isBlank()) {
                builder.append("Ability: ").append(showdownName(ability)).append('\n');
            }
            // The level always comes from the snapshot row, even when a live Pokémon was found.
            builder.append("Level: ").append(row.level).append('\n');
            // The live nature uses the path of its registry name, so a path of "adamant" prints
            // "Adamant Nature".
            String nature = pokemon == null || pokemon.getEffectiveNature() == null ? (row.effectiveNature.isBlank() ? row.nature : row.effectiveNature) : pokemon.getEffectiveNature().getName().getPath();
            if (!nature.isBlank()) {
                builder.append(showdownName(nature)).append(" Nature\n");
            }
            // EV and IV lines always come from the snapshot row, never from the live Pokémon.
            String evs = evLine(row);
            if (!evs.isBlank()) {
                builder.append("EVs: ").append(evs).append('\n');
            }
            String ivs = ivLine(row);
            if (!ivs.isBlank()) {
                builder.append("IVs: ").append(ivs).append('\n');
            }
            // Live move names are reformatted by showdownName; snapshot move strings are written
            // as stored, with blanks and nulls skipped.
            if (pokemon != null) {
                pokemon.getMoveSet().getMoves().forEach(move -> builder.append("- ").append(showdownName(move.getName())).append('\n'));
            } else {
                for (String move : row.moves) {
                    if (move != null && !move.isBlank()) {
                        builder.append("- ").append(move).append('\n');
                    }
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }

    /**
     * Rows are 1-based and PCPosition is 0-based, so box 1, slot 1 maps to (0, 0). The UUID check
     * rejects a different Pokémon now sitting at a stale snapshot position.
     */
    private static Pokemon livePokemon(ServerPlayer player, PcOrganizerPcPokemonView row) {
        if (player == null || row == null || row.pokemonId == null) {
            return null;
        }
        Pokemon pokemon = PokemonStorage.pc(player).get(new PCPosition(row.box - 1, row.slot - 1));
        return pokemon != null && row.pokemonId.equals(pokemon.getUuid()) ? pokemon : null;
    }

    private static String heldItemId(Pokemon pokemon) {
        var item = pokemon == null ? null : pokemon.getHeldItem$common();
        // Only the registry path is returned, without its namespace; showdownName then title-cases
        // it.
        return item == null || item.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(item.getItem()).getPath();
    }

    /**
     * Zero EVs are left out, and stats keep the HP-to-Spe order. For example, 4 HP, 252 Atk and
     * 252 Spe give "4 HP / 252 Atk / 252 Spe". When all are zero the result is blank and the EVs
     * line is skipped.
     */
    private static String evLine(PcOrganizerPcPokemonView row) {
        List<String> values = new ArrayList<>();
        addStat(values, row.evHp, "HP");
        addStat(values, row.evAttack, "Atk");
        addStat(values, row.evDefense, "Def");
        addStat(values, row.evSpecialAttack, "SpA");
        addStat(values, row.evSpecialDefense, "SpD");
        addStat(values, row.evSpeed, "Spe");
        return String.join(" / ", values);
    }

    /**
     * Only IVs other than 31 are listed. If every IV is 31 except Atk at 0, the result is "0 Atk";
     * when all are 31 the IVs line is skipped.
     */
    private static String ivLine(PcOrganizerPcPokemonView row) {
        List<String> values = new ArrayList<>();
        addIv(values, row.ivHp, "HP");
        addIv(values, row.ivAttack, "Atk");
        addIv(values, row.ivDefense, "Def");
        addIv(values, row.ivSpecialAttack, "SpA");
        addIv(values, row.ivSpecialDefense, "SpD");
        addIv(values, row.ivSpeed, "Spe");
        return String.join(" / ", values);
    }

    private static void addStat(List<String> values, int amount, String name) {
        if (amount > 0) {
            values.add(amount + " " + name);
        }
    }

    private static void addIv(List<String> values, int amount, String name) {
        if (amount != 31) {
            values.add(amount + " " + name);
        }
    }

    /**
     * Only the first letter after a space, or at the start, is uppercased; other letters keep
     * their case. Hyphens are kept, so "x:u-turn" becomes "U-turn".
     */
    private static String showdownName(String raw) {
        String value = raw == null ? "" : raw.trim();
        if (value.isBlank()) {
            return "";
        }
        int namespace = value.lastIndexOf(':');
        if (namespace >= 0) {
            value = value.substring(namespace + 1);
        }
        StringBuilder result = new StringBuilder();
        boolean capitalize = true;
        for (char character : value.replace('_', ' ').replace('-', '-').toCharArray()) {
            if (character == ' ') {
                capitalize = true;
                result.append(character);
            } else if (capitalize) {
                result.append(Character.toUpperCase(character));
                capitalize = false;
            } else {
                result.append(character);
            }
        }
        return result.toString();
    }

    /**
     * Newlines become spaces so a nickname cannot break the one-line-per-field Showdown layout.
     */
    private static String safeText(String value) {
        return value == null ? "" : value.replace("\n", " ").trim();
    }

    /**
     * Dashes and spaces are removed and the text lowercased, so "Ho-Oh" and "hooh" compare equal.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.replace("-", "").replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Without an active profile, every row reports UNMANAGED and the routing lookup is skipped.
     */
    private static PcOrganizerCategory currentCategory(ServerPlayer player, PcOrganizerProfileContext context, PcOrganizerPcPokemonView row) {
        if (context == null || context.activeProfile == null) {
            return PcOrganizerCategory.UNMANAGED;
        }
        RoutingPokemonInfo info = routingInfo(player, context, row);
        return PcOrganizerCategoryInspector.currentCategory(context, info, row);
    }

    /**
     * Info is first filled from the snapshot row. It is returned as-is without a player or when
     * the live slot holds another Pokémon; otherwise it is replaced entirely by info built from
     * the live Pokémon, the active profile and the species data.
     */
    private static RoutingPokemonInfo routingInfo(ServerPlayer player, PcOrganizerProfileContext context, PcOrganizerPcPokemonView row) {
        RoutingPokemonInfo info = new RoutingPokemonInfo();
        info.pokemonId = row.pokemonId;
        info.speciesId = row.speciesId;
        info.shiny = row.shiny;
        info.alpha = row.alpha;
        info.totalIv = row.totalIv;
        info.labels.addAll(row.labels);
        if (player == null) {
            return info;
        }
        Pokemon pokemon = PokemonStorage.pc(player).get(new PCPosition(row.box - 1, row.slot - 1));
        if (pokemon == null || !row.pokemonId.equals(pokemon.getUuid())) {
            return info;
        }
        return PcOrganizerRoutingSupport.buildPokemonInfo(pokemon, context.activeProfile, context.speciesData);
    }

    /**
     * Every field is quoted and inner quotes are doubled, following RFC 4180: He said "hi" becomes
     * "He said ""hi""". Commas and newlines inside the value then stay within one field.
     */
    private static String csv(String value) {
        String safe = value == null ? "" : value.replace("\"", "\"\"");
        return "\"" + safe + "\"";
    }
}
