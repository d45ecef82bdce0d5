/*
 * Drives a two-panel comparison drawn over a Cobblemon PC screen. The first select picks a
 * reference Pokémon and asks the server for its details. Later selects pick a candidate and ask
 * the server to compare the pair. Replies come in through applyReferenceDetails and
 * applyComparisonResponse, which keep only data whose ids match the current selection. render then
 * draws both panels from that shared static state. All state belongs to one PC screen instance and
 * is wiped by clear when that screen closes or changes, or when the close button is clicked.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.client.pc.CobblemonPcBaseTextureSettings;
import net.brarilia.cobblemonqolsuite.compat.jei.category.JeiPokemonModelRenderer;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDetailsPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * All state sits in static fields, so only one comparison exists on the client at a time; the
 * private constructor keeps the class from being instantiated.
 */
public final class PcOrganizerComparisonOverlay {
    /**
     * These are preferred sizes. bounds narrows the width to the free side space but never below
     * 104, and sets the height to the screen height minus 6, kept between 224 and 250.
     */
    private static final int PANEL_WIDTH = 150;
    private static final int PANEL_HEIGHT = 250;
    private static final int PANEL_GAP = 7;
    /**
     * The model box starts 17 pixels below the panel top, so it ends at y + 62, just above the
     * name line at y + 64.
     */
    private static final int MODEL_HEIGHT = 45;
    private static final int BORDER = 0xFF636C7A;
    private static final int PANEL_FILL = 0xF2181D25;
    private static final int MODEL_FILL = 0xFF0D1117;
    /**
     * The accent colours fill the 2-pixel strip across the top of the reference panel and the
     * candidate panel.
     */
    private static final int REFERENCE_ACCENT = 0xFFB77CFF;
    private static final int CANDIDATE_ACCENT = 0xFF62C7FF;

    /**
     * This is compared by identity, so reopening the PC creates a new instance and drops the old
     * selection.
     */
    private static PCGUI activePc;
    /**
     * A non-null referenceId is what makes the overlay visible; render and handleClick do nothing
     * while it is null.
     */
    private static UUID referenceId;
    private static UUID candidateId;
    /**
     * Both detail fields stay null until the matching server reply arrives, and the panel shows
     * placeholder text meanwhile.
     */
    private static PcOrganizerPokemonDetails reference;
    private static PcOrganizerPokemonDetails candidate;
    private static boolean waitingForReference;
    private static boolean waitingForCandidate;
    /**
     * An empty string means no message. The key is shown under a panel only while that panel lacks
     * valid details, and it must never be null because renderPanel calls isBlank on it.
     */
    private static String feedbackTranslationKey = "";

    private PcOrganizerComparisonOverlay() {}

    /**
     * Trace: clicking A with no reference stores A and requests its details. Clicking A again only
     * sets the same_pokemon message. Clicking B stores the candidate and sends both ids. Clicking
     * C later replaces the candidate and keeps A.
     */
    public static void select(PCGUI pc, UUID pokemonId) {
        if (pc == null || pokemonId == null) return;
        // Selecting on a different PC instance first discards everything tied to the old one.
        if (activePc != pc) {
            clear();
            activePc = pc;
        }
        if (referenceId == null) {
            referenceId = pokemonId;
            // Every candidate field is reset as well, so a fresh reference never shows a leftover
            // candidate.
            candidateId = null;
            reference = null;
            candidate = null;
            waitingForReference = true;
            waitingForCandidate = false;
            feedbackTranslationKey = "";
            PcOrganizerDetailsPayload payload = new PcOrganizerDetailsPayload();
            payload.pokemonId = pokemonId;
            PcOrganizerNetworkBridge.sendToServer(payload);
            return;
        }
        if (referenceId.equals(pokemonId)) {
            feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.compare.message.same_pokemon";
            return;
        }
        candidateId = pokemonId;
        // The previous candidate is dropped right away, so its panel does not linger while the new
        // comparison is pending.
        candidate = null;
        waitingForCandidate = true;
        feedbackTranslationKey = "";
        PcOrganizerComparisonPayload payload = new PcOrganizerComparisonPayload();
        payload.leftPokemonId = referenceId;
        payload.rightPokemonId = pokemonId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * Returns false for a null argument, and once the reply has arrived.
     */
    public static boolean isWaitingForReference(UUID pokemonId) {
        return waitingForReference && referenceId != null && referenceId.equals(pokemonId);
    }

    public static void applyReferenceDetails(PcOrganizerPokemonDetails details) {
        // Replies for any other Pokémon are ignored, for example a late reply after the reference
        // was closed and another was chosen.
        if (details == null || referenceId == null || !referenceId.equals(details.pokemonId)) return;
        reference = details;
        waitingForReference = false;
        feedbackTranslationKey = details.feedbackTranslationKey == null ? "" : details.feedbackTranslationKey;
    }

    public static void applyComparisonResponse(PcOrganizerComparisonResponsePayload response) {
        // A missing response is treated as a failed comparison and reported with the unavailable
        // message.
        if (response == null) {
            waitingForCandidate = false;
            feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.compare.message.unavailable";
            return;
        }
        // A response is discarded if either side carries an id that differs from the current
        // selection; a side with no id does not cause rejection.
        if (referenceId != null && response.left != null && response.left.pokemonId != null && !referenceId.equals(response.left.pokemonId)) return;
        if (candidateId != null && response.right != null && response.right.pokemonId != null && !candidateId.equals(response.right.pokemonId)) return;
        // The reference is replaced only when the left side has an id, so a reply without a left
        // side keeps the stored details.
        if (response.left != null && response.left.pokemonId != null) reference = response.left;
        // A missing right side or id leaves the candidate null, so that panel falls back to the
        // prompt plus any feedback message.
        candidate = response.right == null || response.right.pokemonId == null ? null : response.right;
        waitingForCandidate = false;
        feedbackTranslationKey = response.feedbackTranslationKey == null ? "" : response.feedbackTranslationKey;
    }

    public static boolean handleClick(PCGUI pc, double mouseX, double mouseY, int button) {
        // Only the primary button counts (button 0). Returning false lets the PC screen handle the
        // click normally.
        if (button != 0 || pc == null || pc != activePc || referenceId == null) return false;
        Bounds bounds = bounds(pc);
        // This is the 12×12 close box whose × glyph render draws at closeX + 2, closeY + 1. A
        // click there clears all state and is reported as consumed.
        if (mouseX >= bounds.closeX && mouseX < bounds.closeX + 12 && mouseY >= bounds.closeY && mouseY < bounds.closeY + 12) {
            clear();
            return true;
        }
        return false;
    }

    public static void render(PCGUI pc, GuiGraphics graphics) {
        if (pc == null || graphics == null || pc != activePc || referenceId == null) return;
        Bounds bounds = bounds(pc);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // The large z offset layers the panels in front of screen elements drawn at lower depth.
        // The push/pop pair restores the pose afterwards.
        pose.translate(0.0D, 0.0D, 520.0D);
        // Each panel gets the other side's details, so its stat colours show how it compares with
        // the other Pokémon.
        renderPanel(graphics, bounds.leftX, bounds.topY, bounds.width, bounds.height, reference, true, candidate, REFERENCE_ACCENT);
        renderPanel(graphics, bounds.rightX, bounds.topY, bounds.width, bounds.height, candidate, false, reference, CANDIDATE_ACCENT);
        graphics.drawString(font(), Component.literal("×"), bounds.closeX + 2, bounds.closeY + 1, 0xFFE3E7EF, false);
        pose.popPose();
    }

    public static void onClientTick(Minecraft minecraft) {
        // State is cleared on any tick where no PC screen is open, so closing the PC ends the
        // comparison.
        if (minecraft == null || !(minecraft.screen instanceof PCGUI pc)) {
            clear();
            return;
        }
        if (activePc != null && activePc != pc) clear();
    }

    public static void clear() {
        activePc = null;
        referenceId = null;
        candidateId = null;
        reference = null;
        candidate = null;
        waitingForReference = false;
        waitingForCandidate = false;
        feedbackTranslationKey = "";
    }

    /**
     * Rows sit at fixed offsets from y: title 6, model 17, name 64, meta lines from 85, divider
     * 126, stats 130–210, moves 221–240.
     */
    private static void renderPanel(GuiGraphics graphics, int x, int y, int width, int height, PcOrganizerPokemonDetails details, boolean referencePanel, PcOrganizerPokemonDetails other, int accent) {
        drawPanel(graphics, x, y, width, height, PANEL_FILL, BORDER, accent);
        Font font = font();
        Component title = Component.translatable(referencePanel ? "text.cobblemon_qol_suite.pc_organizer.compare.reference" : "text.cobblemon_qol_suite.pc_organizer.compare.candidate");
        graphics.drawString(font, fit(title, width - 22), x + 8, y + 6, 0xFFECEFF5, false);
        int modelX = x + 8;
        int modelY = y + 17;
        int modelWidth = width - 16;
        graphics.fill(modelX, modelY, modelX + modelWidth, modelY + MODEL_HEIGHT, MODEL_FILL);
        graphics.renderOutline(modelX, modelY, modelWidth, MODEL_HEIGHT, 0xFF303946);

        if (!validDetails(details)) {
            // The loading text appears only in the reference panel while its details are pending.
            // Otherwise, including a reference reply without an id, the select-candidate prompt is
            // shown.
            Component state = Component.translatable(referencePanel && waitingForReference
                    ? "text.cobblemon_qol_suite.pc_organizer.compare.loading"
                    : "text.cobblemon_qol_suite.pc_organizer.compare.select_candidate");
            graphics.drawCenteredString(font, fit(state, modelWidth - 12), x + width / 2, modelY + MODEL_HEIGHT / 2 - 4, 0xFFAEB8C8);
            if (!feedbackTranslationKey.isBlank()) {
                graphics.drawCenteredString(font, fit(Component.translatable(feedbackTranslationKey), width - 12), x + width / 2, y + height - 12, 0xFFE6B3B3);
            }
            return;
        }

        // The two models get opposite yaw values, so the panels show mirrored angles.
        renderPokemon(graphics, details, modelX, modelY, modelWidth, MODEL_HEIGHT, referencePanel ? 28.0F : -28.0F);
        int textY = y + 64;
        // The nickname is used unless it is null or blank, in which case the species name is
        // shown.
        String name = details.nickname == null || details.nickname.isBlank() ? details.species : details.nickname;
        graphics.drawCenteredString(font, fit(Component.literal(name), width - 12), x + width / 2, textY, 0xFFFFFFFF);
        if (details.shiny) {
            graphics.drawCenteredString(font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.shiny"), x + width / 2, textY + 10, 0xFF78E6FF);
        }

        int metaY = y + 85;
        drawMeta(graphics, x + 7, metaY, width - 14, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.level", details.level));
        drawMeta(graphics, x + 7, metaY + 10, width - 14, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.type", typeText(details)));
        drawMeta(graphics, x + 7, metaY + 20, width - 14, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.ability", safe(details.ability)));
        drawMeta(graphics, x + 7, metaY + 30, width - 14, Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.nature", effectiveNature(details)));

        graphics.fill(x + 7, y + 126, x + width - 7, y + 127, 0xFF353E4B);
        graphics.drawString(font, fit(Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.stats"), width - 16), x + 8, y + 130, 0xFFDDE4EE, false);
        // With no other Pokémon, each stat is compared with itself and gets the neutral colour.
        renderStatRow(graphics, x, y + 140, width, "HP", details.hp, other == null ? details.hp : other.hp);
        renderStatRow(graphics, x, y + 150, width, "Atk", details.attack, other == null ? details.attack : other.attack);
        renderStatRow(graphics, x, y + 160, width, "Def", details.defense, other == null ? details.defense : other.defense);
        renderStatRow(graphics, x, y + 170, width, "SpA", details.specialAttack, other == null ? details.specialAttack : other.specialAttack);
        renderStatRow(graphics, x, y + 180, width, "SpD", details.specialDefense, other == null ? details.specialDefense : other.specialDefense);
        renderStatRow(graphics, x, y + 190, width, "Spe", details.speed, other == null ? details.speed : other.speed);
        renderStatRow(graphics, x, y + 200, width, "IV", details.totalIv, other == null ? details.totalIv : other.totalIv);
        renderStatRow(graphics, x, y + 210, width, "EV", details.totalEv, other == null ? details.totalEv : other.totalEv);

        graphics.drawString(font, fit(Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.moves"), width - 16), x + 8, y + 221, 0xFFDDE4EE, false);
        List<String> moves = details.moves == null ? List.of() : details.moves;
        // At most two moves are listed. With the minimum height of 224, the first move's bottom,
        // 231 + 9 for a 9-pixel font, passes y + 223, so no moves are drawn.
        for (int index = 0; index < Math.min(2, moves.size()); index++) {
            int moveY = y + 231 + index * 9;
            if (moveY + font.lineHeight > y + height - 1) break;
            graphics.drawString(font, fit(Component.literal("- " + moves.get(index)), width - 14), x + 8, moveY, 0xFFBFC8D5, false);
        }
    }

    /**
     * The value is right-aligned 8 pixels inside the panel edge by subtracting its text width.
     * valueColor colours it by comparison with otherValue.
     */
    private static void renderStatRow(GuiGraphics graphics, int x, int y, int width, String label, int value, int otherValue) {
        graphics.drawString(font(), Component.literal(label), x + 8, y, 0xFF9FAABA, false);
        graphics.drawString(font(), Component.literal(Integer.toString(value)), x + width - 8 - font().width(Integer.toString(value)), y, valueColor(value, otherValue), false);
    }

    private static void drawMeta(GuiGraphics graphics, int x, int y, int width, Component line) {
        graphics.drawString(font(), fit(line, width), x, y, 0xFFBFC8D5, false);
    }

    private static void renderPokemon(GuiGraphics graphics, PcOrganizerPokemonDetails details, int x, int y, int width, int height, float rotationY) {
        // tryParse yields null for a malformed id. That case and a blank path both show a
        // render-unavailable message instead of a model.
        ResourceLocation speciesId = details.speciesId == null ? null : ResourceLocation.tryParse(details.speciesId);
        if (speciesId == null || speciesId.getPath().isBlank()) {
            graphics.drawCenteredString(font(), Component.translatable("text.cobblemon_qol_suite.pc_organizer.compare.render_unavailable"), x + width / 2, y + height / 2 - 4, 0xFFA8B0BC);
            return;
        }
        List<String> aspects = details.aspects == null ? List.of() : details.aspects;
        // The shiny aspect is added to a copied list so the details' own list is left unchanged;
        // the case-insensitive check avoids adding it twice.
        if (details.shiny && aspects.stream().noneMatch(aspect -> "shiny".equalsIgnoreCase(aspect))) {
            aspects = new ArrayList<>(aspects);
            aspects.add("shiny");
        }
        JeiPokemonModelRenderer.drawPokemon(
                graphics,
                new JeiCatalogData.PokemonRef(speciesId, details.form, aspects),
                x, y, width, height,
                JeiPokemonModelRenderer.RenderContext.COMPARISON,
                rotationY
        );
    }

    private static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, int fill, int border, int accent) {
        // The fill fades into a fixed dark colour. The top edge uses the accent strip instead of
        // the border, and the other three edges get a 1-pixel border.
        graphics.fillGradient(x, y, x + width, y + height, fill, 0xF20D1117);
        graphics.fill(x, y, x + width, y + 2, accent);
        graphics.fill(x, y + height - 1, x + width, y + height, border);
        graphics.fill(x, y, x + 1, y + height, border);
        graphics.fill(x + width - 1, y, x + width, y + height, border);
    }

    private record Bounds(int leftX, int rightX, int topY, int width, int height, int closeX, int closeY) {}

    /**
     * Example: with 120 pixels free on each side of the base texture, sideSpace is 112, so width
     * is 112 and leftX is max(3, 120 - 112 - 7) = 3. With a screen height of 240, the panel height
     * is 234 and topY is clamped to 3.
     */
    private static Bounds bounds(PCGUI pc) {
        int guiLeft = (pc.width - CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH) / 2;
        int guiTop = (pc.height - CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT) / 2;
        // The smaller side decides the width, so both panels share one width even on an off-centre
        // layout.
        int sideSpace = Math.min(guiLeft - 8, pc.width - guiLeft - CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH - 8);
        int width = Math.min(PANEL_WIDTH, Math.max(104, sideSpace));
        int height = Math.min(PANEL_HEIGHT, Math.max(224, pc.height - 6));
        int leftX = Math.max(3, guiLeft - width - PANEL_GAP);
        int rightX = Math.min(pc.width - width - 3, guiLeft + CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH + PANEL_GAP);
        int desiredTop = guiTop + (CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT - height) / 2;
        int topY = Math.max(3, Math.min(desiredTop, pc.height - height - 3));
        // The close box sits 17 pixels from the right panel's right edge and 5 below its top.
        return new Bounds(leftX, rightX, topY, width, height, rightX + width - 17, topY + 5);
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }

    /**
     * A null component becomes "-". Text that is too wide is cut to the available width minus the
     * ellipsis, but to at least 8 pixels, and then gets "...". Truncated text loses its styling
     * because it is rebuilt from the plain string.
     */
    private static Component fit(Component component, int width) {
        if (component == null) return Component.literal("-");
        if (font().width(component) <= width) return component;
        int suffixWidth = font().width("...");
        return Component.literal(font().plainSubstrByWidth(component.getString(), Math.max(8, width - suffixWidth)) + "...");
    }

    /**
     * Higher values are green, lower ones red, and ties neutral.
     */
    private static int valueColor(int value, int other) {
        if (value > other) return 0xFF9EE69E;
        if (value < other) return 0xFFE6A0A0;
        return 0xFFE5E9F0;
    }

    /**
     * If both types are missing the result is "-", because the secondary placeholder is returned.
     */
    private static String typeText(PcOrganizerPokemonDetails details) {
        String primary = safe(details.primaryType);
        String secondary = safe(details.secondaryType);
        if (primary.equals("-")) return secondary;
        if (secondary.equals("-")) return primary;
        return primary + " / " + secondary;
    }

    /**
     * The effective nature is preferred. The base nature is the fallback, and "-" is shown if both
     * are absent.
     */
    private static String effectiveNature(PcOrganizerPokemonDetails details) {
        String effective = safe(details.effectiveNature);
        return effective.equals("-") ? safe(details.nature) : effective;
    }

    private static String safe(String value) {
        return value == null || value.isBlank() ? "-" : value;
    }

    /**
     * Details without a pokemonId count as absent, which is how replies lacking data fall back to
     * placeholder text.
     */
    private static boolean validDetails(PcOrganizerPokemonDetails details) {
        return details != null && details.pokemonId != null;
    }
}
