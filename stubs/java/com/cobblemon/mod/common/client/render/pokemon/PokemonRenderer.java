// Stand-in for Cobblemon's PokemonRenderer: draws a Pokémon entity; the stand-in draws only its name tag (into no buffer).
package com.cobblemon.mod.common.client.render.pokemon;

import com.cobblemon.mod.common.client.settings.ServerSettings;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PokemonRenderer {
    public void render(PokemonEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (shouldRenderLabel(entity)) renderNameTag(entity, resolveBaseLabel(entity), poseStack, buffers, packedLight, partialTicks);
    }

    protected boolean shouldRenderLabel(PokemonEntity entity) {
        return ServerSettings.INSTANCE.getDisplayEntityNameLabel() && entity.getPokemon().getNickname() != null;
    }

    protected MutableComponent resolveBaseLabel(PokemonEntity entity) { return entity.getPokemon().getDisplayName(false); }

    protected void renderNameTag(PokemonEntity entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers, int packedLight, float partialTicks) {
        poseStack.pushPose();
        poseStack.translate(0.0, entity.getBbHeight() + 0.5, 0.0);
        poseStack.scale(0.025f, -0.025f, 0.025f);
        Font font = Minecraft.getInstance().font;
        font.drawInBatch(displayName, -font.width(displayName) / 2f, 0f, 0x20FFFFFF, false, poseStack.last().pose(), buffers, Font.DisplayMode.SEE_THROUGH, 0x40000000, packedLight);
        poseStack.popPose();
    }
}
