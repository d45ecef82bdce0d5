// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity class; renders an entity placed relative to a top-down camera.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<Class<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    // The camera looks straight down, so a tag's upward axis turns to the north (-z).
    private final Quaternionf cameraOrientation = new Quaternionf().rotationX((float) (-Math.PI / 2));

    // What the loaders' entity renderer registration does: the renderer drawing entities of that class.
    public <E extends Entity> void register(Class<E> type, EntityRenderer<? super E> renderer) { renderers.put(type, renderer); }

    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> getRenderer(E entity) {
        // The first matching registered class wins, so subclasses must come first; the game picks
        // by entity type.
        for (Map.Entry<Class<?>, EntityRenderer<?>> e : renderers.entrySet())
            if (e.getKey().isInstance(entity)) return (EntityRenderer<? super E>) e.getValue();
        return null;
    }

    public Quaternionf cameraOrientation() { return cameraOrientation; }

    // x/y/z: the entity's position relative to the camera.
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }
}
