/*
 * Builds and draws a fixed-width detail panel for a Pokémon in battle: name, level, types, HP bar,
 * status, ability, held item, stats, moves and a coverage section that rates its damaging moves
 * against the opposing active Pokémon. Three entry points gather the data: render for a hovered
 * switch tile, renderSidebar with a live Pokemon, and renderSidebar with only revealed opponent
 * info. Each one packs a PokemonDetails record and a screen anchor into renderPanel. renderPanel
 * first works out every row offset relative to the panel top, then sizes and clamps the panel to
 * the screen and draws the frame. drawDetails then paints each section at those precomputed
 * offsets.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ShowdownPokemon;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.gui.MoveCategoryIcon;
import com.cobblemon.mod.common.client.gui.TypeIcon;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleSwitchPokemonSelection;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the detail panel shown for a hovered switch tile or a battle sidebar entry.
 */
public final class BattleSwitchTooltipRenderer {
    /**
     * Forced onto text by panelText so that names and components carrying another font still
     * render in the vanilla default font.
     */
    private static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath("minecraft", "default");
    /**
     * Panel width in GUI-scaled pixels; text wraps at WIDTH - 16, leaving an 8-pixel margin on
     * each side that every x + 8 offset below relies on.
     */
    private static final int WIDTH = 176;
    private static final int LINE_HEIGHT = 9;
    private static final int MOVE_ROW_HEIGHT = 10;
    private static final int STAT_ROW_HEIGHT = 9;
    private static final int BOTTOM_PADDING = 6;
    /**
     * Parallel to STATS cell for cell, so a key and its Stat must share the same row and column. A
     * null cell is skipped by drawStatRow, leaving three cells in the first row and two in the
     * second.
     */
    private static final String[][] STAT_KEYS = {
            {"attack", "defense", "special_attack"},
            {"special_defense", "speed", null}
    };
    private static final Stat[][] STATS = {
            {Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK},
            {Stats.SPECIAL_DEFENCE, Stats.SPEED, null}
    };

    /**
     * Static helpers only; never instantiated.
     */
    private BattleSwitchTooltipRenderer() {}

    /**
     * Only draws when the mouse is over a tile that carries a Pokemon; otherwise it returns
     * without drawing anything.
     */
    public static void render(
            final GuiGraphics graphics,
            final BattleSwitchPokemonSelection selection,
            final int mouseX,
            final int mouseY
    ) {
        if (graphics == null || selection == null) return;

        // When several tiles report hovered, the first one in tile order wins.
        final BattleSwitchPokemonSelection.SwitchTile hovered = selection.getTiles().stream()
                .filter(tile -> tile.isHovered(mouseX, mouseY))
                .findFirst()
                .orElse(null);
        if (hovered == null || hovered.getPokemon() == null) return;

        final var minecraft = net.minecraft.client.Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) return;

        final int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        final int tileLeft = Math.round(hovered.getX());
        // Distinct rounded tile X positions in ascending order; a tile's index in this list is its
        // column number.
        final List<Integer> columns = selection.getTiles().stream()
                .map(tile -> Math.round(tile.getX()))
                .distinct()
                .sorted()
                .toList();
        // Rounded Y positions of every tile in the hovered tile's column, sorted; the middle one
        // anchors the panel so it stays put while the mouse moves within a column.
        final List<Integer> rows = selection.getTiles().stream()
                .filter(tile -> Math.round(tile.getX()) == tileLeft)
                .map(tile -> Math.round(tile.getY()))
                .sorted()
                .toList();
        // indexOf yields -1 when the rounded X is not found; the clamp then treats the tile as
        // column 0.
        final int columnIndex = Math.max(0, columns.indexOf(tileLeft));
        // Tiles in the left half of the columns (rounded up) open the panel on their left.
        final boolean leftSide = columnIndex < (columns.size() + 1) / 2;
        final Pokemon pokemon = hovered.getPokemon();
        // Takes the middle entry: with 3 rows index 1, with 4 rows index 2, the lower of the two
        // middles.
        final int rowTop = rows.isEmpty() ? Math.round(hovered.getY()) : rows.get(rows.size() / 2);

        // Left-side tiles put the panel's right edge 6 pixels before the tile. Right-side tiles
        // start it 100 pixels past the tile's left edge, which is 94 plus a 6-pixel gap.
        final int candidateX = leftSide
                ? tileLeft - WIDTH - 6
                : tileLeft + 94 + 6;
        // The outer position is used only if the whole panel stays at least 4 pixels inside both
        // screen edges.
        final boolean outsideFits = candidateX >= 4 && candidateX + WIDTH <= screenWidth - 4;
        final int columnLeft = columns.isEmpty() ? tileLeft : columns.getFirst();
        // Fallback sits left of the leftmost column, clamped into [4, screenWidth - WIDTH - 4].
        // For example, with screenWidth 400 and columnLeft 100, 100 - 182 = -82 clamps up to 4, so
        // the panel then overlaps the tiles.
        final int insideX = Math.max(4, Math.min(columnLeft - WIDTH - 6, screenWidth - WIDTH - 4));
        final int x = outsideFits ? candidateX : insideX;
        // The panel is centred on the middle tile of the hovered column.
        final int rowCenterY = rowTop + 14;

        // The Showdown condition string, when it parses, takes priority over the Pokemon's own
        // health; the tile's fainted flag forces HP to zero.
        final HealthDisplay health = getHealthDisplay(
                hovered.getShowdownPokemon().getCondition(), hovered.isFainted(), pokemon);
        // The request's active Pokémon serves as the reference for coverage, which picks out the
        // battlers not allied with it.
        renderPanel(graphics, pokemonDetails(pokemon, health),
                selection.getRequest().getActivePokemon(), x, rowCenterY, 24);
    }

    /**
     * Sidebar variant for a Pokemon object. Health comes from the matching Showdown side entry
     * when one exists and from the Pokemon itself otherwise.
     */
    static void renderSidebar(
            final GuiGraphics graphics,
            final Pokemon pokemon,
            final int sidebarEdgeX,
            final int rowCenterY,
            final boolean left
    ) {
        final var minecraft = net.minecraft.client.Minecraft.getInstance();
        final var battle = CobblemonClient.INSTANCE.getBattle();
        // Without a client battle or a local player there is no side data and no actor, so nothing
        // is drawn.
        if (battle == null || minecraft.player == null) return;

        // Looks up this Pokémon by UUID across every pending request's side; the result is null
        // when no request lists it, and getHealthDisplay then uses the Pokemon's stored HP.
        final String condition = battle.getPendingActionRequests().stream()
                .filter(request -> request.getSide() != null)
                .flatMap(request -> request.getSide().getPokemon().stream())
                .filter(candidate -> pokemon.getUuid().equals(candidate.getUuid()))
                .findFirst()
                .map(ShowdownPokemon::getCondition)
                .orElse(null);
        // The local player's first active Pokémon is the reference for coverage; it is null when
        // the player is not an actor or has nothing active, which leaves coverage empty.
        final var actor = battle.getParticipatingActor(minecraft.player.getUUID());
        final Targetable focusedPokemon = actor == null || actor.getActivePokemon().isEmpty()
                ? null
                : actor.getActivePokemon().getFirst();

        // A condition containing "fnt" counts as fainted, so HP shows 0 whatever numbers precede
        // it.
        renderPanel(graphics, pokemonDetails(pokemon,
                        getHealthDisplay(condition, condition != null && condition.contains("fnt"), pokemon)), focusedPokemon,
                sidebarX(sidebarEdgeX, left), rowCenterY, 24);
    }

    /**
     * Sidebar variant for an opponent known only through revealed info. details.pokemon is null,
     * so stats show dashes, moves have no PP and coverage is skipped.
     */
    static void renderSidebar(
            final GuiGraphics graphics,
            final Component name,
            final int level,
            final List<ElementalType> types,
            final float healthRatio,
            final String statusId,
            final BattlePokemonInfoPanelRenderer.RevealedOpponentInfo revealed,
            final int sidebarEdgeX,
            final int rowCenterY,
            final boolean left
    ) {
        // Three states: not yet revealed, revealed as absent (null, shown as none), or the
        // revealed component itself.
        final Component ability = revealed.abilityKnown()
                ? revealed.ability() == null ? Component.translatable("text.cobblemon_qol_suite.battle.info.none") : revealed.ability()
                : Component.translatable("text.cobblemon_qol_suite.battle.info.not_revealed");
        final Component heldItem = revealed.heldItemKnown()
                ? revealed.heldItem() == null ? Component.translatable("text.cobblemon_qol_suite.battle.info.none") : revealed.heldItem()
                : Component.translatable("text.cobblemon_qol_suite.battle.info.not_revealed");
        // The HP text is a rounded percentage: a healthRatio of 0.634 gives round(63.4) = 63,
        // shown as "~63%", and the bar uses the raw ratio.
        final var details = new PokemonDetails(null, name, level, types,
                new HealthDisplay("~" + Math.round(healthRatio * 100.0F) + "%", healthRatio),
                getStatusDisplay(statusId), ability, heldItem, ItemStack.EMPTY, revealed.moves());
        renderPanel(graphics, details, null,
                sidebarX(sidebarEdgeX, left), rowCenterY, 24);
    }

    /**
     * When left is true the panel starts 6 pixels right of the edge; otherwise it ends 6 pixels
     * left of it. The result is then clamped to a 4-pixel screen margin, with the lower bound
     * winning on a narrow screen.
     */
    private static int sidebarX(final int sidebarEdgeX, final boolean left) {
        final int screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        return Math.max(4, Math.min(left ? sidebarEdgeX + 6 : sidebarEdgeX - WIDTH - 6,
                screenWidth - WIDTH - 4));
    }

    /**
     * Packs a live Pokemon into PokemonDetails. An empty item name here later hides the held-item
     * row, and the move list is capped at four templates.
     */
    private static PokemonDetails pokemonDetails(final Pokemon pokemon, final HealthDisplay health) {
        final List<ElementalType> types = new ArrayList<>();
        // Types come from the form matching the Pokemon's current aspects, so form-specific types
        // are used.
        pokemon.getSpecies().getForm(pokemon.getAspects()).getTypes().forEach(types::add);
        final Component ability = pokemon.getAbility() == null ? Component.empty()
                : CobblemonLangResolver.resolveComponent(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName());
        final ItemStack heldItem = pokemon.heldItem();
        // A null move set yields an empty list, which drawDetails shows as a none placeholder.
        final List<MoveTemplate> heldMoves = pokemon.getMoveSet() == null ? List.of()
                : pokemon.getMoveSet().getMoves().stream().limit(4).map(Move::getTemplate).toList();
        return new PokemonDetails(pokemon, pokemon.getDisplayName(false), pokemon.getLevel(), types,
                health, getStatusDisplay(pokemon), ability,
                heldItem.isEmpty() ? Component.empty() : heldItem.getHoverName(), heldItem, heldMoves);
    }

    /**
     * All row offsets are relative to the panel's top y, so layout can be computed before y is
     * known; y is only chosen once the final height is clamped.
     */
    private static void renderPanel(
            final GuiGraphics graphics,
            final PokemonDetails details,
            final Targetable focusedPokemon,
            final int x,
            final int anchorCenterY,
            final int textureTopOffset
    ) {
        final var minecraft = net.minecraft.client.Minecraft.getInstance();
        final var font = minecraft.font;
        final List<ElementalType> types = details.types();
        final Component abilityName = panelText(details.ability());
        // A blank ability name produces no ability text, and the blank check on the next statement
        // then skips the row entirely.
        final Component abilityText = abilityName.getString().isBlank()
                ? Component.empty()
                : Component.translatable("text.cobblemon_qol_suite.battle.switch.ability", abilityName);
        List<FormattedCharSequence> abilityLines = abilityText.getString().isBlank()
                ? List.of()
                : font.split(abilityText, WIDTH - 16);
        // Ability and status are each cut to two wrapped lines so they cannot push the fixed
        // sections down further.
        if (abilityLines.size() > 2) abilityLines = abilityLines.subList(0, 2);
        final HealthDisplay health = details.health();
        final StatusDisplay status = details.status();
        List<FormattedCharSequence> statusLines = status.isVisible()
                ? font.split(status.line(), WIDTH - 16)
                : List.of();
        if (statusLines.size() > 2) statusLines = statusLines.subList(0, 2);
        final ItemStack heldItem = details.heldItem();
        final List<MoveTemplate> heldMoves = details.moves();

        // Optional rows are stacked below the health bar; -1 marks a row that is not shown.
        int nextY = 56;
        final int statusTop = statusLines.isEmpty() ? -1 : nextY;
        if (!statusLines.isEmpty()) nextY += statusLines.size() * LINE_HEIGHT + 2;
        final int abilityTop = abilityLines.isEmpty() ? -1 : nextY;
        if (!abilityLines.isEmpty()) nextY += abilityLines.size() * LINE_HEIGHT + 2;
        final int heldItemTop = details.itemName().getString().isBlank() ? -1 : nextY;
        if (!details.itemName().getString().isBlank()) nextY += 12;
        // Example with no status, one ability line and an item: ability at 56 moves nextY to 67,
        // and the item at 67 moves it to 79. That gives statsTitleY 81, statsY 92, nextY 113,
        // movesTitleY 118 and firstMoveY 130.
        final int statsTitleY = nextY + 2;
        final int statsY = statsTitleY + LINE_HEIGHT + 2;
        nextY = statsY + STAT_ROW_HEIGHT * 2 + 3;
        final int movesTitleY = nextY + 5;
        final int firstMoveY = nextY + LINE_HEIGHT + 8;
        final int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        final int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        // A screen too small to fit the panel with margins draws nothing; the layout values above
        // are unused in that case.
        if (screenWidth < WIDTH + 8 || screenHeight < 64) return;

        final int availableHeight = screenHeight - 8;
        // Reserves at least one row so the placeholder has room, but never more rows than fit. For
        // example, screenHeight 200 gives (192 - 130 - 6) / 10 = 5, so four moves all show; a very
        // short screen can make it 0.
        final int visibleMoves = Math.min(Math.max(1, heldMoves.size()),
                Math.max(0, (availableHeight - firstMoveY - BOTTOM_PADDING) / MOVE_ROW_HEIGHT));
        // Recomputed on every call, including the type chart lookups and damage estimates for each
        // opposing target.
        List<CoverageLine> coverageLines = getCoverageLines(font, focusedPokemon, details.pokemon());
        final int coverageTitleY = firstMoveY + visibleMoves * MOVE_ROW_HEIGHT + 5;
        final int firstCoverageY = coverageTitleY + LINE_HEIGHT + 3;
        // Rows are 9 pixels each, plus a 2-pixel gap between entries but not after the last, which
        // matches the drawing loop in drawDetails.
        final int coverageHeight = coverageLines.stream().mapToInt(CoverageLine::height).sum()
                + Math.max(0, coverageLines.size() - 1) * 2;
        final int baseHeight = firstMoveY + visibleMoves * MOVE_ROW_HEIGHT + BOTTOM_PADDING;
        // Coverage is dropped entirely when it would not fit on screen.
        if (!coverageLines.isEmpty() && firstCoverageY + coverageHeight + BOTTOM_PADDING > availableHeight) {
            coverageLines = List.of();
        }
        // Example without coverage and with four moves at firstMoveY 130: 130 + 40 + 6 = 176.
        int height = coverageLines.isEmpty()
                ? baseHeight
                : firstCoverageY + coverageHeight + BOTTOM_PADDING;
        // At least 88 pixels tall unless the screen is shorter.
        height = Math.max(Math.min(88, availableHeight), Math.min(availableHeight, height));
        // The frame tint follows the first type's primary colour, with a fixed grey when there are
        // no types.
        final int panelAccent = tintForFrame(types.isEmpty() ? 0xA6AEAB : types.getFirst().getPrimaryColor());
        // Centres the panel on the anchor, then clamps it to a 4-pixel margin. If the panel is
        // taller than the screen allows, the top margin wins.
        final int y = Math.max(4, Math.min(anchorCenterY - height / 2, screenHeight - height - 4));

        // The frame takes the accent as separate red, green and blue floats in the 0 to 1 range.
        BattleTooltipFrameRenderer.render(graphics, x, y, WIDTH, height, textureTopOffset,
                colorChannel(panelAccent, 16), colorChannel(panelAccent, 8), colorChannel(panelAccent, 0));

        drawDetails(graphics, font, details, types, health, status, statusLines, statusTop,
                abilityLines, abilityTop, heldItem, heldItemTop, statsTitleY, statsY, heldMoves,
                visibleMoves, movesTitleY, firstMoveY, coverageLines, coverageTitleY,
                firstCoverageY, panelAccent, x, y);
    }

    /**
     * Paints every section at the offsets renderPanel computed; the pose push here is matched by
     * the pop at the end, so the depth shift does not leak to later drawing.
     */
    private static void drawDetails(
            final GuiGraphics graphics,
            final net.minecraft.client.gui.Font font,
            final PokemonDetails details,
            final List<ElementalType> types,
            final HealthDisplay health,
            final StatusDisplay status,
            final List<FormattedCharSequence> statusLines,
            final int statusTop,
            final List<FormattedCharSequence> abilities,
            final int abilityTop,
            final ItemStack heldItem,
            final int heldItemTop,
            final int statsTitleY,
            final int statsY,
            final List<MoveTemplate> heldMoves,
            final int visibleMoves,
            final int movesTitleY,
            final int firstMoveY,
            final List<CoverageLine> coverageLines,
            final int coverageTitleY,
            final int firstCoverageY,
            final int panelAccent,
            final int x,
            final int y
    ) {
        graphics.pose().pushPose();
        // Lifts all panel content to depth 201 so it draws in front of things rendered at lower
        // depth.
        graphics.pose().translate(0.0F, 0.0F, 201.0F);
        drawIdentityAndHealth(graphics, font, details, types, health, panelAccent, x, y);

        if (!statusLines.isEmpty()) {
            // A 2-pixel bar in the status colour runs beside the status lines, shortened by one
            // pixel at each end.
            graphics.fill(x + 8, y + statusTop + 1, x + 10, y + statusTop + statusLines.size() * LINE_HEIGHT - 1,
                    status.color());
            for (int index = 0; index < statusLines.size(); index++) {
                graphics.drawString(font, statusLines.get(index), x + 14, y + statusTop + index * LINE_HEIGHT, 0xFFD0D8D4);
            }
        }
        // The ability list is empty whenever abilityTop is -1, so the -1 offset is never used
        // here.
        for (int index = 0; index < abilities.size(); index++) {
            graphics.drawString(font, abilities.get(index), x + 8, y + abilityTop + index * LINE_HEIGHT, 0xFFD0D8D4);
        }
        // A -1 offset means the item name was blank and the row has no reserved space.
        if (heldItemTop >= 0) {
            if (!heldItem.isEmpty()) {
                // The item icon is drawn at half scale.
                graphics.pose().pushPose();
                // The half-scale icon is 8 pixels wide, which is why the text shifts from x + 8 to
                // x + 20 when an icon is present.
                graphics.pose().translate(x + 8, y + heldItemTop, 1.0F);
                graphics.pose().scale(0.5F, 0.5F, 1.0F);
                graphics.renderItem(heldItem, 0, 0);
                graphics.pose().popPose();
            }
            final int itemTextX = heldItem.isEmpty() ? x + 8 : x + 20;
            final Component heldItemName = panelText(details.itemName());
            final Component heldItemText = Component.translatable("text.cobblemon_qol_suite.battle.switch.held_item",
                    heldItemName).withStyle(style -> style.withFont(DEFAULT_FONT));
            // The wrap width runs from the text start to the right margin; only the first line is
            // drawn, so long item names are cut rather than wrapped.
            final List<FormattedCharSequence> itemLines = font.split(heldItemText, x + WIDTH - 8 - itemTextX);
            if (!itemLines.isEmpty()) {
                graphics.drawString(font, itemLines.getFirst(), itemTextX, y + heldItemTop, 0xFFD0D8D4);
            }
        }

        drawAccentRule(graphics, x + 8, y + statsTitleY - 3, WIDTH - 16, panelAccent, 0x55);
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.switch.stats"), x + 8, y + statsTitleY, 0xFF9BA7A3);
        // With no Pokemon the stat rows still draw their labels, with dashes as values.
        drawStatRow(graphics, font, details.pokemon(), statsY, 0, x, y);
        drawStatRow(graphics, font, details.pokemon(), statsY + STAT_ROW_HEIGHT, 1, x, y);

        drawAccentRule(graphics, x + 8, y + movesTitleY - 3, WIDTH - 16, panelAccent, 0x55);
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.switch.moves"), x + 8, y + movesTitleY, 0xFFE5E9E6);
        // With no moves, opponents show not revealed because details.pokemon is null, while own
        // Pokémon show none.
        if (heldMoves.isEmpty() && visibleMoves > 0) {
            graphics.drawString(font, Component.translatable(details.pokemon() == null
                    ? "text.cobblemon_qol_suite.battle.info.not_revealed"
                    : "text.cobblemon_qol_suite.battle.info.none"), x + 8, y + firstMoveY, 0xFFD0D8D4);
        }
        // heldMoves for a live Pokemon are the first four moves of the same move set, so the same
        // index fetches the matching live Move for PP. Opponents get a null live move, and their
        // PP column stays blank.
        for (int index = 0; index < Math.min(visibleMoves, heldMoves.size()); index++) {
            final Move liveMove = details.pokemon() == null
                    ? null : details.pokemon().getMoveSet().getMoves().get(index);
            drawMoveRow(graphics, font, heldMoves.get(index), liveMove, details.pokemon(), firstMoveY + index * MOVE_ROW_HEIGHT, x, y);
        }

        if (!coverageLines.isEmpty()) {
            drawAccentRule(graphics, x + 8, y + coverageTitleY - 3, WIDTH - 16, panelAccent, 0x55);
            graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.battle.switch.coverage.title"),
                    x + 8, y + coverageTitleY, 0xFF9BA7A3);
            // Each entry's rows advance 9 pixels apiece, then 2 pixels separate entries, matching
            // the coverageHeight computed in renderPanel.
            int textY = firstCoverageY;
            for (final CoverageLine line : coverageLines) {
                for (final FormattedCharSequence text : line.rows()) {
                    graphics.drawString(font, text, x + 8, y + textY, line.color());
                    textY += LINE_HEIGHT;
                }
                textY += 2;
            }
        }
        graphics.pose().popPose();
    }

    /**
     * Fixed header rows: name and level at +8, an accent rule at +19, types at +23, the HP label
     * at +36 and a 3-pixel bar at +47, which is why optional rows start at 56.
     */
    private static void drawIdentityAndHealth(
            final GuiGraphics graphics,
            final net.minecraft.client.gui.Font font,
            final PokemonDetails details,
            final List<ElementalType> types,
            final HealthDisplay health,
            final int panelAccent,
            final int x,
            final int y
    ) {
        final Component name = panelText(details.name());
        final Component level = panelText(Component.translatable("text.cobblemon_qol_suite.battle.switch.level", details.level()));
        final int levelX = x + WIDTH - 8 - font.width(level);
        // The name is clipped to one line in the space left of the right-aligned level, never
        // narrower than 12 pixels.
        final List<FormattedCharSequence> nameLines = font.split(name, Math.max(12, levelX - x - 16));
        if (!nameLines.isEmpty()) graphics.drawString(font, nameLines.getFirst(), x + 8, y + 8, 0xFFF1F3F0);
        graphics.drawString(font, level, levelX, y + 8, 0xFF9BA7A3);

        drawAccentRule(graphics, x + 8, y + 19, WIDTH - 16, panelAccent, 0x80);
        drawTypes(graphics, font, types, x, y + 23);

        final Component hpLabel = Component.translatable("text.cobblemon_qol_suite.battle.switch.hp");
        final Component hpValue = Component.literal(health.text());
        graphics.drawString(font, hpLabel, x + 8, y + 36, 0xFF9BA7A3);
        graphics.drawString(font, hpValue, x + WIDTH - 8 - font.width(hpValue), y + 36, 0xFFE5E9E6);
        final int barX = x + 8;
        final int barY = y + 47;
        final int barWidth = WIDTH - 16;
        graphics.fill(barX, barY, barX + barWidth, barY + 3, 0xFF30373A);
        // The bar colour changes at ratios above one half and above one fifth. For example, ratio
        // 0.3 fills round(160 * 0.3) = 48 pixels in the middle colour; at zero fill only the dark
        // track is drawn.
        final int fillWidth = Math.round(barWidth * health.ratio());
        if (fillWidth > 0) {
            final int color = health.ratio() > 0.5F ? 0xFF67D58E
                    : health.ratio() > 0.2F ? 0xFFE6C75B : 0xFFE16A68;
            graphics.fill(barX, barY, barX + fillWidth, barY + 3, color);
        }
    }

    /**
     * The type icon sits at x + 8, the category icon at x + 19, the name from x + 35, and PP is
     * right-aligned. An empty PP string leaves the whole remaining width to the name.
     */
    private static void drawMoveRow(
            final GuiGraphics graphics,
            final net.minecraft.client.gui.Font font,
            final MoveTemplate move,
            final Move liveMove,
            final Pokemon pokemon,
            final int rowY,
            final int x,
            final int y
    ) {
        final int iconY = y + rowY;
        // The effective type is resolved against the given Pokemon, which is null for opponents
        // shown from revealed info.
        new TypeIcon(x + 8, iconY, move.getEffectiveElementalType(pokemon), null, false, true, 0.0F, 0.0F, 1.0F).render(graphics);
        new MoveCategoryIcon(x + 19, iconY, move.getDamageCategory(), 1.0F).render(graphics);
        final String pp = liveMove == null ? "" : liveMove.getCurrentPp() + "/" + liveMove.getMaxPp();
        final int ppX = x + WIDTH - 8 - font.width(pp);
        final int maxNameWidth = Math.max(12, ppX - (x + 35) - 5);
        final List<FormattedCharSequence> nameLines = font.split(panelText(move.getDisplayName()), maxNameWidth);
        if (!nameLines.isEmpty()) graphics.drawString(font, nameLines.getFirst(), x + 35, iconY, 0xFFD0D8D4);
        graphics.drawString(font, pp, ppX, iconY, 0xFF9BA7A3);
    }

    private static void drawStatRow(
            final GuiGraphics graphics,
            final net.minecraft.client.gui.Font font,
            final Pokemon pokemon,
            final int rowY,
            final int rowIndex,
            final int x,
            final int y
    ) {
        // Each cell is 54 pixels wide, with its value right-aligned 50 pixels from the cell start.
        for (int column = 0; column < STAT_KEYS[rowIndex].length; column++) {
            final String key = STAT_KEYS[rowIndex][column];
            if (key == null) continue;
            final int cellX = x + 8 + column * 54;
            final Component label = Component.translatable("text.cobblemon_qol_suite.battle.switch.stat." + key);
            final Component value = Component.literal(pokemon == null
                    ? "—"
                    : Integer.toString(pokemon.getStat(STATS[rowIndex][column])));
            graphics.drawString(font, label, cellX, y + rowY, 0xFF9BA7A3);
            graphics.drawString(font, value, cellX + 50 - font.width(value), y + rowY, 0xFFD0D8D4);
        }
    }

    /**
     * Parses a Showdown condition such as "45/120 par": the first token "45/120" gives 45 and 120,
     * so the ratio is 0.375 and the text is "45/120". A malformed or missing condition falls back
     * to the Pokemon's stored health. The Pokemon must not be null.
     */
    private static HealthDisplay getHealthDisplay(final String condition, final boolean fainted, final Pokemon pokemon) {
        int maximumHealth = Math.max(0, pokemon.getMaxHealth());
        int currentHealth = pokemon.getCurrentHealth();
        if (condition != null && !condition.isBlank()) {
            // Splits once on whitespace to take only the HP token before any status or fnt suffix.
            final String primaryCondition = condition.trim().split("\\s+", 2)[0];
            // The -1 limit keeps trailing empty parts, so "45/" still yields two parts, fails to
            // parse and falls back to the stored health.
            final String[] parts = primaryCondition.split("/", -1);
            if (parts.length == 2) {
                try {
                    currentHealth = Integer.parseInt(parts[0]);
                    maximumHealth = Integer.parseInt(parts[1]);
                } catch (final NumberFormatException ignored) {
                    currentHealth = pokemon.getCurrentHealth();
                    maximumHealth = pokemon.getMaxHealth();
                }
            }
        }
        if (fainted) currentHealth = 0;
        maximumHealth = Math.max(0, maximumHealth);
        // Clamps current HP into [0, max]. For example, a parsed "130/120" shows as 120/120, and a
        // zero max shows a dash with an empty bar.
        currentHealth = Math.max(0, Math.min(currentHealth, maximumHealth));
        final float ratio = maximumHealth == 0 ? 0.0F : (float) currentHealth / maximumHealth;
        return new HealthDisplay(maximumHealth > 0 ? currentHealth + "/" + maximumHealth : "—", ratio);
    }

    /**
     * A Pokemon with no status, or a status wrapper with no status inside, gets an invisible
     * display.
     */
    private static StatusDisplay getStatusDisplay(final Pokemon pokemon) {
        if (pokemon.getStatus() == null || pokemon.getStatus().getStatus() == null) return new StatusDisplay(Component.empty(), 0);
        return getStatusDisplay(pokemon.getStatus().getStatus().getShowdownName());
    }

    /**
     * Maps Showdown status abbreviations case-insensitively; unknown or null codes give an empty
     * line, which isVisible reports as hidden.
     */
    private static StatusDisplay getStatusDisplay(final String status) {
        if (status == null) return new StatusDisplay(Component.empty(), 0);
        return switch (status.toLowerCase(java.util.Locale.ROOT)) {
            case "brn" -> status("burned", 0xFFE99A55);
            case "frz" -> status("frozen", 0xFF75CBEA);
            case "par" -> status("paralyzed", 0xFFE6C75B);
            // Regular and bad poison share one colour and differ only in the translation key.
            case "psn", "tox" -> status(status.equalsIgnoreCase("tox") ? "badly_poisoned" : "poisoned", 0xFFB879D5);
            case "slp" -> status("asleep", 0xFFA88BD9);
            default -> new StatusDisplay(Component.empty(), 0);
        };
    }

    /**
     * Wraps the localized status name in a shared status label.
     */
    private static StatusDisplay status(final String key, final int color) {
        return new StatusDisplay(Component.translatable("text.cobblemon_qol_suite.battle.switch.status",
                Component.translatable("text.cobblemon_qol_suite.battle.switch.status." + key)), color);
    }

    private record HealthDisplay(String text, float ratio) {}

    /**
     * The colour is used only for the bar beside the lines; the blank check decides whether the
     * status rows get space at all.
     */
    private record StatusDisplay(Component line, int color) {
        private boolean isVisible() {
            return !line.getString().isBlank();
        }
    }

    private record CoverageLine(List<FormattedCharSequence> rows, int color) {
        /**
         * Counts only text rows; the 2-pixel gaps between entries are added separately by callers.
         */
        private int height() {
            return rows.size() * LINE_HEIGHT;
        }
    }

    /**
     * pokemon is null for opponents shown from revealed info; stats, PP and coverage all check for
     * that and degrade to placeholders.
     */
    private record PokemonDetails(
            Pokemon pokemon,
            Component name,
            int level,
            List<ElementalType> types,
            HealthDisplay health,
            StatusDisplay status,
            Component ability,
            Component itemName,
            ItemStack heldItem,
            List<MoveTemplate> moves
    ) {}

    /**
     * Returns empty when there is no Pokemon, no moves, no reference battler, no type chart or no
     * damaging moves. Otherwise it adds one entry for each active battler that is not allied with
     * the reference.
     */
    private static List<CoverageLine> getCoverageLines(
            final net.minecraft.client.gui.Font font, final Targetable attacker, final Pokemon pokemon
    ) {
        if (pokemon == null || pokemon.getMoveSet() == null || pokemon.getMoveSet().getMoves().isEmpty()) return List.of();
        if (attacker == null) return List.of();
        final var typeChart = com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility.INSTANCE.getTypeEffectiveness();
        if (typeChart == null || typeChart.isEmpty()) return List.of();
        // Status moves are dropped by their category name, so only damaging moves compete.
        final List<Move> damagingMoves = pokemon.getMoveSet().getMoves().stream()
                .filter(move -> !"status".equalsIgnoreCase(move.getDamageCategory().getName()))
                .toList();
        if (damagingMoves.isEmpty()) return List.of();

        final List<CoverageLine> coverage = new ArrayList<>();
        for (final var target : attacker.getAllActivePokemon()) {
            // Skips allies of the reference battler and anything that is not a client active
            // Pokémon.
            if (target == null || attacker.isAllied(target) || !(target instanceof ActiveClientBattlePokemon activeTarget)) continue;
            final var targetPokemon = activeTarget.getBattlePokemon();
            if (targetPokemon == null) continue;
            // The -1 sentinel lets the first move with a known multiplier win when neither has a
            // damage estimate, because any multiplier of 0 or more beats -1.
            double bestMultiplier = -1.0;
            Move bestMove = null;
            BattleMoveTooltipRenderer.DamageEstimate bestDamage = null;
            for (final Move move : damagingMoves) {
                final ElementalType type = move.getTemplate().getEffectiveElementalType(pokemon);
                final Map<ElementalType, Double> attackerChart = typeChart.get(type);
                if (attackerChart == null) continue;
                double multiplier = 1.0;
                boolean known = true;
                // The multiplier is the product over the defender's current-form types. For
                // example, chart entries 2.0 and 0.5 give 1.0, and if any entry is missing the
                // move is skipped for this target.
                for (final ElementalType defenderType : targetPokemon.getSpecies()
                        .getForm(targetPokemon.getState().getCurrentAspects()).getTypes()) {
                    final Double value = attackerChart.get(defenderType);
                    if (value == null) {
                        known = false;
                        break;
                    }
                    multiplier *= value;
                }
                if (!known) continue;
                final BattleMoveTooltipRenderer.DamageEstimate damage = BattleMoveTooltipRenderer.estimateDamage(
                        pokemon, null, move.getTemplate(), targetPokemon, multiplier);
                if (isBetterPreview(damage, multiplier, bestDamage, bestMultiplier)) {
                    bestMultiplier = multiplier;
                    bestMove = move;
                    bestDamage = damage;
                }
            }
            // A target for which no move had a complete chart entry gets no line.
            if (bestMove == null) continue;
            final Component targetName = panelText(targetPokemon.getDisplayName());
            // A best multiplier of 0 or less means every compared move is resisted entirely, so
            // the line names only the target.
            final Component text = bestMultiplier <= 0.0
                    ? Component.translatable("text.cobblemon_qol_suite.battle.switch.coverage.none", targetName)
                    : Component.translatable("text.cobblemon_qol_suite.battle.switch.coverage.target", targetName,
                            panelText(bestMove.getDisplayName()), formatMultiplier(bestMultiplier));
            final BattleMoveTooltipRenderer.DamageEstimate selectedDamage = bestDamage;
            final int color = coverageColor(bestMultiplier);
            // Copied into a mutable list so the damage and KO rows can be appended under the
            // wrapped headline.
            final List<FormattedCharSequence> rows = new ArrayList<>(font.split(text, WIDTH - 16));
            if (selectedDamage != null) {
                final Component damageText = Component.translatable(
                        "text.cobblemon_qol_suite.battle.move.damage.estimated")
                        .withStyle(style -> style.withColor(0xFF9BA7A3))
                        .append(Component.literal(" "))
                        .append(Component.translatable("text.cobblemon_qol_suite.battle.move.damage.range",
                                selectedDamage.minimumPercent(), selectedDamage.maximumPercent())
                                .withStyle(style -> style.withColor(color)));
                rows.addAll(font.split(damageText, WIDTH - 16));
                // Equal hit counts give a one-hit-KO label when the count is 1 and an exact count
                // otherwise; unequal counts give a range.
                final String koKey = selectedDamage.minimumHits() == selectedDamage.maximumHits()
                        ? selectedDamage.minimumHits() == 1
                                ? "text.cobblemon_qol_suite.battle.move.damage.ko_ohko"
                                : "text.cobblemon_qol_suite.battle.move.damage.ko_exact"
                        : "text.cobblemon_qol_suite.battle.move.damage.ko_range";
                final MutableComponent koEstimate = selectedDamage.minimumHits() == selectedDamage.maximumHits()
                        ? Component.translatable(koKey, selectedDamage.minimumHits())
                        : Component.translatable(koKey, selectedDamage.minimumHits(), selectedDamage.maximumHits());
                final Component koText = Component.translatable("text.cobblemon_qol_suite.battle.move.damage.ko_label")
                        .withStyle(style -> style.withColor(0xFF9BA7A3))
                        .append(Component.literal(" "))
                        .append(koEstimate.withStyle(style -> style.withColor(0xFFFFD36A)));
                rows.addAll(font.split(koText, WIDTH - 16));
            }
            coverage.add(new CoverageLine(rows, color));
        }
        return coverage;
    }

    /**
     * Prefers the higher maximum damage percent, then the higher minimum, then the higher type
     * multiplier, and any estimate beats no estimate. For example, 40–48% loses to 35–50% because
     * 48 is less than 50. Full ties keep the earlier move.
     */
    private static boolean isBetterPreview(
            final BattleMoveTooltipRenderer.DamageEstimate candidate, final double candidateMultiplier,
            final BattleMoveTooltipRenderer.DamageEstimate best, final double bestMultiplier
    ) {
        if (best == null && candidate != null) return true;
        if (candidate == null && best != null) return false;
        // Reaching here with a non-null candidate means best is also non-null, since the case of a
        // null best returned above.
        if (candidate != null) {
            if (candidate.maximumPercent() != best.maximumPercent()) {
                return candidate.maximumPercent() > best.maximumPercent();
            }
            if (candidate.minimumPercent() != best.minimumPercent()) {
                return candidate.minimumPercent() > best.minimumPercent();
            }
        }
        return candidateMultiplier > bestMultiplier;
    }

    /**
     * Four bands: immune, super effective, resisted, and exactly neutral.
     */
    private static int coverageColor(final double multiplier) {
        if (multiplier <= 0.0) return 0xFFFF7777;
        if (multiplier > 1.0) return 0xFF72E39A;
        if (multiplier < 1.0) return 0xFFFFC56B;
        return 0xFFCFD6D2;
    }

    /**
     * Common multipliers get compact glyphs; anything else prints the raw double, for example 1.5
     * gives "×1.5" and 8.0 gives "×8.0".
     */
    private static String formatMultiplier(final double multiplier) {
        if (multiplier == 0.0) return "×0";
        if (multiplier == 0.25) return "×¼";
        if (multiplier == 0.5) return "×½";
        if (multiplier == 1.0) return "×1";
        if (multiplier == 2.0) return "×2";
        if (multiplier == 4.0) return "×4";
        return "×" + multiplier;
    }

    /**
     * Only the first two types are drawn; a single type gets one icon with its name at x + 20.
     */
    private static void drawTypes(
            final GuiGraphics graphics,
            final net.minecraft.client.gui.Font font,
            final List<ElementalType> types,
            final int x,
            final int y
    ) {
        if (types.isEmpty()) return;
        if (types.size() == 1) {
            new TypeIcon(x + 8, y, types.getFirst(), null, false, true, 0.0F, 0.0F, 1.0F).render(graphics);
            graphics.drawString(font, panelText(types.getFirst().getDisplayName()), x + 20, y + 1, 0xFFD7DEDA);
            return;
        }
        new TypeIcon(x + 8, y, types.get(0), null, false, true, 0.0F, 0.0F, 1.0F).render(graphics);
        new TypeIcon(x + 20, y, types.get(1), null, false, true, 0.0F, 0.0F, 1.0F).render(graphics);
        final Component typeLine = panelText(types.get(0).getDisplayName())
                .append(Component.literal(" / "))
                .append(panelText(types.get(1).getDisplayName()));
        graphics.drawString(font, typeLine, x + 32, y + 1, 0xFFD7DEDA);
    }

    /**
     * Works on a copy, so the caller's component keeps its own style.
     */
    private static MutableComponent panelText(final Component text) {
        return text.copy().withStyle(style -> style.withFont(DEFAULT_FONT));
    }

    /**
     * Each channel is three quarters type colour and one quarter a fixed grey value, with alpha
     * forced opaque. For example, a red channel of 255 gives (765 + 166) / 4 = 232.
     */
    private static int tintForFrame(final int primaryType) {
        final int type = primaryType & 0x00FFFFFF;
        final int red = tintChannel((type >>> 16) & 0xFF, 166);
        final int green = tintChannel((type >>> 8) & 0xFF, 174);
        final int blue = tintChannel(type & 0xFF, 171);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    private static int tintChannel(final int channel, final int monochrome) {
        return (channel * 3 + monochrome) / 4;
    }

    /**
     * Shift 16, 8 and 0 select red, green and blue respectively, scaled to the 0 to 1 range.
     */
    private static float colorChannel(final int color, final int shift) {
        return ((color >>> shift) & 0xFF) / 255.0F;
    }

    /**
     * A 1-pixel line whose alpha byte is the given opacity: 0x55 for section dividers and 0x80 for
     * the header rule.
     */
    private static void drawAccentRule(
            final GuiGraphics graphics, final int x, final int y, final int width, final int accent, final int opacity
    ) {
        graphics.fill(x, y, x + width, y + 1, (opacity << 24) | (accent & 0x00FFFFFF));
    }
}
