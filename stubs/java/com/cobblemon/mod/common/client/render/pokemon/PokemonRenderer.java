// Stand-in for Cobblemon's PokemonRenderer: draws a Pokémon entity; models are a no-op, so it draws only its label (name and level).
package com.cobblemon.mod.common.client.render.pokemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.settings.ServerSettings;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PokemonRenderer extends EntityRenderer<PokemonEntity> {
    public PokemonRenderer(EntityRenderDispatcher dispatcher) { super(dispatcher); }

    @Override
    protected boolean shouldShowName(PokemonEntity entity) { return shouldRenderLabel(entity); }

    // A Pokémon that shows a name gets its label, unless labels are for crouching only, it is phasing, the
    // Pokédex scanner is open, or it is in a battle (the battle screen names the battlers).
    protected boolean shouldRenderLabel(PokemonEntity entity) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || entity.isBattling()) return false;
        if (!entity.shouldShowName() && !(entity.hasCustomName() && entity.isCustomNameVisible())) return false;
        if (Cobblemon.INSTANCE.getConfig().getDisplayEntityLabelsWhenCrouchingOnly() && !player.isCrouching()) return false;
        return entity.getDelegate() instanceof PokemonClientDelegate delegate && delegate.getPhaseTarget() == null
            && !CobblemonClient.INSTANCE.getPokedexUsageContext().getScanningGuiOpen();
    }

    protected MutableComponent resolveBaseLabel(PokemonEntity entity) { return entity.getPokemon().getDisplayName(false); }

    // The label is the base label and, as the server settings say, the level: "Bidoof Lv. 8".
    @Override
    protected void renderNameTag(PokemonEntity entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers, int packedLight, float partialTicks) {
        boolean name = ServerSettings.INSTANCE.getDisplayEntityNameLabel();
        MutableComponent label = name ? resolveBaseLabel(entity) : Component.empty();
        if (ServerSettings.INSTANCE.getDisplayEntityLevelLabel() && entity.labelLevel() > 0) {
            if (name) label.append(Component.literal(" "));
            label.append(Component.translatable("label.lv", entity.labelLevel()));
        }
        poseStack.pushPose();
        poseStack.translate(0.0, entity.getBbHeight() + 0.5, 0.0);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        poseStack.scale(0.025F, -0.025F, 0.025F);
        Font font = getFont();
        font.drawInBatch(label, -font.width(label) / 2F, 0F, -1, false, poseStack.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, packedLight);
        poseStack.popPose();
    }
}
