/*
 * Draws a details panel for the move tile under the mouse in the battle move selection screen. The
 * panel shows the move's type and category, power with the same-type bonus, accuracy, priority,
 * effect and critical chances, the wrapped description, an optional protect-bypass note, and one
 * block per opposing target with type effectiveness and an estimated damage range. render finds
 * the hovered tile and wraps all the text, then fits the panel height to the screen and places it
 * next to the tile. renderPanelBackground and drawMoveDetails then draw using the same layout
 * constants, so the height budget and the drawing must stay in step. getEffectivenessLines passes
 * each target through estimateDamage, which uses the level-based stat and damage formulas over a
 * range of defender stats the client cannot know.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.gui.MoveCategoryIcon;
import com.cobblemon.mod.common.client.gui.TypeIcon;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.pokemon.PokemonTypes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import kotlin.Triple;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * A holder of static methods only; the private constructor keeps it from being instantiated, and
 * nothing is kept between frames.
 */
public final class BattleMoveTooltipRenderer {
    /**
     * Applied to each target's name so the name draws in the default font and bold, whatever style
     * the display name carries.
     */
    private static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath(
            "minecraft",
            "default"
    );

    /**
     * Panel width in GUI pixels. The text areas inside it (wrap widths of 154–160 and the metric
     * columns) assume about 8 pixels of margin on each side.
     */
    private static final int WIDTH = 176;
    /**
     * Lower bound on panel height, also used as the floor for the screen-derived maximum. This
     * keeps the header and metric rows visible on very short windows.
     */
    private static final int MIN_HEIGHT = 96;

    /**
     * Y offset of the first description line from the panel top. It sits just under the second
     * accent rule drawn at y + 65, and everything below it stacks from here.
     */
    private static final int DESCRIPTION_Y = 70;
    private static final int DESCRIPTION_LINE_HEIGHT = 9;
    /**
     * The protect-bypass note takes MECHANIC_GAP above it plus one MECHANIC_LINE_HEIGHT per
     * wrapped line plus MECHANIC_PADDING. For one line that is 3 + 9 + 4 = 16 pixels, and render
     * and drawMoveDetails both use that sum.
     */
    private static final int MECHANIC_LINE_HEIGHT = 9;
    private static final int MECHANIC_GAP = 3;
    private static final int MECHANIC_PADDING = 4;
    /**
     * Each effectiveness block is separated from the content above by EFFECTIVENESS_GAP. Rows
     * inside a block are separated by EFFECTIVENESS_ROW_GAP, and consecutive targets by
     * EFFECTIVENESS_TARGET_GAP.
     */
    private static final int EFFECTIVENESS_LINE_HEIGHT = 10;
    private static final int EFFECTIVENESS_GAP = 5;
    private static final int EFFECTIVENESS_ROW_GAP = 1;
    private static final int EFFECTIVENESS_TARGET_GAP = 3;
    private static final int BOTTOM_PADDING = 7;
    /**
     * Width of each of the two metric columns. Labels start at the column's left edge and values
     * are right-aligned to its right edge; the second column starts 8 pixels after the first ends.
     */
    private static final int METRIC_COLUMN_WIDTH = 76;

    /**
     * Lower-case move names, matched against template.getName() lowered with Locale.ROOT. For
     * these the critical chance shows as 100% whatever the move's crit ratio.
     */
    private static final Set<String> ALWAYS_CRITICAL_MOVES = Set.of(
            "flowertrick",
            "frostbreath",
            "stormthrow",
            "surgingstrikes",
            "wickedblow"
    );

    /**
     * Moves in this set get the green protect-bypass note under the description. Names are matched
     * in lower case, the same way as the other move sets.
     */
    private static final Set<String> PROTECT_BYPASS_MOVES = Set.of(
            "feint",
            "hyperspacefury",
            "hyperspacehole",
            "mightycleave",
            "phantomforce",
            "shadowforce"
    );

    /**
     * For these moves the damage row is marked as per hit and no hits-to-KO row is added, since
     * the estimate covers a single strike.
     */
    private static final Set<String> MULTI_HIT_MOVES = Set.of(
            "armthrust",
            "bonemerang",
            "bonerush",
            "bulletseed",
            "cometpunch",
            "doubleslap",
            "dragondarts",
            "dualchop",
            "doublehit",
            "doublekick",
            "doubleironbash",
            "furyattack",
            "furyswipes",
            "geargrind",
            "iciclespear",
            "populationbomb",
            "rockblast",
            "scaleshot",
            "spikecannon",
            "tailslap",
            "triplekick",
            "tripleaxel",
            "twinneedle",
            "watershuriken"
    );

    /**
     * One target's block: rows is the summary plus any damage, KO and stage rows, each already
     * wrapped into lines. color tints the block's left accent bar.
     */
    private record EffectivenessLine(List<List<FormattedCharSequence>> rows, int color) {
        /**
         * Counts all wrapped lines plus one row gap between rows. Three rows of one line each give
         * 3 × 10 + 2 × 1 = 32 pixels.
         */
        private int height() {
            int height = rows.stream()
                    .mapToInt(row -> row.size() * EFFECTIVENESS_LINE_HEIGHT)
                    .sum();
            return height + Math.max(0, rows.size() - 1) * EFFECTIVENESS_ROW_GAP;
        }
    }

    /**
     * Result of estimateDamage. Percentages are of the defender's maximum HP, clamped to 1–100.
     * Hits are the range of hits needed at the defender's current HP. The stages are the raw
     * stat-change values read for the attacker's attack stat and the defender's defence stat.
     */
    record DamageEstimate(
            int minimumPercent,
            int maximumPercent,
            int minimumHits,
            int maximumHits,
            int attackerStage,
            int defenderStage
    ) {}

    private BattleMoveTooltipRenderer() {}

    /**
     * Called per frame with the mouse position. It returns quietly when nothing is hovered or the
     * client font is unavailable, so calling it with no tile under the cursor is harmless.
     */
    public static void render(
            GuiGraphics graphics,
            BattleMoveSelection selection,
            int mouseX,
            int mouseY
    ) {
        if (graphics == null || selection == null) {
            return;
        }

        // Uses the first tile reporting a hover. Overlapping tiles therefore resolve in list
        // order.
        BattleMoveSelection.MoveTile hoveredTile =
                selection.getMoveTiles()
                        .stream()
                        .filter(tile -> tile.isHovered(mouseX, mouseY))
                        .findFirst()
                        .orElse(null);

        if (hoveredTile == null || hoveredTile.getMoveTemplate() == null) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft == null || minecraft.font == null) {
            return;
        }

        MoveTemplate template = hoveredTile.getMoveTemplate();
        Font font = minecraft.font;

        // Wrapped to 160 pixels, which fits inside the panel's 8-pixel side margins.
        List<FormattedCharSequence> description =
                font.split(template.getDescription(), 160);

        // The note is wrapped to 154 pixels because its text starts 5 pixels further in, after the
        // accent bar. An empty list means no note and a mechanic height of zero.
        List<FormattedCharSequence> mechanic = PROTECT_BYPASS_MOVES.contains(template.getName().toLowerCase(Locale.ROOT))
                ? font.split(Component.translatable(
                "text.cobblemon_qol_suite.battle.move.effect.protect_bypass"
        ).withStyle(style -> style.withColor(0xFF72E39A).withBold(true)), 154)
                : List.of();

        int mechanicHeight =
                mechanic.isEmpty()
                        ? 0
                        : MECHANIC_GAP
                        + mechanic.size() * MECHANIC_LINE_HEIGHT
                        + MECHANIC_PADDING;

        List<EffectivenessLine> effectiveness =
                getEffectivenessLines(font, hoveredTile);

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        // Keeps a 4-pixel margin above and below the panel. On screens shorter than MIN_HEIGHT +
        // 8, MIN_HEIGHT wins and the panel may overhang.
        int maxHeight = Math.max(MIN_HEIGHT, screenHeight - 8);

        // Space left for target blocks after the fixed header, the note, the gap above the blocks
        // and the bottom padding. For a 240-pixel screen with a one-line note: 232 − 70 − 16 − 5 −
        // 7 = 134.
        int availableEffectivenessHeight = Math.max(
                0,
                maxHeight - DESCRIPTION_Y - mechanicHeight - EFFECTIVENESS_GAP - BOTTOM_PADDING
        );

        int visibleEffectivenessCount = 0;
        int visibleEffectivenessContentHeight = 0;

        // Takes whole target blocks in order until the next one would overflow. Later targets are
        // dropped entirely rather than cut mid-block, and the gap is only counted between blocks.
        // With 134 pixels and 32-pixel blocks, four fit (32 + 35 + 35 + 35 = 137 is too much, so
        // three fit, using 102).
        for (EffectivenessLine line : effectiveness) {
            int blockHeight = line.height();
            int nextHeight =
                    visibleEffectivenessContentHeight
                            + (visibleEffectivenessCount == 0 ? 0 : EFFECTIVENESS_TARGET_GAP)
                            + blockHeight;

            if (nextHeight > availableEffectivenessHeight) {
                break;
            }

            visibleEffectivenessContentHeight = nextHeight;
            visibleEffectivenessCount++;
        }

        int effectivenessHeight = visibleEffectivenessCount == 0
                ? 0
                : EFFECTIVENESS_GAP + visibleEffectivenessContentHeight;

        // Description lines get whatever height is left after the target blocks. Effectiveness
        // takes priority, and the description is cut to as many whole lines as remain.
        int maxDescriptionLines = Math.max(
                0,
                (maxHeight
                        - DESCRIPTION_Y
                        - mechanicHeight
                        - effectivenessHeight
                        - BOTTOM_PADDING)
                        / DESCRIPTION_LINE_HEIGHT
        );

        int visibleDescriptionLines =
                Math.min(description.size(), maxDescriptionLines);

        // Grows to fit the content but never below MIN_HEIGHT, then is clamped to the screen
        // maximum.
        int panelHeight =
                Math.max(
                        MIN_HEIGHT,
                        DESCRIPTION_Y
                                + visibleDescriptionLines * DESCRIPTION_LINE_HEIGHT
                                + mechanicHeight
                                + effectivenessHeight
                                + BOTTOM_PADDING
                );

        panelHeight = Math.min(panelHeight, maxHeight);

        int tileX = Math.round(hoveredTile.getX());
        int tileY = Math.round(hoveredTile.getY());
        // Assumed height of a move tile, used to place the panel just below the tile when there is
        // no room above.
        int tileHeight = 24;

        // Aligns the panel's left edge with the tile but clamps it to 4 pixels from either screen
        // edge. A tile at x = 300 on a 320-wide screen gives min(300, 140) = 140.
        int x = Math.max(
                4,
                Math.min(tileX, screenWidth - WIDTH - 4)
        );

        // The panel prefers to sit directly above the tile. If that would go past the top margin,
        // it moves below the tile when that fits. Otherwise it is pinned as low as the bottom
        // margin allows, and not above y = 4.
        int y = tileY - panelHeight;

        if (y < 4) {
            int belowTileY = tileY + tileHeight;

            y =
                    belowTileY + panelHeight <= screenHeight - 4
                            ? belowTileY
                            : Math.max(4, screenHeight - panelHeight - 4);
        }

        renderPanelBackground(
                graphics,
                hoveredTile,
                x,
                y,
                panelHeight
        );

        drawMoveDetails(
                graphics,
                font,
                hoveredTile,
                template,
                description,
                visibleDescriptionLines,
                mechanic,
                effectiveness,
                visibleEffectivenessCount,
                panelHeight,
                x,
                y
        );
    }

    /**
     * Draws the frame through BattleTooltipFrameRenderer, tinted with the tile's own RGB so the
     * panel matches the hovered tile.
     */
    private static void renderPanelBackground(
            GuiGraphics graphics,
            BattleMoveSelection.MoveTile tile,
            int x,
            int y,
            int height
    ) {
        // Selectable tiles use the texture row 24 pixels down, and unselectable ones use row 0.
        int textureYOffset = tile.getSelectable() ? 24 : 0;

        Triple<Double, Double, Double> rgb = tile.getRgb();

        BattleTooltipFrameRenderer.render(
                graphics,
                x,
                y,
                WIDTH,
                height,
                textureYOffset,
                rgb.getFirst().floatValue(),
                rgb.getSecond().floatValue(),
                rgb.getThird().floatValue()
        );
    }

    /**
     * Draws all content relative to the panel origin (x, y). The vertical positions here must
     * match the heights that render budgeted, or text spills past the frame.
     */
    private static void drawMoveDetails(
            GuiGraphics graphics,
            Font font,
            BattleMoveSelection.MoveTile tile,
            MoveTemplate template,
            List<FormattedCharSequence> description,
            int visibleDescriptionLines,
            List<FormattedCharSequence> mechanic,
            List<EffectivenessLine> effectiveness,
            int visibleEffectivenessCount,
            int panelHeight,
            int x,
            int y
    ) {
        // Lifts everything drawn here to depth 201 so icons and text draw in front of anything at
        // lower depth. The matching popPose at the end restores the transform for later rendering.
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 201.0F);

        // Softens the type's colour toward a grey-green for the accent rules.
        int typeColor = tintForFrame(tile.getElementalType().getPrimaryColor());
        Component typeName = tile.getElementalType().getDisplayName();
        int typeNameX = 20;

        graphics.drawString(
                font,
                typeName,
                x + typeNameX,
                y + 8,
                0xFFD7DEDA
        );

        Component categoryName = template.getDamageCategory().getDisplayName();
        // The category block is a 14-pixel icon plus its label. It follows the type name with an
        // 8-pixel gap but is capped so its right edge stays 8 pixels inside the panel, even if
        // that overlaps a long type name.
        int categoryWidth = 14 + font.width(categoryName);
        int categoryX = Math.min(
                typeNameX + font.width(typeName) + 8,
                WIDTH - 8 - categoryWidth
        );

        new TypeIcon(
                x + 8,
                y + 7,
                tile.getElementalType(),
                null,
                false,
                true,
                0.0F,
                0.0F,
                1.0F
        ).render(graphics);

        new MoveCategoryIcon(
                x + categoryX,
                y + 8,
                template.getDamageCategory(),
                1.0F
        ).render(graphics);

        graphics.drawString(
                font,
                categoryName,
                x + categoryX + 14,
                y + 8,
                0xFFD7DEDA
        );

        drawAccentRule(graphics, x + 8, y + 21, WIDTH - 16, typeColor, 128);

        // The shown power already includes the same-type bonus: a 65-power move with a 1.5 bonus
        // shows "97.5" in green. A move with no bonus keeps the normal value colour.
        double stabMultiplier = getStabMultiplier(tile);
        drawMetric(
                graphics,
                font,
                "text.cobblemon_qol_suite.battle.move.power",
                formatStat(template.getPower() * stabMultiplier),
                x + 8,
                y + 26,
                stabMultiplier > 1.0 ? 0xFF72E39A : 0xFFE5E9E6
        );
        drawMetric(
                graphics,
                font,
                "text.cobblemon_qol_suite.battle.move.accuracy",
                formatPercent(template.getAccuracy()),
                x + 8 + METRIC_COLUMN_WIDTH + 8,
                y + 26
        );
        drawMetric(
                graphics,
                font,
                "text.cobblemon_qol_suite.battle.move.priority",
                formatPriority(template.getPriority()),
                x + 8,
                y + 39
        );
        drawMetric(
                graphics,
                font,
                "text.cobblemon_qol_suite.battle.move.effect",
                formatEffectChance(template.getEffectChances()),
                x + 8 + METRIC_COLUMN_WIDTH + 8,
                y + 39
        );
        // The critical chance takes the whole width of the third metric row, because its value
        // text such as "4.17% (1/24)" is wider than one column.
        drawCriticalChanceMetric(
                graphics,
                font,
                template,
                x + 8,
                y + 52
        );

        drawAccentRule(graphics, x + 8, y + 65, WIDTH - 16, typeColor, 128);

        for (int index = 0; index < visibleDescriptionLines; index++) {
            graphics.drawString(
                    font,
                    description.get(index),
                    x + 8,
                    y + DESCRIPTION_Y + index * DESCRIPTION_LINE_HEIGHT,
                    0xFFD0D8D4
            );
        }

        // Running bottom of the drawn content relative to the panel top. It advances past the
        // description and then the note, so the effectiveness section starts exactly where
        // render's height budget expected.
        int contentEnd = DESCRIPTION_Y + visibleDescriptionLines * DESCRIPTION_LINE_HEIGHT;

        if (!mechanic.isEmpty()) {
            int mechanicY = contentEnd + MECHANIC_GAP;
            // Same height as render's mechanicHeight minus the leading gap, which is added
            // separately to mechanicY.
            int mechanicHeight = mechanic.size() * MECHANIC_LINE_HEIGHT + MECHANIC_PADDING;

            // A translucent green background across the full inner width, then a 2-pixel opaque
            // bar on its left edge. The text starts at x + 13 to clear the bar.
            graphics.fill(
                    x + 8,
                    y + mechanicY,
                    x + WIDTH - 8,
                    y + mechanicY + mechanicHeight,
                    0x542A6847
            );
            graphics.fill(
                    x + 8,
                    y + mechanicY,
                    x + 10,
                    y + mechanicY + mechanicHeight,
                    0xFF72E39A
            );

            for (int index = 0; index < mechanic.size(); index++) {
                graphics.drawString(
                        font,
                        mechanic.get(index),
                        x + 13,
                        y + mechanicY + 2 + index * MECHANIC_LINE_HEIGHT,
                        0xFF72E39A
                );
            }

            contentEnd += MECHANIC_GAP + mechanicHeight;
        }

        // The 1-pixel divider sits 2 pixels under the preceding content, inside the
        // EFFECTIVENESS_GAP that render reserved.
        if (visibleEffectivenessCount > 0) {
            graphics.fill(
                    x + 8,
                    y + contentEnd + 2,
                    x + WIDTH - 8,
                    y + contentEnd + 3,
                    0x7F91A09B
            );

            int blockY = contentEnd + EFFECTIVENESS_GAP;

            for (int index = 0; index < visibleEffectivenessCount; index++) {
                EffectivenessLine line = effectiveness.get(index);
                // The bar height counts only text lines, not the gaps between rows. It is drawn
                // one pixel shorter than that.
                int lineHeight = line.rows().stream()
                        .mapToInt(row -> row.size() * EFFECTIVENESS_LINE_HEIGHT)
                        .sum();

                graphics.fill(
                        x + 8,
                        y + blockY,
                        x + 10,
                        y + blockY + lineHeight - 1,
                        line.color()
                );

                int rowY = blockY;

                // Each row's wrapped lines are stacked, and the row gap is added only between
                // rows. This mirrors EffectivenessLine.height().
                for (int rowIndex = 0; rowIndex < line.rows().size(); rowIndex++) {
                    List<FormattedCharSequence> row = line.rows().get(rowIndex);

                    for (FormattedCharSequence textLine : row) {
                        graphics.drawString(
                                font,
                                textLine,
                                x + 13,
                                y + rowY,
                                0xFFD0D8D4
                        );
                        rowY += EFFECTIVENESS_LINE_HEIGHT;
                    }

                    if (rowIndex + 1 < line.rows().size()) {
                        rowY += EFFECTIVENESS_ROW_GAP;
                    }
                }

                // Advances by the same height() plus target gap that render summed, so the blocks
                // drawn match the blocks budgeted.
                blockY += line.height() + EFFECTIVENESS_TARGET_GAP;
            }
        }

        graphics.pose().popPose();
    }

    /**
     * Convenience overload that draws the value in the default light colour.
     */
    private static void drawMetric(
            GuiGraphics graphics,
            Font font,
            String labelKey,
            String value,
            int x,
            int y
    ) {
        drawMetric(
                graphics,
                font,
                labelKey,
                value,
                x,
                y,
                0xFFE5E9E6
        );
    }

    /**
     * Draws a translated label on the left of a metric column and a literal value right-aligned
     * within METRIC_COLUMN_WIDTH. Values wider than the column grow leftward over the label.
     */
    private static void drawMetric(
            GuiGraphics graphics,
            Font font,
            String labelKey,
            String value,
            int x,
            int y,
            int valueColor
    ) {
        Component label = Component.translatable(labelKey);
        Component valueComponent = Component.literal(value);

        graphics.drawString(
                font,
                label,
                x,
                y,
                0xFF9BA7A3
        );

        int valueX = x + METRIC_COLUMN_WIDTH - font.width(valueComponent);

        graphics.drawString(
                font,
                valueComponent,
                valueX,
                y,
                valueColor
        );
    }

    private static void drawCriticalChanceMetric(
            GuiGraphics graphics,
            Font font,
            MoveTemplate template,
            int x,
            int y
    ) {
        Component label = Component.translatable(
                "text.cobblemon_qol_suite.battle.move.critical_chance"
        );
        String value = formatCriticalChance(template);
        Component valueComponent = Component.literal(value);
        // Highlights any crit chance above the base rate: the always-critical 100% and the 12.5%,
        // 50% and 100% stages. The base 4.17% stays in the default colour.
        int color = value.startsWith("100%") || value.startsWith("50%") || value.startsWith("12.5%")
                ? 0xFF72E39A
                : 0xFFE5E9E6;

        graphics.drawString(
                font,
                label,
                x,
                y,
                0xFF9BA7A3
        );

        // Right-aligned to the panel's inner right edge (WIDTH − 16 from the left inset), not to a
        // single column.
        int valueX = x + WIDTH - 16 - font.width(valueComponent);

        graphics.drawString(
                font,
                valueComponent,
                valueX,
                y,
                color
        );
    }

    /**
     * Blends each channel three parts the type colour to one part a fixed neutral, and forces full
     * alpha. A red channel of 255 becomes (255 × 3 + 166) / 4 = 232.
     */
    private static int tintForFrame(int primaryColor) {
        int color = primaryColor & 0xFFFFFF;

        int red = tintChannel((color >>> 16) & 0xFF, 166);
        int green = tintChannel((color >>> 8) & 0xFF, 174);
        int blue = tintChannel(color & 0xFF, 171);

        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Draws a 1-pixel horizontal line. The given alpha replaces whatever alpha the colour had, so
     * 128 gives a half-transparent rule.
     */
    private static void drawAccentRule(
            GuiGraphics graphics,
            int x,
            int y,
            int width,
            int color,
            int alpha
    ) {
        graphics.fill(
                x,
                y,
                x + width,
                y + 1,
                (alpha << 24) | (color & 0xFFFFFF)
        );
    }

    /**
     * Builds one block per visible opposing target. It returns an empty list when the move is a
     * status move, when there are no targets, or when the move type has no matchup table.
     */
    private static List<EffectivenessLine> getEffectivenessLines(
            Font font,
            BattleMoveSelection.MoveTile tile
    ) {
        MoveTemplate template = tile.getMoveTemplate();

        if ("status".equalsIgnoreCase(template.getDamageCategory().getName())) {
            return List.of();
        }

        List<Targetable> targets = tile.getTargetList();

        if (targets == null || targets.isEmpty()) {
            return List.of();
        }

        List<EffectivenessLine> lines = new ArrayList<>();
        // The active Pokémon from the current request, used only to skip targets on the attacker's
        // own side.
        Targetable attacker = tile.getMoveSelection().getRequest().getActivePokemon();

        ElementalType moveType = tile.getElementalType();
        // A nested table read as move type, then defender type, giving the damage multiplier.
        Map<ElementalType, Double> typeMatchups =
                AIUtility.INSTANCE.getTypeEffectiveness().get(moveType);

        if (typeMatchups == null) {
            return List.of();
        }

        for (Targetable target : targets) {
            if (target.isAllied(attacker)) {
                continue;
            }

            if (!(target instanceof ActiveClientBattlePokemon activeTarget)) {
                continue;
            }

            ClientBattlePokemon pokemon = activeTarget.getBattlePokemon();

            if (pokemon == null) {
                continue;
            }

            // Uses the defender's current form via its aspects, so a changed form uses that form's
            // types.
            Iterable<ElementalType> defenderTypes =
                    pokemon.getSpecies()
                            .getForm(pokemon.getState().getCurrentAspects())
                            .getTypes();

            double multiplier = 1.0;
            boolean knownMatchup = true;

            // Multiplies the matchups of every defender type, so Water against a Ground/Rock
            // defender gives 2 × 2 = 4. If any type is missing from the table, the whole target is
            // skipped rather than shown with a partial multiplier.
            for (ElementalType defenderType : defenderTypes) {
                Double typeMultiplier = typeMatchups.get(defenderType);

                if (typeMultiplier == null) {
                    knownMatchup = false;
                    break;
                }

                multiplier *= typeMultiplier;
            }

            if (!knownMatchup) {
                continue;
            }

            // Copied into a final variable so the style lambdas below can capture it.
            final double matchupMultiplier = multiplier;

            int resultColor = effectivenessColor(matchupMultiplier);

            Component pokemonName = pokemon.getDisplayName()
                    .copy()
                    .withStyle(style -> style.withFont(DEFAULT_FONT).withBold(true));

            MutableComponent summary = Component.translatable(
                            "text.cobblemon_qol_suite.battle.move.effectiveness.target",
                            pokemonName
                    )
                    .append(Component.literal(" "))
                    .append(
                            Component.translatable(effectivenessKey(matchupMultiplier))
                                    .withStyle(style -> style.withColor(resultColor))
                    )
                    .append(Component.literal(" "))
                    .append(
                            Component.literal(formatMultiplier(matchupMultiplier))
                                    .withStyle(style -> style.withColor(resultColor))
                    );

            List<List<FormattedCharSequence>> rows = new ArrayList<>();
            rows.add(font.split(summary, 155));

            // Null when no estimate is possible, including immune targets, status or zero-power
            // moves, and missing stats. The immune case is handled separately below with a "none"
            // row.
            DamageEstimate estimate = estimateDamage(tile, template, pokemon, matchupMultiplier);

            if (estimate != null) {
                MutableComponent damageLine = Component.translatable(
                                "text.cobblemon_qol_suite.battle.move.damage.estimated"
                        ).withStyle(style -> style.withColor(0xFF9BA7A3))
                        .append(Component.literal(" "))
                        .append(
                                Component.translatable(
                                                "text.cobblemon_qol_suite.battle.move.damage.range",
                                                estimate.minimumPercent(),
                                                estimate.maximumPercent()
                                        )
                                        .withStyle(style -> style.withColor(resultColor))
                        );

                // Multi-hit moves get the per-hit marker and no KO row. A single-strike estimate
                // would overstate the number of hits needed.
                if (isMultiHit(template)) {
                    damageLine.append(Component.literal("  "))
                            .append(
                                    Component.translatable(
                                                    "text.cobblemon_qol_suite.battle.move.damage.per_hit"
                                            )
                                            .withStyle(style -> style.withColor(0xFF9BA7A3))
                            );
                    rows.add(font.split(damageLine, 155));
                } else {
                    rows.add(font.split(damageLine, 155));

                    String koKey;

                    // One hit uses the one-hit-KO text. An exact count above one uses a
                    // single-number text, and a range passes both bounds to the translation.
                    if (estimate.minimumHits() == estimate.maximumHits()) {
                        koKey = estimate.minimumHits() == 1
                                ? "text.cobblemon_qol_suite.battle.move.damage.ko_ohko"
                                : "text.cobblemon_qol_suite.battle.move.damage.ko_exact";
                    } else {
                        koKey = "text.cobblemon_qol_suite.battle.move.damage.ko_range";
                    }

                    MutableComponent koEstimate = estimate.minimumHits() == estimate.maximumHits()
                            ? Component.translatable(koKey, estimate.minimumHits())
                            : Component.translatable(
                            koKey,
                            estimate.minimumHits(),
                            estimate.maximumHits()
                    );

                    MutableComponent koLine = Component.translatable(
                                    "text.cobblemon_qol_suite.battle.move.damage.ko_label"
                            ).withStyle(style -> style.withColor(0xFF9BA7A3))
                            .append(Component.literal(" "))
                            .append(
                                    koEstimate.withStyle(
                                            style -> style.withColor(0xFFFFD36A)
                                    )
                            );

                    rows.add(font.split(koLine, 155));
                }

                // The stage row only appears when at least one stage is non-zero. It names the
                // attacking and defending stat pair chosen by the move's category.
                if (estimate.attackerStage() != 0 || estimate.defenderStage() != 0) {
                    boolean physical = "physical".equalsIgnoreCase(
                            template.getDamageCategory().getName()
                    );
                    String attackStatKey = physical ? "attack" : "special_attack";
                    String defenceStatKey = physical ? "defense" : "special_defense";
                    MutableComponent stagesLine = Component.translatable(
                                    "text.cobblemon_qol_suite.battle.move.damage.stages.label"
                            )
                            .withStyle(style -> style.withColor(0xFF9BA7A3));

                    if (estimate.attackerStage() != 0) {
                        int stage = estimate.attackerStage();
                        stagesLine.append(Component.literal(" "))
                                .append(
                                        Component.translatable(
                                                "text.cobblemon_qol_suite.battle.move.damage.stages.attacker",
                                                Component.translatable(
                                                        "text.cobblemon_qol_suite.battle.move.stat."
                                                                + attackStatKey
                                                ),
                                                Component.literal(formatStage(stage)).withStyle(
                                                        style -> style.withColor(stageColor(stage))
                                                )
                                        )
                                );
                    }

                    if (estimate.defenderStage() != 0) {
                        int stage = estimate.defenderStage();
                        stagesLine.append(Component.literal(" · "))
                                .append(
                                        Component.translatable(
                                                "text.cobblemon_qol_suite.battle.move.damage.stages.defender",
                                                Component.translatable(
                                                        "text.cobblemon_qol_suite.battle.move.stat."
                                                                + defenceStatKey
                                                ),
                                                Component.literal(formatStage(stage)).withStyle(
                                                        style -> style.withColor(stageColor(stage))
                                                )
                                        )
                                );
                    }

                    rows.add(font.split(stagesLine, 155));
                }
            } else if (matchupMultiplier == 0.0) {
                MutableComponent damageLine = Component.translatable(
                                "text.cobblemon_qol_suite.battle.move.damage.estimated"
                        ).withStyle(style -> style.withColor(0xFF9BA7A3))
                        .append(Component.literal(" "))
                        .append(
                                Component.translatable(
                                                "text.cobblemon_qol_suite.battle.move.damage.none"
                                        )
                                        .withStyle(style -> style.withColor(resultColor))
                        );
                rows.add(font.split(damageLine, 155));
            }

            lines.add(new EffectivenessLine(rows, resultColor));
        }

        return lines;
    }

    /**
     * Reads the bonus for the tile's Pokémon and the tile's displayed move type.
     */
    private static double getStabMultiplier(BattleMoveSelection.MoveTile tile) {
        return getStabMultiplier(tile.getPokemon(), tile.getElementalType());
    }

    /**
     * Returns 1.0 for no attacker or no shared type. A shared type gives 1.5, or 2.0 when the
     * ability name is "adaptability", compared without regard to case.
     */
    static double getStabMultiplier(Pokemon attacker, ElementalType moveType) {
        if (attacker == null) {
            return 1.0;
        }

        if (PokemonTypes.hasType(attacker, moveType)) {
            return attacker.getAbility() != null
                    && "adaptability".equalsIgnoreCase(attacker.getAbility().getName())
                    ? 2.0
                    : 1.5;
        }

        return 1.0;
    }

    /**
     * Pulls the attacker's live battle state, for its stat stages, from the current request and
     * passes both views of the attacker to the full estimate.
     */
    private static DamageEstimate estimateDamage(
            BattleMoveSelection.MoveTile tile,
            MoveTemplate template,
            ClientBattlePokemon defender,
            double effectiveness
    ) {
        ActiveClientBattlePokemon activeAttacker =
                tile.getMoveSelection().getRequest().getActivePokemon();
        ClientBattlePokemon attackerBattlePokemon = activeAttacker.getBattlePokemon();

        return estimateDamage(
                tile.getPokemon(),
                attackerBattlePokemon,
                template,
                defender,
                effectiveness
        );
    }

    /**
     * Uses the attacker's real stat with its battle stage. Because the defender's stats are
     * unknown, it brackets them between no investment with a hindering nature (IV 0, EV 0, ×0.9)
     * and full investment with a helping nature (IV 31, EV 252, ×1.1). It returns null when any
     * input makes the estimate meaningless.
     */
    static DamageEstimate estimateDamage(
            Pokemon attacker,
            ClientBattlePokemon attackerBattlePokemon,
            MoveTemplate template,
            ClientBattlePokemon defender,
            double effectiveness
    ) {
        if (attacker == null
                || template.getPower() <= 0.0
                || effectiveness <= 0.0) {
            return null;
        }

        boolean physical = "physical".equalsIgnoreCase(
                template.getDamageCategory().getName()
        );
        boolean special = "special".equalsIgnoreCase(
                template.getDamageCategory().getName()
        );

        if (!physical && !special) {
            return null;
        }

        // A zero or negative level would make the stat and damage formulas meaningless, so no
        // estimate is made.
        if (attacker.getLevel() <= 0 || defender.getLevel() <= 0) {
            return null;
        }

        Stat attackKey = physical ? Stats.ATTACK : Stats.SPECIAL_ATTACK;
        Stat defenceKey = physical ? Stats.DEFENCE : Stats.SPECIAL_DEFENCE;

        // With no live battle data for the attacker, its stage is taken as neutral.
        int attackStage =
                attackerBattlePokemon == null
                        ? 0
                        : attackerBattlePokemon.getStatChanges()
                                .getOrDefault(attackKey, 0);

        double attack = applyStatStage(
                attacker.getStat(attackKey),
                attackStage
        );

        Map<Stat, Integer> baseStats =
                defender.getSpecies()
                        .getForm(defender.getState().getCurrentAspects())
                        .getBaseStats();

        Integer baseHp = baseStats.get(Stats.HP);
        Integer baseDefence = baseStats.get(defenceKey);

        if (baseHp == null
                || baseDefence == null
                || baseHp <= 0
                || baseDefence <= 0) {
            return null;
        }

        int defenceStage =
                defender.getStatChanges()
                        .getOrDefault(defenceKey, 0);

        // For base 100 at level 50, the low bound is floor(floor(200 × 50 / 100 + 5) × 0.9) =
        // floor(105 × 0.9) = 94. The high bound is 147 + 5 = 152 × 1.1 = 167.
        int minimumDefence =
                calculateStat(
                        baseDefence,
                        defender.getLevel(),
                        0,
                        0,
                        false,
                        0.9
                );

        int maximumDefence =
                calculateStat(
                        baseDefence,
                        defender.getLevel(),
                        31,
                        252,
                        false,
                        1.1
                );

        double effectiveMinimumDefence =
                applyStatStage(
                        minimumDefence,
                        defenceStage
                );

        double effectiveMaximumDefence =
                applyStatStage(
                        maximumDefence,
                        defenceStage
                );

        // HP has no nature factor. For base 100 at level 50 it ranges from 100 + 60 = 160 to 147 +
        // 60 = 207.
        int minimumHp =
                calculateStat(
                        baseHp,
                        defender.getLevel(),
                        0,
                        0,
                        true,
                        1.0
                );

        int maximumHp =
                calculateStat(
                        baseHp,
                        defender.getLevel(),
                        31,
                        252,
                        true,
                        1.0
                );

        // The client may hold HP either as a fraction or as flat points. Flat values are turned
        // into a fraction of max HP, with 1.0 used when max HP is unknown, and then clamped to
        // 0–1.
        double hpRatio = defender.getHpValue();

        if (defender.isHpFlat()) {
            hpRatio =
                    defender.getMaxHp() <= 0.0F
                            ? 1.0
                            : hpRatio / defender.getMaxHp();
        }

        hpRatio = Math.max(0.0, Math.min(1.0, hpRatio));

        // Current HP is floored at 1 so the hit counts never divide zero HP and always need at
        // least one hit.
        double currentHpMinimum =
                Math.max(1.0, minimumHp * hpRatio);

        double currentHpMaximum =
                Math.max(1.0, maximumHp * hpRatio);

        // Uses the move's effective type for this attacker, which may differ from the tile's
        // displayed type.
        double stab =
                getStabMultiplier(
                        attacker,
                        template.getEffectiveElementalType(attacker)
                );

        // The low end pairs the highest possible defence with the lowest random roll (0.85), and
        // the high end pairs the lowest defence with a roll of 1.0. The result is the widest
        // plausible range.
        int minimumDamage =
                calculateDamage(
                        attacker.getLevel(),
                        template.getPower(),
                        attack,
                        effectiveMaximumDefence,
                        stab,
                        effectiveness,
                        0.85
                );

        int maximumDamage =
                calculateDamage(
                        attacker.getLevel(),
                        template.getPower(),
                        attack,
                        effectiveMinimumDefence,
                        stab,
                        effectiveness,
                        1.0
                );

        if (minimumDamage <= 0 || maximumDamage <= 0) {
            return null;
        }

        // The low percent divides the smallest damage by the largest HP (floor), and the high
        // percent divides the largest damage by the smallest HP (ceiling). Both are clamped to
        // 1–100, with the high percent never below the low one. For example, 94 damage against 207
        // HP gives 45%.
        int minimumPercent =
                Math.min(
                        100,
                        Math.max(
                                1,
                                (int) Math.floor(minimumDamage * 100.0 / maximumHp)
                        )
                );

        int maximumPercent =
                Math.min(
                        100,
                        Math.max(
                                minimumPercent,
                                (int) Math.ceil(maximumDamage * 100.0 / minimumHp)
                        )
                );

        // The fewest hits pair the lowest current HP with the biggest hit, and the most hits pair
        // the highest current HP with the smallest hit. 160 HP against a 120 hit gives 2, and 207
        // HP against a 94 hit gives 3.
        int minimumHits =
                Math.max(
                        1,
                        (int) Math.ceil(
                                currentHpMinimum / maximumDamage
                        )
                );

        int maximumHits =
                Math.max(
                        minimumHits,
                        (int) Math.ceil(
                                currentHpMaximum / minimumDamage
                        )
                );

        return new DamageEstimate(
                minimumPercent,
                maximumPercent,
                minimumHits,
                maximumHits,
                attackStage,
                defenceStage
        );
    }

    /**
     * The level-based stat formula, with EVs counted in quarters. For HP, level + 10 is added.
     * Other stats get +5 and then the nature factor, flooring at each step.
     */
    private static int calculateStat(
            int baseStat,
            int level,
            int iv,
            int ev,
            boolean hp,
            double nature
    ) {
        int effort = ev / 4;

        int scaledBase =
                (int) Math.floor(
                        ((2.0 * baseStat + iv + effort) * level) / 100.0
                );

        return hp
                ? scaledBase + level + 10
                : (int) Math.floor((scaledBase + 5) * nature);
    }

    /**
     * Clamps the stage to ±6, then scales by (2 + s) / 2 when raising and by 2 / (2 − s) when
     * lowering. +2 doubles the stat, −2 halves it, and +8 is treated as +6, giving ×4.
     */
    private static double applyStatStage(
            double stat,
            int stage
    ) {
        int bounded =
                Math.max(
                        -6,
                        Math.min(
                                6,
                                stage
                        )
                );

        return bounded >= 0
                ? stat * (2.0 + bounded) / 2.0
                : stat * 2.0 / (2.0 - bounded);
    }

    private static String formatStage(
            int stage
    ) {
        // Negative stages use a typographic minus sign, not a hyphen. A stage of 0 would show as
        // "−0", but callers only pass non-zero stages.
        return stage > 0
                ? "+" + stage
                : "−" + Math.abs(stage);
    }

    private static int stageColor(
            int stage
    ) {
        return stage > 0
                ? 0xFF72E39A
                : 0xFFFFC56B;
    }

    /**
     * The standard damage core. It uses integer division for the level term, floors after the
     * power × attack / defence / 50 step, then applies the roll, STAB and effectiveness with a
     * final floor and a minimum of 1. At level 50, power 80, attack 100, defence 100: 22 × 80 =
     * 35.2, floored to 35, plus 2 gives 37, and 37 × 0.85 × 1.5 × 2 = 94.35, floored to 94.
     */
    private static int calculateDamage(
            int level,
            double power,
            double attack,
            double defence,
            double stab,
            double effectiveness,
            double random
    ) {
        int levelTerm = (2 * level / 5) + 2;

        int baseDamage =
                (int) Math.floor(
                        Math.floor(
                                levelTerm * power * attack
                                        / Math.max(
                                        1.0,
                                        defence
                                ) / 50.0
                        ) + 2.0
                );

        return Math.max(
                1,
                (int) Math.floor(
                        baseDamage
                                * random
                                * stab
                                * effectiveness
                )
        );
    }

    private static boolean isMultiHit(MoveTemplate template) {
        return MULTI_HIT_MOVES.contains(
                template.getName().toLowerCase(Locale.ROOT)
        );
    }

    /**
     * Only an exact 0.0 counts as immune. Every other value is sorted by comparing with 1.0, so
     * 0.25 counts as not very effective.
     */
    private static String effectivenessKey(double multiplier) {
        if (multiplier == 0.0) {
            return "text.cobblemon_qol_suite.battle.move.effectiveness.none";
        }

        if (multiplier > 1.0) {
            return "text.cobblemon_qol_suite.battle.move.effectiveness.super";
        }

        if (multiplier < 1.0) {
            return "text.cobblemon_qol_suite.battle.move.effectiveness.low";
        }

        return "text.cobblemon_qol_suite.battle.move.effectiveness.normal";
    }

    private static int effectivenessColor(double multiplier) {
        if (multiplier == 0.0) {
            return 0xFFFF7777;
        }

        if (multiplier > 1.0) {
            return 0xFF72E39A;
        }

        if (multiplier < 1.0) {
            return 0xFFFFC56B;
        }

        return 0xFFCFD6D2;
    }

    /**
     * Common exact multipliers get fixed text, including vulgar fractions for a quarter and a
     * half. Any other value is formatted to one decimal, so 8.0 shows as "×8".
     */
    private static String formatMultiplier(double multiplier) {
        if (multiplier == 0.25) {
            return "×¼";
        }

        if (multiplier == 0.5) {
            return "×½";
        }

        if (multiplier == 1.0) {
            return "×1";
        }

        if (multiplier == 2.0) {
            return "×2";
        }

        if (multiplier == 4.0) {
            return "×4";
        }

        return "×" + formatNumber(multiplier);
    }

    private static int tintChannel(int source, int neutral) {
        return (source * 3 + neutral) / 4;
    }

    /**
     * Zero, negative or non-finite power shows a dash. This covers status moves and moves whose
     * power is not a positive number.
     */
    static String formatStat(double value) {
        if (!Double.isFinite(value) || value <= 0.0) {
            return "—";
        }

        return formatNumber(value);
    }

    /**
     * Negative accuracy is shown as 100% and zero accuracy as a dash. Any other finite value is
     * shown as a percentage with up to one decimal.
     */
    private static String formatPercent(double value) {
        if (!Double.isFinite(value)) {
            return "—";
        }

        if (value < 0.0) {
            return "100%";
        }

        return value == 0.0
                ? "—"
                : formatNumber(value) + "%";
    }

    /**
     * Ignores non-finite entries. If the remaining chances agree, their value is shown (for
     * example [10, 10] gives "10%"). If they differ, a translated "varies" text is shown, and if
     * none are finite, a dash.
     */
    private static String formatEffectChance(Double[] chances) {
        if (chances == null || chances.length == 0) {
            return "—";
        }

        double minimum = Double.POSITIVE_INFINITY;
        double maximum = Double.NEGATIVE_INFINITY;

        for (double chance : chances) {
            if (Double.isFinite(chance)) {
                minimum = Math.min(minimum, chance);
                maximum = Math.max(maximum, chance);
            }
        }

        if (!Double.isFinite(minimum)) {
            return "—";
        }

        return minimum == maximum
                ? formatNumber(maximum) + "%"
                : Component.translatable(
                "text.cobblemon_qol_suite.battle.move.effect.varies"
        ).getString();
    }

    private static String formatCriticalChance(
            MoveTemplate template
    ) {
        if ("status".equalsIgnoreCase(template.getDamageCategory().getName())) {
            return "—";
        }

        if (ALWAYS_CRITICAL_MOVES.contains(template.getName().toLowerCase(Locale.ROOT))) {
            return "100%";
        }

        // The crit ratio is floored and clamped to stages 1–4, so a ratio of 0.5 still counts as
        // stage 1. Stages 1 to 4 map to 1/24, 1/8, 1/2 and 1.
        int stage = Math.max(1, Math.min(4, (int) Math.floor(template.getCritRatio())));

        double chance = switch (stage) {
            case 2 -> 100.0 / 8.0;
            case 3 -> 50.0;
            case 4 -> 100.0;
            default -> 100.0 / 24.0;
        };

        // Formatted with up to two decimals so 100/24 shows as "4.17". The fraction in brackets is
        // appended for every stage except the certain one.
        String value = new DecimalFormat(
                "0.##",
                DecimalFormatSymbols.getInstance(Locale.ROOT)
        ).format(chance) + "%";

        return switch (stage) {
            case 2 -> value + " (1/8)";
            case 3 -> value + " (1/2)";
            case 4 -> value;
            default -> value + " (1/24)";
        };
    }

    private static String formatPriority(int value) {
        // Positive priorities get an explicit plus sign. Zero and negative values print as plain
        // integers.
        return value > 0
                ? "+" + value
                : Integer.toString(value);
    }

    /**
     * Uses Locale.ROOT so the decimal separator is always a dot, whatever the player's locale. At
     * most one decimal is kept: 97.5 shows as "97.5" and 120.0 as "120".
     */
    private static String formatNumber(double value) {
        DecimalFormat format = new DecimalFormat(
                "0.#",
                DecimalFormatSymbols.getInstance(Locale.ROOT)
        );

        return format.format(value);
    }

}
