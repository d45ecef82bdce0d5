/*
 * Shows two Pokémon side by side, using the details that arrive in a comparison response.
 * applyResponse stores the left and right details and a feedback translation key, then rebuilds
 * the widgets. On each frame, render lays everything out from the current screen size. Until both
 * sides hold valid details, it draws only a feedback or loading message and a hint. Once both are
 * valid, it stacks two cards, a stat table and two move panels from top to bottom. The single
 * widget is a back button that reopens the parent screen.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.util.ArrayList;
import java.util.List;

import net.brarilia.cobblemonqolsuite.compat.jei.category.JeiPokemonModelRenderer;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonResponsePayload;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerComparisonScreen extends Screen {
    private final Screen parent;
    /**
     * Both sides stay null until a response supplies details that pass validDetails, and render
     * checks them again on every frame.
     */
    private PcOrganizerPokemonDetails left;
    private PcOrganizerPokemonDetails right;
    /**
     * An empty key means no feedback has been received, so the message area shows the loading
     * text.
     */
    private String feedbackTranslationKey = "";

    public PcOrganizerComparisonScreen(final Screen parent) {
        super(Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.title"));
        this.parent = parent;
    }

    /**
     * A null response leaves both sides empty and sets the unavailable message. Otherwise, each
     * side that fails validDetails is dropped to null, and a missing feedback key becomes empty.
     * Rebuilding the widgets afterwards keeps the back button in place after the state changes.
     */
    public void applyResponse(final PcOrganizerComparisonResponsePayload response) {
        if (response == null) {
            this.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.compare.message.unavailable";
            this.left = null;
            this.right = null;
        } else {
            this.left = validDetails(response.left) ? response.left : null;
            this.right = validDetails(response.right) ? response.right : null;
            this.feedbackTranslationKey = response.feedbackTranslationKey == null ? "" : response.feedbackTranslationKey;
        }
        this.clearWidgets();
        this.init();
    }

    @Override
    protected void init() {
        this.clearWidgets();
        // The back button is 100 pixels wide, centred horizontally and placed 30 pixels above the
        // bottom edge; for a 400-pixel-wide screen its x is (400 - 100) / 2 = 150.
        this.addRenderableWidget(Button.builder(Component.translatable("text.cobblemon_qol_suite.pc_organizer.action.back"), button -> this.minecraft.setScreen(this.parent))
                .bounds((this.width - 100) / 2, this.height - 30, 100, 20)
                .build());
    }

    @Override
    public void renderBackground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        this.renderTransparentBackground(guiGraphics);
    }

    @Override
    public void render(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 12, 16777215);

        // If either side is missing, the screen shows the stored feedback or, when the key is
        // blank, the loading text. It does not show a half-filled comparison.
        if (!validDetails(this.left) || !validDetails(this.right)) {
            final Component body = this.feedbackTranslationKey.isBlank()
                    ? Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.loading")
                    : Component.translatable(this.feedbackTranslationKey);
            guiGraphics.drawCenteredString(this.font, body, this.width / 2, this.height / 2, 13684944);
            guiGraphics.drawCenteredString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.hint"), this.width / 2, this.height / 2 + 18, 11053224);
            // super.render still runs on this early path so that the back button is drawn and
            // usable while waiting.
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        final int margin = 14;
        final int gap = 10;
        // Each panel takes half of the width left after the margins and the gap, with a floor of
        // 170. For a width of 854 this gives (854 - 28 - 10) / 2 = 408, so the right panel starts
        // at 14 + 408 + 10 = 432.
        final int panelWidth = Math.max(170, (this.width - margin * 2 - gap) / 2);
        final int leftX = margin;
        final int rightX = leftX + panelWidth + gap;
        final int cardY = 34;
        // Short windows get shorter cards: below 430 pixels the card is 144 high, otherwise 164.
        final int cardHeight = this.height < 430 ? 144 : 164;
        this.renderPokemonCard(guiGraphics, this.left, leftX, cardY, panelWidth, cardHeight, 35.0F);
        // The right card gets the opposite rotation to the left card, so the two models are turned
        // in mirrored directions.
        this.renderPokemonCard(guiGraphics, this.right, rightX, cardY, panelWidth, cardHeight, -35.0F);

        guiGraphics.drawCenteredString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.stats"), this.width / 2, cardY + cardHeight + 12, 16777215);
        this.renderStatTable(guiGraphics, this.left, this.right, leftX, rightX, panelWidth, cardY + cardHeight + 30);
        // The move panels start below the stat table: eight rows at 16 pixels each take 128, plus
        // 16 of spacing. With a 164-pixel card this is 34 + 164 + 30 + 128 + 16 = 372.
        final int detailY = cardY + cardHeight + 30 + 128 + 16;
        this.renderMovePanel(guiGraphics, this.left, leftX, detailY, panelWidth);
        this.renderMovePanel(guiGraphics, this.right, rightX, detailY, panelWidth);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void renderPokemonCard(
            final GuiGraphics guiGraphics,
            final PcOrganizerPokemonDetails details,
            final int x,
            final int y,
            final int width,
            final int height,
            final float rotationY
    ) {
        this.drawPanel(guiGraphics, x, y, width, height, -870900958, -9536369);
        // The nickname is shown with the species in parentheses; a null or blank nickname falls
        // back to the species alone.
        final String name = details.nickname == null || details.nickname.isBlank()
                ? details.species
                : details.nickname + " (" + details.species + ")";
        guiGraphics.drawCenteredString(this.font, this.fitLine(name, width - 12), x + width / 2, y + 8, 16777215);
        // The model area is 58 high on short cards and 78 on tall ones. The text block below
        // starts 91 or 111 pixels down, so the shiny label at textY - 13 sits directly under the
        // model (20 + 58 + 13 = 91).
        this.renderPokemon(guiGraphics, details, x + 8, y + 20, width - 16, height < 150 ? 58 : 78, rotationY);

        final int textY = y + (height < 150 ? 91 : 111);
        if (details.shiny) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.shiny"), x + width / 2, textY - 13, 7923455);
        }
        guiGraphics.drawString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.level", details.level), x + 8, textY, 13684944, false);
        guiGraphics.drawString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.type", this.fitLine(this.typeText(details), width - 16)), x + 8, textY + 13, 13684944, false);
        guiGraphics.drawString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.ability", this.fitLine(this.safe(details.ability), width - 16)), x + 8, textY + 26, 13684944, false);
        guiGraphics.drawString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.nature", this.fitLine(this.effectiveNature(details), width - 16)), x + 8, textY + 39, 13684944, false);
        guiGraphics.drawString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.held_item", this.fitLine(this.safe(details.heldItem), width - 16)), x + 8, textY + 52, 13684944, false);
    }

    private void renderPokemon(
            final GuiGraphics guiGraphics,
            final PcOrganizerPokemonDetails details,
            final int x,
            final int y,
            final int width,
            final int height,
            final float rotationY
    ) {
        // tryParse yields null for a malformed identifier, so both a missing and a malformed
        // species id lead to the placeholder text instead of a model.
        final ResourceLocation speciesId = details.speciesId == null ? null : ResourceLocation.tryParse(details.speciesId);
        if (speciesId == null || speciesId.getPath().isBlank()) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.render_unavailable"), x + width / 2, y + height / 2 - 4, 11053224);
            return;
        }
        List<String> aspects = details.aspects == null ? List.of() : details.aspects;
        // Make sure the shiny variant is rendered even when the aspect list omits it
        if (details.shiny && aspects.stream().noneMatch(aspect -> "shiny".equalsIgnoreCase(aspect))) {
            // The aspects are copied before "shiny" is added. This leaves the details' own list
            // unchanged and avoids adding to the immutable List.of() fallback.
            aspects = new ArrayList<>(aspects);
            aspects.add("shiny");
        }
        JeiPokemonModelRenderer.drawPokemon(
                guiGraphics,
                new JeiCatalogData.PokemonRef(speciesId, details.form, aspects),
                x,
                y,
                width,
                height,
                JeiPokemonModelRenderer.RenderContext.COMPARISON,
                rotationY
        );
    }

    private void renderStatTable(
            final GuiGraphics guiGraphics,
            final PcOrganizerPokemonDetails left,
            final PcOrganizerPokemonDetails right,
            final int leftX,
            final int rightX,
            final int panelWidth,
            final int y
    ) {
        // Rows are 16 pixels apart and the labels are fixed literals. Both arguments were already
        // checked as valid by render before this point.
        this.renderStatRow(guiGraphics, "HP", left.hp, right.hp, leftX, rightX, panelWidth, y);
        this.renderStatRow(guiGraphics, "Attack", left.attack, right.attack, leftX, rightX, panelWidth, y + 16);
        this.renderStatRow(guiGraphics, "Defense", left.defense, right.defense, leftX, rightX, panelWidth, y + 32);
        this.renderStatRow(guiGraphics, "Sp. Attack", left.specialAttack, right.specialAttack, leftX, rightX, panelWidth, y + 48);
        this.renderStatRow(guiGraphics, "Sp. Defense", left.specialDefense, right.specialDefense, leftX, rightX, panelWidth, y + 64);
        this.renderStatRow(guiGraphics, "Speed", left.speed, right.speed, leftX, rightX, panelWidth, y + 80);
        this.renderStatRow(guiGraphics, "IV total", left.totalIv, right.totalIv, leftX, rightX, panelWidth, y + 96);
        this.renderStatRow(guiGraphics, "EV total", left.totalEv, right.totalEv, leftX, rightX, panelWidth, y + 112);
    }

    private void renderStatRow(final GuiGraphics guiGraphics, final String label, final int leftValue, final int rightValue, final int leftX, final int rightX, final int panelWidth, final int y) {
        // Each value is coloured against the other one: the higher value gets one colour, the
        // lower gets another, and equal values both get -1. For HP 100 against 80, the left value
        // takes the "greater" colour and the right value takes the "smaller" colour.
        final int leftColor = this.valueColor(leftValue, rightValue);
        final int rightColor = this.valueColor(rightValue, leftValue);
        guiGraphics.drawCenteredString(this.font, Component.literal(Integer.toString(leftValue)), leftX + 28, y, leftColor);
        // The label is centred on the midpoint of the whole span, from the left panel's left edge
        // to the right panel's right edge.
        guiGraphics.drawCenteredString(this.font, Component.literal(label), (leftX + rightX + panelWidth) / 2, y, 12105912);
        guiGraphics.drawCenteredString(this.font, Component.literal(Integer.toString(rightValue)), rightX + panelWidth - 28, y, rightColor);
    }

    private void renderMovePanel(final GuiGraphics guiGraphics, final PcOrganizerPokemonDetails details, final int x, final int y, final int width) {
        // The panel stretches down to 38 pixels above the bottom edge, with a minimum height of
        // 56. At a screen height of 480 with y = 372, the height is 480 - 372 - 38 = 70.
        final int height = Math.max(56, this.height - y - 38);
        this.drawPanel(guiGraphics, x, y, width, height, -1441721061, -12037277);
        guiGraphics.drawString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.moves"), x + 8, y + 8, 16777215, false);
        if (details.moves == null || details.moves.isEmpty()) {
            guiGraphics.drawString(this.font, Component.literal("-"), x + 8, y + 23, 11053224, false);
            return;
        }
        // At most four moves are listed, spaced 12 pixels apart; any extra moves are not shown.
        for (int index = 0; index < Math.min(4, details.moves.size()); index++) {
            guiGraphics.drawString(this.font, Component.literal("- " + details.moves.get(index)), x + 8, y + 23 + index * 12, 13684944, false);
        }
    }

    /**
     * Fills the rectangle first, then draws a 1-pixel border over each of its four edges.
     */
    private void drawPanel(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height, final int fill, final int border) {
        guiGraphics.fill(x, y, x + width, y + height, fill);
        guiGraphics.fill(x, y, x + width, y + 1, border);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, border);
        guiGraphics.fill(x, y, x + 1, y + height, border);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, border);
    }

    private int valueColor(final int value, final int other) {
        if (value > other) {
            return -6233952;
        }
        if (value < other) {
            return -2056032;
        }
        return -1;
    }

    private String typeText(final PcOrganizerPokemonDetails details) {
        final String primary = this.safe(details.primaryType);
        final String secondary = this.safe(details.secondaryType);
        if (primary.isBlank()) {
            return secondary.isBlank() ? "-" : secondary;
        }
        return secondary.isBlank() ? primary : primary + " / " + secondary;
    }

    private String effectiveNature(final PcOrganizerPokemonDetails details) {
        final String effective = this.safe(details.effectiveNature);
        return effective.isBlank() ? this.safe(details.nature) : effective;
    }

    private String safe(final String value) {
        return value == null || value.isBlank() ? "-" : value;
    }

    /**
     * Text that fits is returned as it is. Otherwise the text is cut to the widest prefix that
     * fits in maxWidth minus the width of "...", never less than 8, and "..." is appended.
     */
    private Component fitLine(final String value, final int maxWidth) {
        final Component component = Component.literal(this.safe(value));
        if (this.font.width(component) <= maxWidth) {
            return component;
        }
        final int suffixWidth = this.font.width("...");
        return Component.literal(this.font.plainSubstrByWidth(component.getString(), Math.max(8, maxWidth - suffixWidth)) + "...");
    }

    /**
     * A details object counts as valid only when it is non-null and has a pokemonId; no other
     * field is checked.
     */
    private boolean validDetails(final PcOrganizerPokemonDetails details) {
        return details != null && details.pokemonId != null;
    }
}
