/*
 * Shows a floating info panel for whichever battle tile the mouse is over: its name, level, types
 * that deal more than normal damage to it, ability, held item and moves. Each frame must call
 * beginFrame first, then captureHoveredTile for each drawn tile, then render. captureHoveredTile
 * only proposes a candidate, and render decides which tile the panel follows, animates the slide
 * and draws it. For opponents, observeMessages reads battle log translation keys and stores moves,
 * abilities and items per Pokémon UUID; details and revealedOpponentInfo read that store. All
 * state is static and is wiped whenever the battle id changes.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.gui.MoveCategoryIcon;
import com.cobblemon.mod.common.client.gui.TypeIcon;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static state and static entry points; the private constructor keeps it from being
 * instantiated.
 */
public final class BattlePokemonInfoPanelRenderer {
    /**
     * Every drawn component is restyled with this font, so text does not pick up a font from the
     * component it was copied from.
     */
    private static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath("minecraft", "default");
    /**
     * Width bounds used only by layout; compact panels are clamped into this range, and
     * non-compact ones only by the maximum.
     */
    private static final int MIN_WIDTH = 92;
    private static final int MAX_WIDTH = 240;
    /**
     * Vertical offsets from the panel top: the header rule sits at 19, the section label at 22 and
     * the first row of type icons at 32.
     */
    private static final int HEADER_HEIGHT = 19;
    private static final int WEAKNESS_LABEL_Y = 22;
    private static final int WEAKNESS_ICON_Y = 32;
    /**
     * Each type cell is 31 px wide and each row 11 px tall; drawWeaknesses draws at most two rows.
     */
    private static final int WEAKNESS_CELL_WIDTH = 31;
    private static final int MIN_WEAKNESS_COLUMNS = 1;
    private static final int MAX_WEAKNESS_COLUMNS = 7;
    private static final int WEAKNESS_ROW_HEIGHT = 11;
    /**
     * Horizontal gap between the ability and item column on the left and the moves column on the
     * right.
     */
    private static final int COLUMN_GAP = 8;
    private static final int MOVE_ROW_HEIGHT = 10;
    /**
     * The panel slides 9 px while the animation runs from 0 to 1 over 240 ms. The 140 ms grace
     * keeps the panel up briefly after the pointer leaves a tile.
     */
    private static final int SLIDE_DISTANCE = 9;
    private static final long SLIDE_DURATION_NANOS = 240_000_000L;
    private static final long HOVER_GRACE_NANOS = 140_000_000L;

    /**
     * Keyed by battle Pokémon UUID and filled only from battle messages; ensureBattle and clear
     * empty it.
     */
    private static final Map<UUID, RevealedInfo> REVEALED_INFO = new HashMap<>();

    /**
     * candidate is reset by beginFrame and set by captureHoveredTile during the frame. current is
     * the tile the panel follows, and it survives across frames so the panel can fade out.
     */
    private static HoveredTile candidate;
    private static HoveredTile current;
    private static UUID battleId;
    /**
     * Zero means no earlier frame, so the first render uses a delta of 0.
     */
    private static long lastRenderNanos;
    private static long lastHoveredNanos;
    /**
     * Raw animation progress in 0..1; render eases it before using it as an offset.
     */
    private static float animation;

    private BattlePokemonInfoPanelRenderer() {
    }

    /**
     * Must run before any captureHoveredTile call in the frame, because it clears the candidate
     * those calls fill. When no battle is active, it resets all state.
     */
    public static void beginFrame() {
        candidate = null;
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            clear();
            return;
        }
        ensureBattle(battle);
        BattlePartyPreviewRenderer.beginFrame(battle);
    }

    /**
     * Rebuilds the tile rectangle from the same geometry the battle UI uses and tests the mouse
     * against it. If several tiles contain the pointer, the last call in the frame wins.
     */
    public static void captureHoveredTile(ActiveClientBattlePokemon active, boolean left, int rank, boolean compact) {
        if (active == null || active.getBattlePokemon() == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (minecraft == null || battle == null) {
            return;
        }
        ensureBattle(battle);
        BattlePartyPreviewRenderer.capture(active, battle, minecraft);

        int mouseX = mouseX(minecraft);
        int mouseY = mouseY(minecraft);
        int tileWidth = compact ? 128 : 140;
        int tileHeight = compact ? 28 : 40;
        float tileX = active.getXDisplacement();
        // Example: tile sizes are 140×40 normally and 128×28 compact, and ranks are spaced 40 or
        // 30 px apart.
        int actorOffset = actorOffset(active);
        int rankSpacing = compact ? 30 : 40;
        // Left tiles add the actor offset, and right tiles mirror it. Example: non-compact, rank
        // 1, right side, 2 actors per side, offset 0 gives 10 + 40 + 10 = 60.
        int tileY = 10 + rank * rankSpacing + (left
                ? actorOffset
                : (battle.getBattleFormat().getBattleType().getActorsPerSide() - 1) * 10 - actorOffset);
        // The test is half-open, so a pointer on the right or bottom edge belongs to the next
        // tile, not this one.
        if (mouseX >= tileX && mouseX < tileX + tileWidth
                && mouseY >= tileY && mouseY < tileY + tileHeight) {
            candidate = new HoveredTile(active, isPlayerPokemon(active, minecraft),
                    left, compact, tileX, tileY, tileWidth, tileHeight);
        }
    }

    /**
     * Draws nothing but still updates the animation. It relies on the candidate set earlier in the
     * same frame.
     */
    public static void render(GuiGraphics graphics) {
        if (graphics == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Over the party sidebar, the panel vanishes at once with no fade, and the animation
        // restarts from zero next time.
        if (BattlePartyPreviewRenderer.isMouseOverSidebar(minecraft)) {
            current = null;
            candidate = null;
            animation = 0F;
            return;
        }
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (minecraft == null || minecraft.font == null || battle == null || !isBattleScreen(minecraft)) {
            current = null;
            candidate = null;
            animation = 0F;
            return;
        }

        ensureBattle(battle);
        long now = System.nanoTime();
        // Delta is in seconds, clamped to 0..0.05. After a one-second stall the animation advances
        // only 0.05 s, about 0.21 of the slide.
        float delta = lastRenderNanos == 0L
                ? 0F
                : Math.min(0.05F, Math.max(0F, (now - lastRenderNanos) / 1_000_000_000F));
        lastRenderNanos = now;

        // Computed only when no tile is hovered. This lets the pointer move from a tile onto its
        // panel without the panel fading.
        boolean pointerOnCurrentPanel = candidate == null
                && current != null
                && isMouseOverPanel(minecraft, current, battle);
        if (candidate != null) {
            // Moving straight to a different Pokémon restarts the slide from 0 instead of reusing
            // the old progress.
            if (current == null || !Objects.equals(current.key(), candidate.key())) {
                animation = 0F;
            }
            current = candidate;
            lastHoveredNanos = now;
            animation = approach(animation, 1F, delta);
        } else if (!pointerOnCurrentPanel && now - lastHoveredNanos >= HOVER_GRACE_NANOS) {
            animation = approach(animation, 0F, delta);
            // Once fully faded, the tile is dropped and nothing is drawn this frame.
            if (animation <= 0F) {
                current = null;
                return;
            }
        } else {
            animation = approach(animation, 1F, delta);
        }
        // The slot may have emptied since the tile was captured, for example after a switch or
        // faint.
        if (current == null || current.active().getBattlePokemon() == null) {
            return;
        }

        PanelDetails details = details(current, battle);
        PanelLayout layout = layout(minecraft, current, details);
        // Smootherstep 6t⁵ − 15t⁴ + 10t³: t = 0.25 gives about 0.104, and t = 0.5 gives 0.5.
        float eased = animation * animation * animation * (animation * (animation * 6F - 15F) + 10F);
        // At eased 0 the panel sits 9 px above its final position and settles down onto it.
        int renderY = layout.y() - Math.round((1F - eased) * SLIDE_DISTANCE);
        renderPanel(graphics, minecraft.font, details, layout.x(), renderY,
                layout.width(), layout.height(), layout.bodyY(), layout.visibleMoveRows());
    }

    /**
     * Each message's top-level translation key selects the handler. Matching uses prefixes, so
     * keys that extend these prefixes also match.
     */
    public static void observeMessages(ClientBattle battle, List<Component> messages) {
        if (battle == null || messages == null || messages.isEmpty()) {
            return;
        }
        ensureBattle(battle);
        for (Component message : messages) {
            String key = translationKey(message);
            if (key.startsWith("cobblemon.battle.used_move")) {
                // Argument 0 is taken as the user's name. The move is found by searching the whole
                // component tree, since its position among the arguments is not fixed here.
                ActiveClientBattlePokemon opponent = uniqueOpponentByName(battle, messageArgument(message, 0));
                MoveTemplate move = findMoveTemplate(message);
                if (opponent != null && move != null) {
                    RevealedInfo revealed = REVEALED_INFO.computeIfAbsent(
                            opponent.getBattlePokemon().getUuid(), ignored -> new RevealedInfo());
                    // Moves are de-duplicated by name and capped at four, so a fifth distinct move
                    // is ignored.
                    if (revealed.moves.stream().noneMatch(existing -> existing.getName().equals(move.getName()))
                            && revealed.moves.size() < 4) {
                        revealed.moves.add(move);
                    }
                }
                continue;
            }
            if (key.startsWith("cobblemon.battle.ability.")) {
                recordAbility(battle, key, message);
                continue;
            }
            if (key.startsWith("cobblemon.battle.item.")) {
                recordItem(battle, key, message);
            }
        }
    }

    /**
     * Full reset, including the revealed store and the party preview's own state.
     */
    public static void clear() {
        candidate = null;
        current = null;
        battleId = null;
        lastRenderNanos = 0L;
        lastHoveredNanos = 0L;
        animation = 0F;
        REVEALED_INFO.clear();
        BattlePartyPreviewRenderer.clear();
    }

    /**
     * Returns copies, so callers cannot change the store. An unknown or null id yields an empty
     * result with both known flags false.
     */
    static RevealedOpponentInfo revealedOpponentInfo(UUID pokemonId) {
        RevealedInfo revealed = pokemonId == null ? null : REVEALED_INFO.get(pokemonId);
        if (revealed == null) {
            return new RevealedOpponentInfo(null, null, List.of(), false, false);
        }
        return new RevealedOpponentInfo(
                revealed.ability == null ? null : revealed.ability.copy(),
                revealed.heldItem == null ? null : revealed.heldItem.copy(),
                List.copyOf(revealed.moves),
                revealed.abilityKnown,
                revealed.heldItemKnown);
    }

    private static void renderPanel(GuiGraphics graphics, Font font, PanelDetails details,
            int x, int y, int width, int height, int bodyY, int visibleMoveRows) {
        // The accent is split into float channels in 0..1 to tint the frame.
        float red = ((details.accent() >>> 16) & 0xFF) / 255F;
        float green = ((details.accent() >>> 8) & 0xFF) / 255F;
        float blue = (details.accent() & 0xFF) / 255F;
        BattleTooltipFrameRenderer.render(graphics, x, y, width, height, 0, red, green, blue);

        graphics.pose().pushPose();
        // Text is raised to z 201 and the item icon to 202, so they draw in front of content at
        // lower depth.
        graphics.pose().translate(0F, 0F, 201F);

        Component name = defaultFont(details.battlePokemon().getDisplayName());
        graphics.drawString(font, name, x + 8, y + 7, 0xFFE5E9E6, true);
        Component level = Component.translatable(
                "text.cobblemon_qol_suite.battle.switch.level",
                details.battlePokemon().getLevel())
                .withStyle(style -> style.withFont(DEFAULT_FONT));
        graphics.drawString(font, level, x + width - 8 - font.width(level), y + 7, 0xFF9BA7A3, true);
        // The header rule uses alpha 0xA0, and the divider below the type grid uses a fainter
        // 0x70.
        drawRule(graphics, x + 8, y + HEADER_HEIGHT, width - 16, details.accent(), 0xA0);

        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.info.weaknesses")
                .withStyle(style -> style.withFont(DEFAULT_FONT)), x + 8, y + WEAKNESS_LABEL_Y,
                0xFF9BA7A3, true);
        drawWeaknesses(graphics, font, details.weaknesses(), x + 8, y + WEAKNESS_ICON_Y, width);
        int weaknessRows = weaknessRows(details.weaknesses(), weaknessColumns(width));
        // The divider follows the grid's row count. With two rows it lands at y + 32 + 22 + 2 = y
        // + 56.
        int dividerY = y + WEAKNESS_ICON_Y + weaknessRows * WEAKNESS_ROW_HEIGHT + 2;
        drawRule(graphics, x + 8, dividerY, width - 16, details.accent(), 0x70);

        int contentY = dividerY + 5;
        // Example at width 240: leftWidth = (240 − 16 − 8) / 2 = 108, rightX = x + 124, rightWidth
        // = 240 − 124 − 8 = 108.
        int leftWidth = (width - 16 - COLUMN_GAP) / 2;
        int rightX = x + 8 + leftWidth + COLUMN_GAP;
        int rightWidth = width - (rightX - x) - 8;

        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.info.ability")
                .withStyle(style -> style.withFont(DEFAULT_FONT)), x + 8, contentY, 0xFF9BA7A3, true);
        Component ability = defaultFont(details.ability() == null ? Component.literal("???") : details.ability());
        List<FormattedCharSequence> abilityRows = font.split(ability, leftWidth);
        // The ability name wraps to at most two 9 px lines.
        drawRows(graphics, font, abilityRows, 2, x + 8, contentY + 10, 9, 0xFFD0D8D4);

        // Offset 31 leaves room for the ability label and its two wrapped lines.
        int itemLabelY = contentY + 31;
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.info.held_item")
                .withStyle(style -> style.withFont(DEFAULT_FONT)), x + 8, itemLabelY, 0xFF9BA7A3, true);
        // The 16 px item icon shifts the name 18 px right and narrows its wrap width by the same
        // amount; only one line is drawn.
        if (!details.heldItem().isEmpty()) {
            graphics.pose().pushPose();
            graphics.pose().translate(0F, 0F, 202F);
            graphics.renderItem(details.heldItem(), x + 7, itemLabelY + 10);
            graphics.pose().popPose();
        }
        Component itemName = defaultFont(details.heldItemName() == null
                ? Component.literal("???") : details.heldItemName());
        drawRows(graphics, font, font.split(itemName, leftWidth - (details.heldItem().isEmpty() ? 0 : 18)),
                1, x + 8 + (details.heldItem().isEmpty() ? 0 : 18), itemLabelY + 13, 9, 0xFFD0D8D4);

        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.info.moves")
                .withStyle(style -> style.withFont(DEFAULT_FONT)), rightX, contentY, 0xFF9BA7A3, true);
        // movesRevealed is true only in the player branch of details, so "none" appears only for a
        // player Pokémon with an empty move set.
        if (details.moves().isEmpty()) {
            Component message = Component.translatable(details.movesRevealed()
                    ? "text.cobblemon_qol_suite.battle.info.none"
                    : "text.cobblemon_qol_suite.battle.info.not_revealed");
            graphics.drawString(font, defaultFont(message), rightX, contentY + 11, 0xFF9BA7A3, true);
        } else {
            // Layout may allow fewer rows than there are moves on short screens; the extra moves
            // are not drawn.
            int count = Math.min(visibleMoveRows, details.moves().size());
            for (int index = 0; index < count; index++) {
                MoveTemplate move = details.moves().get(index);
                int moveY = contentY + 11 + index * MOVE_ROW_HEIGHT;
                // partyPokemon is null for opponents, so the effective type is computed without a
                // party Pokémon.
                ElementalType type = move.getEffectiveElementalType(details.partyPokemon());
                if (type != null) {
                    new TypeIcon(rightX, moveY, type, null, false, true, 0F, 0F, 0.8F).render(graphics);
                }
                new MoveCategoryIcon(rightX + 11, moveY + 1, move.getDamageCategory(), 0.8F).render(graphics);
                Component moveName = defaultFont(move.getDisplayName());
                // 25 px is reserved for the type and category icons, with at least 8 px left for
                // text. Only the first wrapped line is drawn.
                List<FormattedCharSequence> moveRows = font.split(moveName, Math.max(8, rightWidth - 25));
                if (!moveRows.isEmpty()) {
                    graphics.drawString(font, moveRows.getFirst(), rightX + 24, moveY + 1, 0xFFD0D8D4, true);
                }
            }
        }
        graphics.pose().popPose();
    }

    /**
     * There are three cases. A player Pokémon found in the party shows its full data. An opponent
     * shows only what messages revealed. A player-side tile with no party match shows "???"
     * everywhere. Types come from the species form matching the current aspects.
     */
    private static PanelDetails details(HoveredTile tile, ClientBattle battle) {
        ClientBattlePokemon battlePokemon = tile.active().getBattlePokemon();
        Pokemon partyPokemon = tile.playerSide() ? findPartyPokemon(tile.active(), battlePokemon) : null;
        List<ElementalType> types = new ArrayList<>();
        battlePokemon.getSpecies().getForm(battlePokemon.getState().getCurrentAspects())
                .getTypes().forEach(types::add);
        List<Weakness> weaknesses = weaknesses(types);

        Component ability;
        ItemStack heldItem = ItemStack.EMPTY;
        Component heldItemName;
        List<MoveTemplate> moves;
        boolean movesRevealed;
        boolean itemRevealed;
        boolean abilityRevealed;

        if (tile.playerSide() && partyPokemon != null) {
            Ability pokemonAbility = partyPokemon.getAbility();
            ability = pokemonAbility == null ? null : CobblemonLangResolver.resolveComponent(
                    pokemonAbility.getDisplayName(), pokemonAbility.getName());
            ItemStack stack = partyPokemon.heldItem();
            heldItem = stack == null ? ItemStack.EMPTY : stack;
            heldItemName = heldItem.isEmpty()
                    ? Component.translatable("text.cobblemon_qol_suite.battle.info.none")
                    : heldItem.getHoverName();
            moves = partyPokemon.getMoveSet() == null
                    ? List.of()
                    : partyPokemon.getMoveSet().getMoves().stream().map(Move::getTemplate).limit(4).toList();
            movesRevealed = true;
            itemRevealed = true;
            abilityRevealed = true;
        } else if (!tile.playerSide()) {
            RevealedInfo revealed = REVEALED_INFO.get(battlePokemon.getUuid());
            ability = revealed == null ? null : revealed.ability;
            heldItemName = revealed != null && revealed.heldItemKnown
                    ? (revealed.heldItem == null
                    ? Component.translatable("text.cobblemon_qol_suite.battle.info.none")
                    : revealed.heldItem)
                    : null;
            moves = revealed == null ? List.of() : List.copyOf(revealed.moves);
            movesRevealed = revealed != null && !revealed.moves.isEmpty();
            itemRevealed = revealed != null && revealed.heldItemKnown;
            abilityRevealed = revealed != null && revealed.abilityKnown;
        } else {
            ability = null;
            heldItemName = null;
            moves = List.of();
            movesRevealed = false;
            itemRevealed = false;
            abilityRevealed = false;
        }

        // Unrevealed fields always show "???", overriding whatever the branches set.
        if (!abilityRevealed) {
            ability = Component.literal("???");
        }
        if (!itemRevealed) {
            heldItemName = Component.literal("???");
        }
        if (partyPokemon == null && tile.playerSide()) {
            heldItem = ItemStack.EMPTY;
        }

        // With no types, a neutral grey is used. Otherwise the first type's colour is blended
        // toward that grey.
        int accent = tintForFrame(types.isEmpty()
                ? 0xA6AEAB
                : types.getFirst().getPrimaryColor());
        return new PanelDetails(
                battlePokemon, partyPokemon, types, weaknesses, ability, heldItem, heldItemName,
                moves, movesRevealed, itemRevealed, abilityRevealed, accent);
    }

    /**
     * Example: a compact panel on a 640 px scaled screen gets (640 − 288) / 2 = 176 px. A
     * non-compact panel gets min(240, screenWidth − 8).
     */
    private static PanelLayout layout(Minecraft minecraft, HoveredTile tile, PanelDetails details) {
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        int width = tile.compact()
                ? Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, (screenWidth - 280 - 8) / 2))
                : Math.min(MAX_WIDTH, screenWidth - 8);
        int rows = weaknessRows(details.weaknesses(), weaknessColumns(width));
        // With one grid row, bodyY = 32 + 11 + 7 = 50, so requiredHeight = 116.
        int bodyY = WEAKNESS_ICON_Y + rows * WEAKNESS_ROW_HEIGHT + 7;
        int requiredHeight = bodyY + 66;
        int height = Math.min(Math.max(48, screenHeight - 8), requiredHeight);
        // Move rows fit in whatever height is left. For 116 high and bodyY 50: (116 − 50 − 17) /
        // 10 = 4 rows.
        int maxMoveRows = Math.max(0, (height - bodyY - 17) / MOVE_ROW_HEIGHT);
        int visibleMoveRows = Math.min(details.moves().size(), maxMoveRows);

        int x;
        int y;
        // Compact panels go beside the tile, toward the screen centre. If that would cross a 4 px
        // screen margin, they drop below the tile, aligned to its outer edge.
        if (tile.compact()) {
            int sideX = tile.left()
                    ? Math.round(tile.tileX()) + tile.tileWidth() + 4
                    : Math.round(tile.tileX()) - width - 4;
            if (sideX < 4 || sideX + width > screenWidth - 4) {
                x = tile.left() ? Math.round(tile.tileX()) : Math.round(tile.tileX()) + tile.tileWidth() - width;
                y = tile.tileY() + tile.tileHeight() + 3;
            } else {
                x = sideX;
                y = tile.tileY();
            }
        } else {
            x = tile.left() ? Math.round(tile.tileX())
                    : Math.round(tile.tileX()) + tile.tileWidth() - width;
            y = tile.tileY() + tile.tileHeight() + 3;
        }

        x = Math.max(4, Math.min(x, screenWidth - width - 4));
        // If the panel overflows the bottom, it flips above the tile. If there is no room above
        // either, it is pinned to the bottom margin.
        if (y + height > screenHeight - 4) {
            int above = tile.tileY() - height - 3;
            y = above >= 4 ? above : screenHeight - height - 4;
        }
        // Final clamp. Because height is at most screenHeight − 8 whenever the screen exceeds 56
        // px, the panel stays within 4 px margins.
        y = Math.max(4, Math.min(y, screenHeight - height - 4));
        return new PanelLayout(x, y, width, height, bodyY, visibleMoveRows);
    }

    /**
     * Rebuilds the details and layout so the hit box matches what render draws. It uses the
     * settled position and ignores the slide offset.
     */
    private static boolean isMouseOverPanel(Minecraft minecraft, HoveredTile tile, ClientBattle battle) {
        PanelDetails details = details(tile, battle);
        PanelLayout layout = layout(minecraft, tile, details);
        int x = mouseX(minecraft);
        int y = mouseY(minecraft);
        return x >= layout.x() && x < layout.x() + layout.width()
                && y >= layout.y() && y < layout.y() + layout.height();
    }

    /**
     * Cells fill row by row, up to two rows. Example: 7 columns and 16 entries show 14 and "+2" at
     * x + 6·31 + 22 = x + 208 on the second row.
     */
    private static void drawWeaknesses(GuiGraphics graphics, Font font, List<Weakness> weaknesses,
            int x, int y, int panelWidth) {
        if (weaknesses.isEmpty()) {
            Component none = Component.translatable("text.cobblemon_qol_suite.battle.info.no_weaknesses")
                    .withStyle(style -> style.withFont(DEFAULT_FONT));
            graphics.drawString(font, none, x, y + 1, 0xFFD0D8D4, true);
            return;
        }

        int columns = weaknessColumns(panelWidth);
        int visible = Math.min(weaknesses.size(), columns * 2);
        for (int index = 0; index < visible; index++) {
            Weakness weakness = weaknesses.get(index);
            int column = index % columns;
            int row = index / columns;
            int iconX = x + column * WEAKNESS_CELL_WIDTH;
            int iconY = y + row * WEAKNESS_ROW_HEIGHT;
            new TypeIcon(iconX, iconY, weakness.type(), null, false, true, 0F, 0F, 0.75F)
                    .render(graphics);
            graphics.drawString(font, multiplier(weakness.multiplier()), iconX + 12, iconY + 1,
                    weakness.multiplier() >= 4 ? 0xFFFF7777 : 0xFFFFC56B, true);
        }
        if (weaknesses.size() > visible) {
            int lastX = x + (columns - 1) * WEAKNESS_CELL_WIDTH + 22;
            graphics.drawString(font, "+" + (weaknesses.size() - visible), lastX, y + 11, 0xFF9BA7A3, true);
        }
    }

    /**
     * For each attacking type in the chart, the entries for all defender types are multiplied
     * together. Example: 2 and 2 give 4 and are kept, while 2 and 0.5 give 1 and are dropped. A
     * type missing any entry is skipped.
     */
    private static List<Weakness> weaknesses(List<ElementalType> defenderTypes) {
        Map<ElementalType, Map<ElementalType, Double>> chart = AIUtility.INSTANCE.getTypeEffectiveness();
        if (chart == null || chart.isEmpty() || defenderTypes == null || defenderTypes.isEmpty()) {
            return List.of();
        }
        List<Weakness> result = new ArrayList<>();
        for (Map.Entry<ElementalType, Map<ElementalType, Double>> attack : chart.entrySet()) {
            double multiplier = 1D;
            boolean known = true;
            for (ElementalType defenderType : defenderTypes) {
                Double typeMultiplier = attack.getValue().get(defenderType);
                if (typeMultiplier == null) {
                    known = false;
                    break;
                }
                multiplier *= typeMultiplier;
            }
            if (known && multiplier > 1D) {
                result.add(new Weakness(attack.getKey(), multiplier));
            }
        }
        // Sorting by lowercase name gives a stable order, whatever the chart's map iteration order
        // is.
        result.sort(Comparator.comparing(weakness -> weakness.type().getName().toLowerCase(Locale.ROOT)));
        return result;
    }

    /**
     * Ceiling division clamped to 1..2. Zero entries still reserve one row for the fallback label,
     * and 9 entries over 7 columns need 2.
     */
    private static int weaknessRows(List<Weakness> weaknesses, int columns) {
        return Math.max(1, Math.min(2, (weaknesses.size() + columns - 1) / columns));
    }

    /**
     * Used by both layout and drawing, so the row count the layout reserves matches the rows
     * drawn.
     */
    private static int weaknessColumns(int panelWidth) {
        // Usable width excludes the 8 px margins on both sides. At 240 px, 224 / 31 gives 7
        // columns. At 92 px, 76 / 31 gives 2, so the cells stay inside the panel.
        return Math.max(MIN_WEAKNESS_COLUMNS,
                Math.min(MAX_WEAKNESS_COLUMNS, (panelWidth - 16) / WEAKNESS_CELL_WIDTH));
    }

    /**
     * The ability id is the key's suffix. For "trace", the name is argument 1 and the ability
     * argument 2. For "generic", "replace" and "receiver", the ability is argument 1. Any other id
     * is turned into the ability's own translation key.
     */
    private static void recordAbility(ClientBattle battle, String key, Component message) {
        String abilityId = key.substring("cobblemon.battle.ability.".length());
        Component pokemonName;
        Component ability;
        if (abilityId.equals("trace")) {
            pokemonName = messageArgument(message, 1);
            ability = messageArgument(message, 2);
        } else {
            pokemonName = messageArgument(message, 0);
            ability = abilityId.equals("generic") || abilityId.equals("replace") || abilityId.equals("receiver")
                    ? messageArgument(message, 1)
                    : Component.translatable("cobblemon.ability." + abilityId);
        }
        ActiveClientBattlePokemon opponent = uniqueOpponentByName(battle, pokemonName);
        if (opponent == null || ability == null) {
            return;
        }
        RevealedInfo revealed = REVEALED_INFO.computeIfAbsent(
                opponent.getBattlePokemon().getUuid(), ignored -> new RevealedInfo());
        // A later message overwrites the stored ability, so the panel shows the most recent one.
        revealed.ability = ability.copy();
        revealed.abilityKnown = true;
    }

    /**
     * The entry is created as soon as the opponent matches, even if no item argument follows.
     */
    private static void recordItem(ClientBattle battle, String key, Component message) {
        String itemEvent = key.substring("cobblemon.battle.item.".length());
        Component pokemonName = messageArgument(message, 0);
        ActiveClientBattlePokemon opponent = uniqueOpponentByName(battle, pokemonName);
        if (opponent == null) {
            return;
        }
        RevealedInfo revealed = REVEALED_INFO.computeIfAbsent(
                opponent.getBattlePokemon().getUuid(), ignored -> new RevealedInfo());
        // "eat" marks the item as known but gone, so details shows "none" instead of "???".
        if (itemEvent.equals("eat")) {
            revealed.heldItem = null;
            revealed.heldItemKnown = true;
            return;
        }
        Component item = messageArgument(message, 1);
        if (item != null) {
            revealed.heldItem = item.copy();
            revealed.heldItemKnown = true;
        }
    }

    /**
     * Names are compared after normalizing, across every active Pokémon on all sides. Two Pokémon
     * with the same name make the result null.
     */
    private static ActiveClientBattlePokemon uniqueOpponentByName(ClientBattle battle, Component name) {
        if (name == null || name.getString().isBlank()) {
            return null;
        }
        Minecraft minecraft = Minecraft.getInstance();
        UUID playerId = minecraft != null && minecraft.player != null
                ? minecraft.player.getUUID() : null;
        String normalizedName = normalize(name.getString());
        ActiveClientBattlePokemon match = null;
        int matchCount = 0;
        boolean matchIsOpponent = false;
        for (ClientBattleSide side : battle.getSides()) {
            // A side counts as the player's when one of its actors has the player's UUID. With no
            // local player, every side counts as an opponent.
            boolean playerSide = playerId != null && side.getActors().stream()
                    .anyMatch(actor -> playerId.equals(actor.getUuid()));
            for (ActiveClientBattlePokemon active : side.getActiveClientBattlePokemon()) {
                ClientBattlePokemon pokemon = active.getBattlePokemon();
                if (pokemon == null
                        || !normalize(pokemon.getDisplayName().getString()).equals(normalizedName)) {
                    continue;
                }
                match = active;
                matchIsOpponent = !playerSide;
                matchCount++;
            }
        }
        // Only a single match that belongs to an opponent is trusted.
        return matchCount == 1 && matchIsOpponent ? match : null;
    }

    /**
     * Finds the party entry whose UUID equals the battle Pokémon's; returns null if the actor or
     * its party list is absent.
     */
    private static Pokemon findPartyPokemon(ActiveClientBattlePokemon active, ClientBattlePokemon battlePokemon) {
        if (active.getActor() == null || battlePokemon == null || active.getActor().getPokemon() == null) {
            return null;
        }
        return active.getActor().getPokemon().stream()
                .filter(pokemon -> battlePokemon.getUuid().equals(pokemon.getUuid()))
                .findFirst()
                .orElse(null);
    }

    private static boolean isPlayerPokemon(ActiveClientBattlePokemon active, Minecraft minecraft) {
        return active.getActor() != null
                && minecraft.player != null
                && minecraft.player.getUUID().equals(active.getActor().getUuid());
    }

    /**
     * Searches depth first: its own key, then its arguments, then its siblings, returning the
     * first real move. Keys ending in ".desc" are skipped.
     */
    private static MoveTemplate findMoveTemplate(Component component) {
        if (component == null) {
            return null;
        }
        if (component.getContents() instanceof TranslatableContents translated) {
            String key = translated.getKey();
            if (key.startsWith("cobblemon.move.") && !key.endsWith(".desc")) {
                MoveTemplate template = Moves.getByNameOrDummy(key.substring("cobblemon.move.".length()));
                // Unknown names come back as a Dummy template, which is filtered out so the search
                // goes on.
                if (!(template instanceof MoveTemplate.Dummy)) {
                    return template;
                }
            }
            for (Object argument : translated.getArgs()) {
                if (argument instanceof Component child) {
                    MoveTemplate template = findMoveTemplate(child);
                    if (template != null) {
                        return template;
                    }
                }
            }
        }
        for (Component sibling : component.getSiblings()) {
            MoveTemplate template = findMoveTemplate(sibling);
            if (template != null) {
                return template;
            }
        }
        return null;
    }

    /**
     * Arguments that are not components are wrapped as literals of their toString form.
     * Out-of-range or null arguments give null.
     */
    private static Component messageArgument(Component message, int index) {
        if (message == null || !(message.getContents() instanceof TranslatableContents translated)) {
            return null;
        }
        Object[] arguments = translated.getArgs();
        if (index < 0 || index >= arguments.length || arguments[index] == null) {
            return null;
        }
        Object argument = arguments[index];
        return argument instanceof Component component ? component : Component.literal(argument.toString());
    }

    /**
     * Returns an empty string for non-translatable messages, so every prefix check in
     * observeMessages fails.
     */
    private static String translationKey(Component component) {
        return component != null && component.getContents() instanceof TranslatableContents translated
                ? translated.getKey() : "";
    }

    private static String normalize(String value) {
        // Only letters and digits survive, so case, spaces and punctuation do not affect name
        // matching. For example, "Mr. Mime" becomes "mrmime".
        return value.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static void drawRows(GuiGraphics graphics, Font font, List<FormattedCharSequence> rows,
            int maxRows, int x, int y, int rowHeight, int color) {
        for (int index = 0; index < Math.min(maxRows, rows.size()); index++) {
            graphics.drawString(font, rows.get(index), x, y + index * rowHeight, color, true);
        }
    }

    /**
     * The given alpha replaces the colour's own top byte. Example: 0xA0 with 0xFF8899AA gives
     * 0xA08899AA.
     */
    private static void drawRule(GuiGraphics graphics, int x, int y, int width, int color, int alpha) {
        graphics.fill(x, y, x + width, y + 1, (alpha << 24) | (color & 0x00FFFFFF));
    }

    private static Component defaultFont(Component component) {
        return component.copy().withStyle(style -> style.withFont(DEFAULT_FONT));
    }

    private static String multiplier(double value) {
        // Rounds to the nearest integer, so 4.0 shows "×4".
        return "×" + (int) Math.round(value);
    }

    /**
     * Each channel is three quarters source and one quarter neutral grey, always fully opaque.
     * Example: red 0xFF with neutral 0xA6 gives (765 + 166) / 4 = 232.
     */
    private static int tintForFrame(int primaryColor) {
        int color = primaryColor & 0x00FFFFFF;
        int red = tintChannel((color >>> 16) & 0xFF, 0xA6);
        int green = tintChannel((color >>> 8) & 0xFF, 0xAE);
        int blue = tintChannel(color & 0xFF, 0xAB);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private static int tintChannel(int source, int neutral) {
        return (source * 3 + neutral) / 4;
    }

    /**
     * Reads the digit at index 1 of the id. "…1" and "…2" give 0, while "…3" and "…4" give 10, so
     * actors pair up per 10 px step.
     */
    private static int actorOffset(ActiveClientBattlePokemon active) {
        String showdownId = active.getActorShowdownId();
        if (showdownId == null || showdownId.length() < 2 || !Character.isDigit(showdownId.charAt(1))) {
            return 0;
        }
        return ((showdownId.charAt(1) - '1') / 2) * 10;
    }

    /**
     * Converts raw window pixels to GUI-scaled units. Example: 960 on a 1920 px window scaled to
     * 480 gives 240.
     */
    private static int mouseX(Minecraft minecraft) {
        return (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth()
                / minecraft.getWindow().getScreenWidth());
    }

    private static int mouseY(Minecraft minecraft) {
        return (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight()
                / minecraft.getWindow().getScreenHeight());
    }

    /**
     * No open screen also counts, so the panel shows during plain battle view.
     */
    private static boolean isBattleScreen(Minecraft minecraft) {
        return minecraft.screen == null
                || minecraft.screen instanceof BattleGUI
                || minecraft.screen instanceof ChatScreen;
    }

    /**
     * Moves linearly at 1 / 0.24 per second. A 0.016 s frame steps about 0.067, so a full slide
     * takes roughly 15 frames.
     */
    private static float approach(float value, float target, float delta) {
        if (value < target) {
            return Math.min(target, value + delta * 1_000_000_000F / SLIDE_DURATION_NANOS);
        }
        return Math.max(target, value - delta * 1_000_000_000F / SLIDE_DURATION_NANOS);
    }

    /**
     * Called by every public frame and message entry point. A new battle id drops all revealed
     * data and hover state before anything else runs.
     */
    private static void ensureBattle(ClientBattle battle) {
        UUID nextId = battle.getBattleId();
        if (!Objects.equals(battleId, nextId)) {
            battleId = nextId;
            REVEALED_INFO.clear();
            candidate = null;
            current = null;
            animation = 0F;
        }
    }

    /**
     * tileX stays a float because it comes straight from the tile's displacement. It is rounded
     * only in layout.
     */
    private record HoveredTile(ActiveClientBattlePokemon active, boolean playerSide, boolean left,
            boolean compact, float tileX, int tileY, int tileWidth, int tileHeight) {
        private UUID pokemonId() {
            ClientBattlePokemon pokemon = active.getBattlePokemon();
            return pokemon == null ? null : pokemon.getUuid();
        }

        /**
         * Combines side and UUID, and render compares it to detect a switch to another Pokémon. A
         * missing UUID gives the literal text "null".
         */
        private String key() {
            UUID id = pokemonId();
            return (playerSide ? "player:" : "opponent:") + id;
        }
    }

    private record Weakness(ElementalType type, double multiplier) {
    }

    private record PanelDetails(
            ClientBattlePokemon battlePokemon,
            Pokemon partyPokemon,
            List<ElementalType> types,
            List<Weakness> weaknesses,
            Component ability,
            ItemStack heldItem,
            Component heldItemName,
            List<MoveTemplate> moves,
            boolean movesRevealed,
            boolean itemRevealed,
            boolean abilityRevealed,
            int accent) {
    }

    private record PanelLayout(int x, int y, int width, int height, int bodyY, int visibleMoveRows) {
    }

    /**
     * The known flags are kept apart from the values: heldItem null with heldItemKnown true means
     * the item is gone, not unknown.
     */
    private static final class RevealedInfo {
        private Component ability;
        private Component heldItem;
        private boolean abilityKnown;
        private boolean heldItemKnown;
        private final List<MoveTemplate> moves = new ArrayList<>();
    }

    /**
     * Read-only snapshot handed to other classes in the package by revealedOpponentInfo.
     */
    record RevealedOpponentInfo(
            Component ability,
            Component heldItem,
            List<MoveTemplate> moves,
            boolean abilityKnown,
            boolean heldItemKnown) {
    }
}
