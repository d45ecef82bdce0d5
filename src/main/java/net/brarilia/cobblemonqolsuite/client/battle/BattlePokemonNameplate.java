/*
 * Finds whether a Pokémon entity is active in the current battle, forces its nameplate on when so,
 * and draws a health bar with an HP label under that nameplate. activeBattlePokemon matches the
 * entity's Pokémon uuid against the active Pokémon on every battle side. shouldForceName and
 * renderNameplateExtras both start from it, so nothing changes when the battle interface config is
 * off or the Pokémon isn't active. The bar width is measured from the rebuilt name-and-level
 * label, so it lines up with the text above.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.settings.ServerSettings;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeTooltipLines;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;

public final class BattlePokemonNameplate {
    /**
     * Bar top offset in the nameplate's pose space; the bar is 6 units tall with a 1-unit border.
     */
    private static final float HEALTH_BAR_Y = 9.5F;
    private static final float HEALTH_BAR_HEIGHT = 6.0F;
    private static final float HEALTH_BAR_BORDER = 1.0F;
    /**
     * Small z lift so the label is drawn in front of the bar quads.
     */
    private static final float HEALTH_BAR_LABEL_Z = 0.02F;
    private static final float HP_LABEL_SCALE = 0.5F;
    private static final int HEALTH_BAR_BORDER_COLOR = 0xFF20272A;
    private static final int HEALTH_BAR_BACKGROUND_COLOR = 0xFF30373A;
    private static final Component HP_LABEL = Component.translatable("text.cobblemon_qol_suite.battle.switch.hp");

    private BattlePokemonNameplate() {
    }

    /**
     * Returns null when the config is off, the entity or its Pokémon is null, there is no battle,
     * or no side lists this uuid as active.
     */
    public static ClientBattlePokemon activeBattlePokemon(PokemonEntity entity) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled() || entity == null || entity.getPokemon() == null) {
            return null;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            return null;
        }

        UUID pokemonId = entity.getPokemon().getUuid();
        for (ClientBattleSide side : battle.getSides()) {
            for (ActiveClientBattlePokemon activePokemon : side.getActiveClientBattlePokemon()) {
                ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                if (battlePokemon != null && pokemonId.equals(battlePokemon.getUuid())) {
                    return battlePokemon;
                }
            }
        }

        return null;
    }

    public static boolean shouldForceName(PokemonEntity entity) {
        if (activeBattlePokemon(entity) == null) {
            return false;
        }

        // The name is forced only when it would show anyway through shouldShowName or a visible
        // custom name; the checks below add the crouch-only setting, no phase target, and a closed
        // Pokédex scan screen.
        if (!entity.shouldShowName() && (!entity.hasCustomName() || !entity.isCustomNameVisible())) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null) {
            return false;
        }

        if (Cobblemon.INSTANCE.getConfig().getDisplayEntityLabelsWhenCrouchingOnly() && !player.isCrouching()) {
            return false;
        }

        return entity.getDelegate() instanceof PokemonClientDelegate delegate
            && delegate.getPhaseTarget() == null
            && !CobblemonClient.INSTANCE.getPokedexUsageContext().getScanningGuiOpen();
    }

    public static Component displayName(PokemonEntity entity) {
        return CobblemonQoLJadeTooltipLines.battleNameplateDisplayName(entity);
    }

    public static void renderNameplateExtras(PokemonEntity entity, PoseStack poseStack, MultiBufferSource buffers) {
        ClientBattlePokemon battlePokemon = activeBattlePokemon(entity);
        if (battlePokemon == null) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        if (font == null) {
            return;
        }

        float ratio = battlePokemon.getHpValue();
        if (battlePokemon.isHpFlat()) {
            // Flat HP 45 of 60 gives 0.75; a max of 0 or less shows a full bar.
            ratio = battlePokemon.getMaxHp() <= 0.0F ? 1.0F : ratio / battlePokemon.getMaxHp();
        }
        // Clamped to 0–1, and non-finite values empty the bar.
        ratio = Float.isFinite(ratio) ? Math.max(0.0F, Math.min(1.0F, ratio)) : 0.0F;

        int nameWidth = renderedLabelWidth(entity, font);
        // A zero-width label means there is nothing to line the bar up with, so nothing is drawn.
        if (nameWidth <= 0) {
            return;
        }

        // Green above half, yellow above a fifth, red otherwise; exactly 0.2 is red.
        int healthColor = ratio > 0.5F ? 0x67D58E : ratio > 0.2F ? 0xE6C75B : 0xE16A68;
        int packedLight = LightTexture.pack(15, 15);
        float left = -nameWidth / 2.0F;
        float right = left + nameWidth;
        float hpLabelWidth = font.width(HP_LABEL) * HP_LABEL_SCALE;
        // The fill starts after the border, the half-scale label and a 2-unit gap, but never past
        // the inner right edge. With name width 60 and a 5-unit label: left −30, fillLeft −22,
        // available 51, and ratio 0.5 fills 25.5.
        float fillLeft = Math.min(right - HEALTH_BAR_BORDER, left + HEALTH_BAR_BORDER + hpLabelWidth + 2.0F);
        float availableHealthWidth = Math.max(0.0F, (right - HEALTH_BAR_BORDER) - fillLeft);
        float fillWidth = availableHealthWidth * ratio;
        VertexConsumer vertices = buffers.getBuffer(RenderType.textBackground());

        float top = HEALTH_BAR_Y;
        float bottom = HEALTH_BAR_Y + HEALTH_BAR_HEIGHT;
        float innerTop = top + HEALTH_BAR_BORDER;
        float innerBottom = bottom - HEALTH_BAR_BORDER;
        // Centres the half-scale text line vertically inside the border.
        float labelY = innerTop + ((innerBottom - innerTop - font.lineHeight * HP_LABEL_SCALE) / 2.0F);

        // Four border strips, the background behind the label, the coloured fill, then the empty
        // remainder, each skipped by drawRectangle when it has no area.
        drawRectangle(vertices, poseStack.last().pose(), left, top, right, innerTop, HEALTH_BAR_BORDER_COLOR, packedLight);
        drawRectangle(vertices, poseStack.last().pose(), left, innerBottom, right, bottom, HEALTH_BAR_BORDER_COLOR, packedLight);
        drawRectangle(vertices, poseStack.last().pose(), left, innerTop, left + HEALTH_BAR_BORDER, innerBottom, HEALTH_BAR_BORDER_COLOR, packedLight);
        drawRectangle(vertices, poseStack.last().pose(), right - HEALTH_BAR_BORDER, innerTop, right, innerBottom, HEALTH_BAR_BORDER_COLOR, packedLight);
        drawRectangle(vertices, poseStack.last().pose(), left + HEALTH_BAR_BORDER, innerTop, fillLeft, innerBottom, HEALTH_BAR_BACKGROUND_COLOR, packedLight);
        if (fillWidth > 0) {
            drawRectangle(vertices, poseStack.last().pose(), fillLeft, innerTop, fillLeft + fillWidth, innerBottom, 0xFF000000 | healthColor, packedLight);
        }
        if (fillLeft + fillWidth < right - HEALTH_BAR_BORDER) {
            drawRectangle(vertices, poseStack.last().pose(), fillLeft + fillWidth, innerTop, right - HEALTH_BAR_BORDER, innerBottom, HEALTH_BAR_BACKGROUND_COLOR, packedLight);
        }

        // The pose is restored in finally so the scaled label can't leak its transform into later
        // nameplate drawing.
        poseStack.pushPose();
        try {
            poseStack.translate(left + HEALTH_BAR_BORDER + 1.0F, labelY + 0.68F, HEALTH_BAR_LABEL_Z);
            poseStack.scale(HP_LABEL_SCALE, HP_LABEL_SCALE, 1.0F);
            font.drawInBatch(HP_LABEL, 0.0F, 0.0F, 0xFFE5E9E6, false, poseStack.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, packedLight);
        } finally {
            poseStack.popPose();
        }
    }

    /**
     * Mirrors the visible label: display name, a space only when name labels are enabled, then
     * "label.lv" when level labels are enabled and the level is positive.
     */
    private static int renderedLabelWidth(PokemonEntity entity, Font font) {
        MutableComponent label = Component.empty().append(displayName(entity));
        int level = entity.labelLevel();
        if (ServerSettings.INSTANCE.getDisplayEntityLevelLabel() && level > 0) {
            if (ServerSettings.INSTANCE.getDisplayEntityNameLabel()) {
                label.append(Component.literal(" "));
            }
            label.append(Component.translatable("label.lv", level));
        }
        return font.width(label);
    }

    private static void drawRectangle(
        VertexConsumer vertices,
        Matrix4f pose,
        float x1,
        float y1,
        float x2,
        float y2,
        int color,
        int packedLight
    ) {
        // Zero or inverted extents add no vertices, so callers can pass empty strips freely.
        if (x2 <= x1 || y2 <= y1) {
            return;
        }

        // Unpacks ARGB; 0xFF20272A gives alpha 255, red 0x20, green 0x27, blue 0x2A.
        int alpha = color >>> 24 & 0xFF;
        int red = color >>> 16 & 0xFF;
        int green = color >>> 8 & 0xFF;
        int blue = color & 0xFF;
        // Four corners in order form one quad in the text-background buffer, at full brightness
        // via packedLight.
        vertices.addVertex(pose, x1, y1, 0.0F).setColor(red, green, blue, alpha).setLight(packedLight);
        vertices.addVertex(pose, x1, y2, 0.0F).setColor(red, green, blue, alpha).setLight(packedLight);
        vertices.addVertex(pose, x2, y2, 0.0F).setColor(red, green, blue, alpha).setLight(packedLight);
        vertices.addVertex(pose, x2, y1, 0.0F).setColor(red, green, blue, alpha).setLight(packedLight);
    }
}
