/*
 * Builds the move swap side list as sections for level-up, egg and TM moves, and handles
 * forgetting a known move. Each section is led by a header slot that has no move.
 * onSideScreenChanged drops the previous header set and, when side screen 1 shows a
 * MoveSwapScreen, calls populate to refill the entries. Rendering code can then ask
 * isCategoryHeader and categoryHeaderLabel about each slot, because CATEGORY_HEADERS is the only
 * record of which no-move slots are headers. requiredLevel and isSelectable answer per-move
 * questions from the Pokemon's learnset and accessible moves.
 */
package net.brarilia.cobblemonqolsuite.client.moves;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MoveSwapScreen;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MovesWidget;
import com.cobblemon.mod.common.net.messages.server.BenchMovePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public final class MoveSwapCategoryController {
    /**
     * Keyed by object identity, not equality. The forget slot appended after the level-up section
     * is built with the same arguments as a header, and only the exact instances put here count as
     * headers.
     */
    private static final Map<MoveSwapScreen.MoveSlot, Category> CATEGORY_HEADERS = new IdentityHashMap<>();

    private MoveSwapCategoryController() {}

    public static void onSideScreenChanged(int sideScreen, GuiEventListener screen, Pokemon pokemon) {
        // Cleared first so headers from an earlier list never linger, even when the new side
        // screen is not the move swap list or the Pokemon is null.
        CATEGORY_HEADERS.clear();
        // Side screen 1 is the move swap list
        if (sideScreen == 1
                && screen instanceof MoveSwapScreen moveSwapScreen
                && pokemon != null) {
            populate(moveSwapScreen, pokemon);
        }
    }

    public static boolean isCategoryHeader(MoveSwapScreen.MoveSlot slot) {
        return CATEGORY_HEADERS.containsKey(slot);
    }

    /**
     * Slots that are not headers get an empty component rather than null, so callers can render
     * the result unconditionally.
     */
    public static Component categoryHeaderLabel(MoveSwapScreen.MoveSlot slot) {
        Category category = CATEGORY_HEADERS.get(slot);
        return category == null ? Component.empty() : category.label();
    }

    /**
     * False for a null Pokemon or move; otherwise true only if the move is among the Pokemon's
     * accessible moves.
     */
    public static boolean isSelectable(Pokemon pokemon, MoveTemplate move) {
        return pokemon != null && move != null && pokemon.getAllAccessibleMoves().contains(move);
    }

    /**
     * Asks the server to bench the selected move with no replacement. Returns false with no side
     * effects unless a Pokemon and a move are selected, the move is in its move set, and that set
     * holds more than one move, so this path never sends a request that would leave a Pokemon with
     * no moves.
     */
    public static boolean forgetSelectedMove(MovesWidget movesWidget) {
        Summary summary = movesWidget.getSummary();
        Pokemon selectedPokemon = ((SummaryMoveSwapAccess) summary).cqs$getSelectedPokemon();
        Move selectedMove = movesWidget.getSelectedMove();
        if (selectedPokemon != null
                && selectedMove != null
                && selectedPokemon.getMoveSet().getMoves().size() > 1
                && selectedPokemon.getMoveSet().getMoves().contains(selectedMove)) {
            // A party position of zero or more means the Pokemon is in the client's party; a
            // negative position means it is not, and the packet carries that flag with the UUID.
            boolean isParty = CobblemonClient.INSTANCE.getStorage().getParty().getPosition(selectedPokemon.getUuid()) >= 0;
            CobblemonNetwork.sendToServer(new BenchMovePacket(
                    isParty,
                    selectedPokemon.getUuid(),
                    selectedMove.getTemplate(),
                    null));
            // Clears the selection so the widget no longer points at the move being forgotten.
            movesWidget.selectMove(null);
            summary.playSound(CobblemonSounds.GUI_CLICK);
            // Back to the main side screen
            summary.displaySideScreen(0, null);
            return true;
        }
        return false;
    }

    /**
     * Lowest level at which the form learns the move by level-up. Returns null when either
     * argument is null, the form has no learnset, or the move is not a level-up move. Example: a
     * move listed under levels 30 and 12 yields 12.
     */
    public static Integer requiredLevel(Pokemon pokemon, MoveTemplate move) {
        if (pokemon == null || move == null) {
            return null;
        }
        Learnset learnset = pokemon.getForm().getMoves();
        if (learnset == null) {
            return null;
        }
        return learnset.getLevelUpMoves().entrySet().stream()
                .filter(entry -> entry.getValue().contains(move))
                .map(Map.Entry::getKey)
                .min(Integer::compareTo)
                .orElse(null);
    }

    /**
     * Rebuilds the list in Category order: LEVEL_UP, then EGG, then TM. A move name already shown,
     * compared in lower case, is not repeated in a later section, so a move learnable both by
     * level-up and by TM appears only under level-up. Moves the Pokemon already knows are left
     * out.
     */
    private static void populate(MoveSwapScreen screen, Pokemon displayed) {
        ((MoveSwapScreenAccess) screen).cqs$clearMoveEntries();
        Set<String> displayedMoves = new HashSet<>();
        for (Category category : Category.values()) {
            List<MoveTemplate> candidates = category == Category.LEVEL_UP
                    ? levelUpOptions(displayed)
                    : otherOptions(displayed, category);
            List<MoveTemplate> options = new ArrayList<>();
            for (MoveTemplate option : candidates) {
                // The known-move check runs first, so a known move never claims its name in
                // displayedMoves.
                if (!isCurrentlyKnown(displayed, option) && displayedMoves.add(option.getName().toLowerCase())) {
                    options.add(option);
                }
            }

            // The forget entry belongs only to the level-up section and needs more than one
            // current move plus a move being replaced. When it is available, the level-up section
            // is shown even if it has no options.
            boolean forgetAvailable = category == Category.LEVEL_UP
                    && displayed.getMoveSet().getMoves().size() > 1
                    && screen.getReplacedMove() != null;
            if (options.isEmpty() && !forgetAvailable) {
                continue;
            }

            // A header is a slot with no move and zero PP stages; recording it in CATEGORY_HEADERS
            // is what lets rendering treat it as a label.
            MoveSwapScreen.MoveSlot header = new MoveSwapScreen.MoveSlot(screen, null, 0, displayed);
            CATEGORY_HEADERS.put(header, category);
            screen.addEntry(header);
            for (MoveTemplate option : options) {
                // Reuses the PP raise stages of a benched copy with the same template, taking the
                // first match; moves never benched start at 0.
                BenchedMove benchedEntry = null;
                for (BenchedMove candidate : displayed.getBenchedMoves()) {
                    if (Objects.equals(candidate.getMoveTemplate(), option)) {
                        benchedEntry = candidate;
                        break;
                    }
                }
                MoveSwapScreen.MoveSlot slot = new MoveSwapScreen.MoveSlot(
                        screen,
                        option,
                        benchedEntry == null ? 0 : benchedEntry.getPpRaisedStages(),
                        displayed);
                screen.addEntry(slot);
            }
            if (forgetAvailable) {
                // No-move slot at the end of the level-up section, told apart from a header only
                // by its absence from CATEGORY_HEADERS.
                screen.addEntry(new MoveSwapScreen.MoveSlot(screen, null, 0, displayed));
            }
        }
        // Scrolls back to the top, since the previous scroll position referred to the old entries.
        screen.setScrollAmount(0.0D);
    }

    /**
     * Level-up moves sorted by level, then by case-insensitive display name. Levels are visited in
     * ascending order and putIfAbsent keeps the first, so a move learned at 5 and 20 is placed at
     * 5. Relearnable moves found in none of the level-up, egg or TM lists get Integer.MAX_VALUE,
     * which sorts them after every real level, alphabetically among themselves.
     */
    private static List<MoveTemplate> levelUpOptions(Pokemon displayed) {
        Learnset learnset = displayed.getForm().getMoves();
        if (learnset == null) {
            return List.of();
        }

        Map<MoveTemplate, Integer> moves = new LinkedHashMap<>();
        learnset.getLevelUpMoves().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> entry.getValue().forEach(move -> moves.putIfAbsent(move, entry.getKey())));

        Set<MoveTemplate> categorizedMoves = new HashSet<>(moves.keySet());
        categorizedMoves.addAll(learnset.getEggMoves());
        categorizedMoves.addAll(learnset.getTmMoves());
        for (MoveTemplate move : displayed.getRelearnableMoves()) {
            if (!categorizedMoves.contains(move)) {
                moves.putIfAbsent(move, Integer.MAX_VALUE);
            }
        }

        return moves.entrySet().stream()
                .sorted(Map.Entry.<MoveTemplate, Integer>comparingByValue()
                        .thenComparing(entry -> entry.getKey().getDisplayName().getString(), String.CASE_INSENSITIVE_ORDER))
                .map(Map.Entry::getKey)
                .toList();
    }

    /**
     * Uses egg moves for EGG and TM moves for any other category, removes duplicates and sorts by
     * case-insensitive display name. Returns an empty list when the form has no learnset.
     */
    private static List<MoveTemplate> otherOptions(Pokemon pokemon, Category category) {
        Learnset learnset = pokemon.getForm().getMoves();
        if (learnset == null) {
            return List.of();
        }
        List<MoveTemplate> moves = category == Category.EGG ? learnset.getEggMoves() : learnset.getTmMoves();
        return moves.stream()
                .distinct()
                .sorted(Comparator.comparing(move -> move.getDisplayName().getString(), String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * Compares templates against the current move set only; benched moves do not count as known.
     */
    private static boolean isCurrentlyKnown(Pokemon pokemon, MoveTemplate template) {
        return pokemon.getMoveSet().getMoves().stream()
                .anyMatch(move -> Objects.equals(move.getTemplate(), template));
    }

    private enum Category {
        LEVEL_UP("level_up"),
        EGG("egg"),
        TM("tm");

        private final String key;

        Category(String key) {
            this.key = key;
        }

        /**
         * The translation key is built from the enum's key: EGG gives
         * text.cobblemon_qol_suite.move_swap.category.egg. The label is styled yellow and bold.
         */
        private Component label() {
            return Component.translatable("text.cobblemon_qol_suite.move_swap.category." + this.key)
                    .copy()
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        }
    }
}
