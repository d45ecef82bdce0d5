// Stand-in for Minecraft's EntityRenderer: draws an entity; models are a no-op, so it draws only its name tag.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;

    protected EntityRenderer(EntityRenderDispatcher dispatcher) { this.entityRenderDispatcher = dispatcher; }

    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (shouldShowName(entity)) renderNameTag(entity, entity.getDisplayName(), poseStack, buffers, packedLight, partialTick);
    }

    protected boolean shouldShowName(T entity) { return entity.shouldShowName(); }

    // The tag floats half a block above the entity, turned to the camera, at 0.025 blocks a font pixel.
    protected void renderNameTag(T entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers, int packedLight, float partialTick) {
        // There is no distance cut-off and no backing panel here, unlike the game.
        poseStack.pushPose();
        poseStack.translate(0.0, entity.getBbHeight() + 0.5, 0.0);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        poseStack.scale(0.025F, -0.025F, 0.025F);
        Font font = getFont();
        font.drawInBatch(displayName, -font.width(displayName) / 2F, 0F, -1, false, poseStack.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, packedLight);
        poseStack.popPose();
    }

    public Font getFont() { return Minecraft.getInstance().font; }
}
