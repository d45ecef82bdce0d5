/*
 * Draws a client-side type-effectiveness chart. It is a square matrix with attacking types as rows
 * and defending types as columns, coloured and marked by damage multiplier. A further column to
 * the right gives the product of multipliers against up to two defenders, picked by clicking
 * column headers. Each render and each click rebuilds a ChartLayout from the current screen size,
 * so drawing and hit-testing always share one geometry. Clicks change the defender selection or
 * pin a row and column, and rendering reads that state to outline cells whenever the mouse is
 * elsewhere. Closing shows again the screen that was open when the chart was opened.
 */
package net.brarilia.cobblemonqolsuite.client.typechart;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.client.gui.TypeIcon;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TypeChartScreen extends Screen {
    /**
     * Cell side is clamped to this range in pixels; only at the maximum are type icons drawn
     * full-size, below it they switch to compact icons.
     */
    private static final int MIN_CELL_SIZE = 9;
    private static final int MAX_CELL_SIZE = 18;
    /**
     * Vertical space kept free below the chart for the two hint lines drawn near the bottom edge.
     */
    private static final int FOOTER_HEIGHT = 36;
    /**
     * Height set aside under the matrix for the two legend rows, both in sizing and in the panel's
     * bottom edge.
     */
    private static final int LEGEND_HEIGHT = 28;
    private static final int TYPE_HEADER_GAP = 2;
    private static final int AXIS_LABEL_PADDING = 10;
    /**
     * Horizontal space between the last matrix column and the combined-defender column.
     */
    private static final int COMBINED_COLUMN_GAP = 4;

    private final Screen parent;
    /**
     * Sorted by getOrder once; a type's position in this list is both its row index and its column
     * index everywhere below.
     */
    private final List<ElementalType> types;
    /**
     * Holds at most two types, in click order: index 0 is outlined gold and index 1 cyan, and the
     * combined column multiplies against all entries.
     */
    private final List<ElementalType> selectedDefenders = new ArrayList<>(2);
    /**
     * Pinned row and column set by clicks, with -1 meaning none; they are used only while the
     * mouse is not hovering the matrix or combined column.
     */
    private int pinnedAttackerIndex = -1;
    private int pinnedDefenderIndex = -1;

    private TypeChartScreen(Screen parent) {
        super(Component.translatable("text.cobblemon_qol_suite.type_chart.title"));
        this.parent = parent;
        this.types = ElementalTypes.all().stream().sorted(Comparator.comparingInt(ElementalType::getOrder)).toList();
    }

    public static void open() {
        Minecraft minecraft = Minecraft.getInstance();
        // The current screen is kept as parent so onClose can restore it; it may be null when the
        // chart is opened with no screen showing.
        minecraft.setScreen(new TypeChartScreen(minecraft.screen));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        // With no types there is nothing to lay out, so only the title is drawn.
        if (this.types.isEmpty()) {
            return;
        }

        // Computed once per frame and passed to every helper so all parts of the chart agree on
        // positions.
        ChartLayout layout = chartLayout();

        guiGraphics.fill(layout.panelLeft(), layout.panelTop(), layout.panelRight(), layout.panelBottom(), 0xD90B1018);
        guiGraphics.renderOutline(layout.panelLeft(), layout.panelTop(), layout.panelRight() - layout.panelLeft(), layout.panelBottom() - layout.panelTop(), 0xFF344251);

        // Centred over the full chart width, which is the matrix plus the gap plus the combined
        // column.
        guiGraphics.drawCenteredString(
                this.font,
                Component.translatable("text.cobblemon_qol_suite.type_chart.defense_axis"),
                layout.gridX() + (layout.matrixSize() + COMBINED_COLUMN_GAP + layout.cellSize()) / 2,
                layout.panelTop() + AXIS_LABEL_PADDING,
                0xFFE8EDF2
        );
        renderAttackerAxis(guiGraphics, layout);
        // Headers are drawn before the matchups so the selected-column outlines, which start at
        // the header row, land on top of the header fills.
        renderTypeHeaders(guiGraphics, layout);
        // The combined column is filled before the matrix pass because the row highlight drawn
        // there extends across it and would otherwise be painted over.
        renderCombinedMatchups(guiGraphics, layout, mouseX, mouseY);
        renderMatchups(guiGraphics, layout, mouseX, mouseY);
        renderLegend(guiGraphics, layout);

        guiGraphics.drawCenteredString(
                this.font,
                Component.translatable("text.cobblemon_qol_suite.type_chart.select_defenders"),
                this.width / 2,
                this.height - 27,
                0xFFB9C2CC
        );
        guiGraphics.drawCenteredString(
                this.font,
                Component.translatable("text.cobblemon_qol_suite.type_chart.close_hint"),
                this.width / 2,
                this.height - 16,
                0xFFB9C2CC
        );

        // Drawn last so the tooltip sits above every other part of the chart.
        renderHoverTooltip(guiGraphics, layout, mouseX, mouseY);
    }

    /**
     * Each type is drawn twice, as a column header above the grid and as a row header left of it,
     * offset by TYPE_HEADER_GAP.
     */
    private void renderTypeHeaders(GuiGraphics guiGraphics, ChartLayout layout) {
        int iconSize = iconSize(layout.cellSize());
        boolean compactIcons = layout.cellSize() < MAX_CELL_SIZE;
        // Centres the icon in the cell; for example a 14-pixel cell with a 9-pixel icon gives an
        // offset of 2.5.
        float iconOffset = (layout.cellSize() - iconSize) / 2F;
        for (int index = 0; index < this.types.size(); index++) {
            ElementalType type = this.types.get(index);
            int cellX = layout.gridX() + index * layout.cellSize();
            int cellY = layout.gridY() + index * layout.cellSize();
            int headerColor = typeColor(type);

            guiGraphics.fill(cellX, layout.gridY() - layout.cellSize(), cellX + layout.cellSize(), layout.gridY(), headerColor);
            guiGraphics.fill(layout.gridX() - layout.cellSize() - TYPE_HEADER_GAP, cellY, layout.gridX() - TYPE_HEADER_GAP, cellY + layout.cellSize(), headerColor);

            new TypeIcon(cellX + iconOffset, layout.gridY() - layout.cellSize() + iconOffset, type, null, false, compactIcons, 15F, 7.5F, 1F).render(guiGraphics);
            new TypeIcon(layout.gridX() - layout.cellSize() - TYPE_HEADER_GAP + iconOffset, cellY + iconOffset, type, null, false, compactIcons, 15F, 7.5F, 1F).render(guiGraphics);

            // Position in the selection picks the header outline colour, matching the column
            // outlines drawn in renderMatchups.
            int selectedIndex = this.selectedDefenders.indexOf(type);
            if (selectedIndex >= 0) {
                guiGraphics.renderOutline(cellX, layout.gridY() - layout.cellSize(), layout.cellSize(), layout.cellSize(), selectedIndex == 0 ? 0xFFFFD166 : 0xFF72D9FF);
            }
        }
        renderCombinedHeader(guiGraphics, layout);
    }

    /**
     * Uses the same border-then-inset fill as matrix cells so the combined header looks like part
     * of the header row.
     */
    private void renderCombinedHeader(GuiGraphics guiGraphics, ChartLayout layout) {
        int cellX = layout.combinedColumnX();
        int top = layout.gridY() - layout.cellSize();
        int cellSize = layout.cellSize();
        guiGraphics.fill(cellX, top, cellX + cellSize, layout.gridY(), 0xFF34404B);
        guiGraphics.fill(cellX + 1, top + 1, cellX + cellSize - 1, layout.gridY() - 1, 0xFF222A34);
        if (!this.selectedDefenders.isEmpty()) {
            // Side stripes in the colors of the first and second selected defender
            int stripeSize = Math.max(1, Math.min(3, cellSize / 4));
            guiGraphics.fill(cellX + 1, top + 1, cellX + 1 + stripeSize, layout.gridY() - 1, typeColor(this.selectedDefenders.get(0)));
            if (this.selectedDefenders.size() > 1) {
                guiGraphics.fill(cellX + cellSize - 1 - stripeSize, top + 1, cellX + cellSize - 1, layout.gridY() - 1, typeColor(this.selectedDefenders.get(1)));
            }
        }

        // Subtracting 8 from the cell size centres the glyph vertically, treating it as 8 pixels
        // tall; the same offset is used for every cell marker.
        guiGraphics.drawCenteredString(this.font, "×", cellX + cellSize / 2, top + (cellSize - 8) / 2, 0xFFFFFFFF);
    }

    /**
     * Places the attack-axis title midway between the panel's left edge and the row-header column,
     * halfway down the matrix, rotated to read bottom to top.
     */
    private void renderAttackerAxis(GuiGraphics guiGraphics, ChartLayout layout) {
        Component axisTitle = Component.translatable("text.cobblemon_qol_suite.type_chart.attack_axis");
        int iconColumnLeft = layout.gridX() - layout.cellSize() - TYPE_HEADER_GAP;
        float axisX = (layout.panelLeft() + iconColumnLeft) / 2F;
        float axisY = layout.gridY() + this.types.size() * layout.cellSize() / 2F;

        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(axisX, axisY, 0F);
        guiGraphics.pose().mulPose(Axis.ZP.rotationDegrees(-90F));
        // After rotation the text is drawn centred on the translated origin, so the midpoint
        // computed above is the centre of the label.
        guiGraphics.drawString(this.font, axisTitle, -this.font.width(axisTitle) / 2, -this.font.lineHeight / 2, 0xFFE8EDF2, false);
        // Restores the pose so nothing drawn later inherits the rotation.
        guiGraphics.pose().popPose();
    }

    /**
     * Fills every matrix cell, then adds outlines for selected columns, the highlighted row and
     * column, and the hovered cell; a hover position overrides the pinned indices.
     */
    private void renderMatchups(GuiGraphics guiGraphics, ChartLayout layout, int mouseX, int mouseY) {
        boolean hoveringMatrix = isInside(mouseX, mouseY, layout.gridX(), layout.gridY(), layout.matrixSize());
        boolean hoveringCombined = mouseY >= layout.gridY() && mouseY < layout.gridY() + layout.matrixSize()
                && mouseX >= layout.combinedColumnX()
                && mouseX < layout.combinedColumnX() + layout.cellSize();
        boolean hoveringRow = mouseY >= layout.gridY() && mouseY < layout.gridY() + layout.matrixSize()
                && (hoveringMatrix || hoveringCombined);
        int highlightedRow = hoveringRow ? (mouseY - layout.gridY()) / layout.cellSize() : this.pinnedAttackerIndex;
        // Hovering the combined column sets the column to -1, so only the row is highlighted and
        // any pinned column is hidden for that frame.
        int highlightedColumn = hoveringMatrix ? (mouseX - layout.gridX()) / layout.cellSize() : hoveringCombined ? -1 : this.pinnedDefenderIndex;

        for (int attackerIndex = 0; attackerIndex < this.types.size(); attackerIndex++) {
            ElementalType attackingType = this.types.get(attackerIndex);
            for (int defenderIndex = 0; defenderIndex < this.types.size(); defenderIndex++) {
                ElementalType defendingType = this.types.get(defenderIndex);
                int cellX = layout.gridX() + defenderIndex * layout.cellSize();
                int cellY = layout.gridY() + attackerIndex * layout.cellSize();
                // Looked up per cell every frame, so a chart of n types makes n squared multiplier
                // calls per render.
                double multiplier = effectiveness(attackingType, defendingType);

                guiGraphics.fill(cellX, cellY, cellX + layout.cellSize(), cellY + layout.cellSize(), 0xFF34404B);
                guiGraphics.fill(cellX + 1, cellY + 1, cellX + layout.cellSize() - 1, cellY + layout.cellSize() - 1, matchupColor(multiplier));

                String marker = marker(multiplier);
                if (!marker.isEmpty()) {
                    guiGraphics.drawCenteredString(this.font, marker, cellX + layout.cellSize() / 2, cellY + (layout.cellSize() - 8) / 2, 0xFFFFFFFF);
                }
            }
        }

        // Each selected column is outlined from the header row to the bottom of the matrix; a type
        // missing from the list (index -1) is skipped.
        for (int index = 0; index < this.selectedDefenders.size(); index++) {
            int selectedColumn = this.types.indexOf(this.selectedDefenders.get(index));
            if (selectedColumn >= 0) {
                guiGraphics.renderOutline(layout.gridX() + selectedColumn * layout.cellSize(), layout.gridY() - layout.cellSize(), layout.cellSize(), layout.matrixSize() + layout.cellSize(), index == 0 ? 0xFFFFD166 : 0xFF72D9FF);
            }
        }

        // The range check is needed because the pinned value may be -1, which means nothing to
        // highlight.
        if (highlightedRow >= 0 && highlightedRow < this.types.size()) {
            int cellY = layout.gridY() + highlightedRow * layout.cellSize();
            int rowStartX = layout.gridX() - layout.cellSize() - TYPE_HEADER_GAP;
            // The row outline runs from the row header's left edge to the combined column's right
            // edge, spanning the gap between them.
            int rowEndX = layout.combinedColumnX() + layout.cellSize();
            guiGraphics.renderOutline(rowStartX, cellY, rowEndX - rowStartX, layout.cellSize(), 0xFF9CAAB8);
        }

        if (highlightedColumn >= 0 && highlightedColumn < this.types.size()) {
            int cellX = layout.gridX() + highlightedColumn * layout.cellSize();
            guiGraphics.renderOutline(cellX, layout.gridY() - layout.cellSize(), layout.cellSize(), layout.matrixSize() + layout.cellSize(), 0xFF9CAAB8);
        }

        // Only while hovering the matrix are both indices taken from the mouse, so they are always
        // inside the grid here.
        if (hoveringMatrix) {
            int cellX = layout.gridX() + highlightedColumn * layout.cellSize();
            int cellY = layout.gridY() + highlightedRow * layout.cellSize();
            guiGraphics.renderOutline(cellX, cellY, layout.cellSize(), layout.cellSize(), 0xFFF5F8FC);
        }
    }

    /**
     * With no defenders selected the column shows a plain dark fill and no marker; otherwise each
     * row shows the product against all selected defenders.
     */
    private void renderCombinedMatchups(GuiGraphics guiGraphics, ChartLayout layout, int mouseX, int mouseY) {
        for (int attackerIndex = 0; attackerIndex < this.types.size(); attackerIndex++) {
            int cellX = layout.combinedColumnX();
            int cellY = layout.gridY() + attackerIndex * layout.cellSize();
            guiGraphics.fill(cellX, cellY, cellX + layout.cellSize(), cellY + layout.cellSize(), 0xFF34404B);
            if (this.selectedDefenders.isEmpty()) {
                guiGraphics.fill(cellX + 1, cellY + 1, cellX + layout.cellSize() - 1, cellY + layout.cellSize() - 1, 0xFF202730);
            } else {
                double multiplier = combinedEffectiveness(this.types.get(attackerIndex));
                guiGraphics.fill(cellX + 1, cellY + 1, cellX + layout.cellSize() - 1, cellY + layout.cellSize() - 1, matchupColor(multiplier));
                String marker = marker(multiplier);
                if (!marker.isEmpty()) {
                    guiGraphics.drawCenteredString(this.font, marker, cellX + layout.cellSize() / 2, cellY + (layout.cellSize() - 8) / 2, 0xFFFFFFFF);
                }
            }
            // The hover outline for this column is drawn here, since renderMatchups only outlines
            // hovered cells inside the matrix.
            if (isInside(mouseX, mouseY, cellX, cellY, layout.cellSize())) {
                guiGraphics.renderOutline(cellX, cellY, layout.cellSize(), layout.cellSize(), 0xFFF5F8FC);
            }
        }
    }

    /**
     * Two legend rows sit 3 pixels under the matrix, the second one line height plus 2 pixels
     * lower, each centred over the full chart width.
     */
    private void renderLegend(GuiGraphics guiGraphics, ChartLayout layout) {
        Component superEffective = legendEntry("2× / 4×", "text.cobblemon_qol_suite.type_chart.legend.super", 0xFF55E096);
        Component noEffect = legendEntry("0×", "text.cobblemon_qol_suite.type_chart.legend.none", 0xFFB9C2CC);
        Component notVeryEffective = legendEntry("½× / ¼×", "text.cobblemon_qol_suite.type_chart.legend.low", 0xFFFF6672);
        Component normal = legendEntry("□", "text.cobblemon_qol_suite.type_chart.legend.normal", 0xFFE8EDF2);

        int centerX = layout.gridX() + (layout.matrixSize() + COMBINED_COLUMN_GAP + layout.cellSize()) / 2;
        int firstRowY = layout.gridY() + layout.matrixSize() + 3;
        int secondRowY = firstRowY + this.font.lineHeight + 2;
        drawCenteredLegendPair(guiGraphics, superEffective, noEffect, centerX, firstRowY);
        drawCenteredLegendPair(guiGraphics, notVeryEffective, normal, centerX, secondRowY);
    }

    /**
     * Both the symbol and the translated label are given the same colour so each entry reads as
     * one coloured item.
     */
    private Component legendEntry(String symbol, String labelKey, int color) {
        MutableComponent component = Component.literal(symbol + " ").withStyle(style -> style.withColor(color));
        component.append(Component.translatable(labelKey).withStyle(style -> style.withColor(color)));
        return component;
    }

    /**
     * Measures both entries to centre the pair; with widths 60 and 40 and the 16-pixel gap, the
     * total is 116 and drawing starts at centerX minus 58.
     */
    private void drawCenteredLegendPair(GuiGraphics guiGraphics, Component first, Component second, int centerX, int y) {
        int gap = 16;
        int width = this.font.width(first) + gap + this.font.width(second);
        int startX = centerX - width / 2;
        guiGraphics.drawString(this.font, first, startX, y, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, second, startX + this.font.width(first) + gap, y, 0xFFFFFFFF, false);
    }

    /**
     * Checks regions in a fixed order: matrix cell, combined column, column header, combined
     * header, row header; the first match draws a tooltip and returns.
     */
    private void renderHoverTooltip(GuiGraphics guiGraphics, ChartLayout layout, int mouseX, int mouseY) {
        if (isInside(mouseX, mouseY, layout.gridX(), layout.gridY(), layout.matrixSize())) {
            // Plain integer division is enough here because the isInside check guarantees
            // non-negative offsets.
            int defenderIndex = (mouseX - layout.gridX()) / layout.cellSize();
            int attackerIndex = (mouseY - layout.gridY()) / layout.cellSize();
            ElementalType attackingType = this.types.get(attackerIndex);
            ElementalType defendingType = this.types.get(defenderIndex);
            Component multiplier = Component.literal(multiplierLabel(effectiveness(attackingType, defendingType)));
            Component tooltip = Component.translatable(
                    "text.cobblemon_qol_suite.type_chart.matchup",
                    attackingType.getDisplayName(),
                    defendingType.getDisplayName(),
                    multiplier
            );
            guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            return;
        }
        if (mouseY >= layout.gridY() && mouseY < layout.gridY() + layout.matrixSize()
                && mouseX >= layout.combinedColumnX()
                && mouseX < layout.combinedColumnX() + layout.cellSize()) {
            int attackerIndex = (mouseY - layout.gridY()) / layout.cellSize();
            // The combined column shows no tooltip until a defender is selected, but the return
            // below still stops the later header checks.
            if (!this.selectedDefenders.isEmpty()) {
                ElementalType attackingType = this.types.get(attackerIndex);
                Component tooltip = Component.translatable(
                        "text.cobblemon_qol_suite.type_chart.matchup",
                        attackingType.getDisplayName(),
                        selectedDefenderLabel(),
                        Component.literal(multiplierLabel(combinedEffectiveness(attackingType)))
                );
                guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            }
            return;
        }

        // Floor division so positions left of / above the grid give negative indices
        int defenderIndex = Math.floorDiv(mouseX - layout.gridX(), layout.cellSize());
        // The index range check keeps the combined header, which lies to the right of the matrix,
        // out of this branch.
        if (mouseY >= layout.gridY() - layout.cellSize() && mouseY < layout.gridY() && defenderIndex >= 0 && defenderIndex < this.types.size()) {
            guiGraphics.renderTooltip(this.font, coloredTypeName(this.types.get(defenderIndex)), mouseX, mouseY);
            return;
        }

        int combinedHeaderX = layout.combinedColumnX();
        if (mouseY >= layout.gridY() - layout.cellSize() && mouseY < layout.gridY()
                && mouseX >= combinedHeaderX
                && mouseX < combinedHeaderX + layout.cellSize()
                && !this.selectedDefenders.isEmpty()) {
            guiGraphics.renderTooltip(this.font, selectedDefenderLabel(), mouseX, mouseY);
            return;
        }

        // The row header column sits one cell plus the gap left of the grid, and the index must
        // fall within the list.
        int attackerIndex = Math.floorDiv(mouseY - layout.gridY(), layout.cellSize());
        if (mouseX >= layout.gridX() - layout.cellSize() - TYPE_HEADER_GAP
                && mouseX < layout.gridX() - TYPE_HEADER_GAP
                && attackerIndex >= 0
                && attackerIndex < this.types.size()) {
            guiGraphics.renderTooltip(this.font, coloredTypeName(this.types.get(attackerIndex)), mouseX, mouseY);
        }
    }

    /**
     * Joins the selected types' coloured names with " + ", in selection order; it is only called
     * when the selection is non-empty.
     */
    private Component selectedDefenderLabel() {
        MutableComponent label = Component.empty();
        for (int index = 0; index < this.selectedDefenders.size(); index++) {
            if (index > 0) {
                label.append(Component.literal(" + "));
            }
            label.append(coloredTypeName(this.selectedDefenders.get(index)));
        }
        return label;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            ChartLayout layout = chartLayout();
            int headerTop = layout.gridY() - layout.cellSize();
            if (mouseY >= headerTop && mouseY < layout.gridY()
                    && mouseX >= layout.gridX()
                    && mouseX < layout.gridX() + layout.matrixSize()) {
                // The cast applies to the offset before the integer division, which is valid
                // because the bounds check above makes the offset non-negative.
                int index = (int) (mouseX - layout.gridX()) / layout.cellSize();
                ElementalType clickedType = this.types.get(index);
                // Clicking a selected type removes it; otherwise it is added only if fewer than
                // two are selected. With [Fire, Water] selected, a click on Grass does nothing,
                // and a click on Fire leaves Water first, so it turns gold.
                if (!this.selectedDefenders.remove(clickedType) && this.selectedDefenders.size() < 2) {
                    this.selectedDefenders.add(clickedType);
                }
                // Pins are cleared whenever the selection changes, so the hover-free view shows
                // only the new selection outlines.
                this.pinnedAttackerIndex = -1;
                this.pinnedDefenderIndex = -1;
                return true;
            }

            if (isInside(mouseX, mouseY, layout.gridX(), layout.gridY(), layout.matrixSize())) {
                this.pinnedDefenderIndex = (int) (mouseX - layout.gridX()) / layout.cellSize();
                this.pinnedAttackerIndex = (int) (mouseY - layout.gridY()) / layout.cellSize();
                return true;
            }

            if (mouseX >= layout.combinedColumnX()
                    && mouseX < layout.combinedColumnX() + layout.cellSize()
                    && mouseY >= layout.gridY()
                    && mouseY < layout.gridY() + layout.matrixSize()) {
                this.pinnedDefenderIndex = -1;
                this.pinnedAttackerIndex = (int) (mouseY - layout.gridY()) / layout.cellSize();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static Component coloredTypeName(ElementalType type) {
        // copy() yields a MutableComponent, so the hue colour is applied to the copy and not to
        // the type's own display name.
        return type.getDisplayName().copy().withStyle(style -> style.withColor(type.getHue()));
    }

    /**
     * Width is shared by the matrix columns, the combined column and the row header column (types
     * plus 2); height by the rows and the header row (types plus 1). At 427 by 240 with 18 types
     * and a 9-pixel line height, width allows 387/20 = 19 and height 142/19 = 7, so the result is
     * clamped up to 9.
     */
    private int cellSize() {
        int typeCount = this.types.size();
        int headerSize = this.font.lineHeight + TYPE_HEADER_GAP + MAX_CELL_SIZE;
        int availableGridWidth = (this.width - headerSize - TYPE_HEADER_GAP - COMBINED_COLUMN_GAP - 5) / (typeCount + 2);
        int availableGridHeight = (this.height - FOOTER_HEIGHT - LEGEND_HEIGHT - headerSize - 5) / (typeCount + 1);
        return Math.max(MIN_CELL_SIZE, Math.min(MAX_CELL_SIZE, Math.min(availableGridWidth, availableGridHeight)));
    }

    /**
     * Centres the panel horizontally and vertically. With cell 9, 18 types and a 427 by 240
     * screen, the matrix is 162 and the chart width 175; gridX is (427+40-5-175)/2 = 143, the
     * panel spans 103 to 323, panelTop is 3 and gridY is 41.
     */
    private ChartLayout chartLayout() {
        int cellSize = cellSize();
        int headerSize = this.font.lineHeight + TYPE_HEADER_GAP + MAX_CELL_SIZE;
        int leftLabelWidth = cellSize + TYPE_HEADER_GAP + headerSize;
        int matrixSize = cellSize * this.types.size();
        // Matrix plus the combined-defender column to its right
        int chartWidth = matrixSize + COMBINED_COLUMN_GAP + cellSize;
        // Height stacks the matrix, the header row, the axis-title band, the legend and a 5-pixel
        // margin.
        int chartHeight = matrixSize + cellSize + headerSize + LEGEND_HEIGHT + 5;
        int gridX = (this.width + leftLabelWidth - 5 - chartWidth) / 2;
        int panelTop = (this.height - chartHeight) / 2;
        int gridY = panelTop + headerSize + cellSize;
        int panelLeft = gridX - leftLabelWidth;
        int panelRight = gridX + chartWidth + 5;
        int panelBottom = gridY + matrixSize + LEGEND_HEIGHT + 5;
        // The combined column starts right after the matrix plus COMBINED_COLUMN_GAP.
        return new ChartLayout(cellSize, matrixSize, gridX, panelTop, gridY, panelLeft, panelRight, panelBottom, gridX + matrixSize + COMBINED_COLUMN_GAP);
    }

    /**
     * Matches the compact flag in renderTypeHeaders: 9-pixel icons below the maximum cell size, 18
     * at it.
     */
    private static int iconSize(int cellSize) {
        return cellSize < MAX_CELL_SIZE ? 9 : 18;
    }

    /**
     * Half-open square test: the right and bottom edges belong to the next cell, so index
     * arithmetic never reaches the list size.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int size) {
        return mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;
    }

    // The type's hue at half brightness, fully opaque
    private static int typeColor(ElementalType type) {
        int hue = type.getHue();
        // Each channel is halved separately; for example a hue of 0xF08030 becomes 0xFF784018.
        int red = (hue >> 16 & 0xFF) / 2;
        int green = (hue >> 8 & 0xFF) / 2;
        int blue = (hue & 0xFF) / 2;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Delegates to the singleton AIUtility multiplier lookup for one attacking type against one
     * defending type.
     */
    private static double effectiveness(ElementalType attackingType, ElementalType defendingType) {
        return AIUtility.INSTANCE.getDamageMultiplier(attackingType, defendingType);
    }

    /**
     * Multiplies the single-type multipliers across the selection: 2 × 2 gives 4, 2 × 0.5 gives 1,
     * and any 0 gives 0; an empty selection gives 1.
     */
    private double combinedEffectiveness(ElementalType attackingType) {
        double multiplier = 1D;
        for (ElementalType defendingType : this.selectedDefenders) {
            multiplier *= effectiveness(attackingType, defendingType);
        }
        return multiplier;
    }

    private static int matchupColor(double multiplier) {
        // Zero is tested first because it is also below 1 and would otherwise get the resisted
        // colour.
        if (multiplier == 0D) {
            return 0xFF414454;
        }
        if (multiplier > 1D) {
            return 0xFF20834A;
        }
        if (multiplier < 1D) {
            return 0xFFB43D49;
        }
        return 0xFF151B22;
    }

    /**
     * A quarter is tested before the general below-1 case; values above 1 show "4" from 4 upward
     * and "2" otherwise, and exactly 1 leaves the cell blank.
     */
    private static String marker(double multiplier) {
        if (multiplier == 0D) {
            return "0";
        }
        if (multiplier == 0.25D) {
            return "¼";
        }
        if (multiplier > 1D) {
            return multiplier >= 4D ? "4" : "2";
        }
        if (multiplier < 1D) {
            return "½";
        }
        return "";
    }

    /**
     * Only exact values get their own label; any other value, including 1, falls through to "1×".
     */
    private static String multiplierLabel(double multiplier) {
        if (multiplier == 0D) {
            return "0×";
        }
        if (multiplier == 0.25D) {
            return "¼×";
        }
        if (multiplier == 0.5D) {
            return "½×";
        }
        if (multiplier == 4D) {
            return "4×";
        }
        if (multiplier == 2D) {
            return "2×";
        }
        return "1×";
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the chart is shown.
        return false;
    }

    /**
     * Immutable snapshot of one frame's geometry: gridX and gridY are the matrix's top-left
     * corner, and combinedColumnX is the left edge of the combined column.
     */
    private record ChartLayout(int cellSize, int matrixSize, int gridX, int panelTop, int gridY,
                               int panelLeft, int panelRight, int panelBottom, int combinedColumnX) {
    }
}
