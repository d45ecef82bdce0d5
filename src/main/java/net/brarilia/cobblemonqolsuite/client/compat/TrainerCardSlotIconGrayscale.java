/*
 * Lets the rctmod Trainer Card be shown as an item in its empty slot and supplies a grayscale
 * shader for it. isTrainerCardSlot picks slots by their empty-slot icon. renderTrainerCardItem
 * draws the item while a per-thread flag is raised, so other rendering code can check
 * isItemRenderActive and switch to itemShader. The shader is cached against the current resource
 * manager and rebuilt when that manager instance changes.
 */
package net.brarilia.cobblemonqolsuite.client.compat;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.util.function.Supplier;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders the Trainer Card item in its empty slot and provides the grayscale
 * shader used for it, reloading the shader when the resource manager changes.
 */
public final class TrainerCardSlotIconGrayscale {
    private static final String SHADER_NAME = "cobblemon_qol_suite_trainer_card_grayscale";
    private static final ResourceLocation SLOT_ICON = ResourceLocation.fromNamespaceAndPath(
        "rctmod",
        "item/trainer_card"
    );
    private static final ResourceLocation TRAINER_CARD_ITEM = ResourceLocation.fromNamespaceAndPath(
        "rctmod",
        "trainer_card"
    );
    /**
     * The flag is per thread and starts false; it is true only inside renderTrainerCardItem.
     */
    private static final ThreadLocal<Boolean> ITEM_RENDER_ACTIVE = ThreadLocal.withInitial(() -> false);
    /**
     * This is the manager the cached shader was built from; a different instance triggers a
     * rebuild.
     */
    private static ResourceManager shaderResourceManager;
    private static ShaderInstance shader;

    private TrainerCardSlotIconGrayscale() {
        // Utility class.
    }

    /**
     * Returns true only when the slot's placeholder is the rctmod trainer_card sprite on the block
     * atlas; a slot with no icon returns false.
     */
    public static boolean isTrainerCardSlot(Slot slot) {
        Pair<ResourceLocation, ResourceLocation> icon = slot.getNoItemIcon();
        return icon != null
            && TextureAtlas.LOCATION_BLOCKS.equals(icon.getFirst())
            && SLOT_ICON.equals(icon.getSecond());
    }

    /**
     * Renders a Trainer Card item into the slot while the item-render flag is set,
     * restoring the previous flag afterwards.
     */
    public static boolean renderTrainerCardItem(GuiGraphics guiGraphics, Slot slot) {
        Item trainerCard = BuiltInRegistries.ITEM.getOptional(TRAINER_CARD_ITEM).orElse(null);
        // If the item is not registered, false is returned and nothing is drawn.
        if (trainerCard == null || trainerCard == Items.AIR) {
            return false;
        }
        // Flushing first keeps earlier batched GUI drawing out of the flagged pass, and the flush
        // after renderItem draws the item while the flag is still set.
        guiGraphics.flush();
        // Restoring the saved value rather than false keeps an outer call's flag intact if calls
        // nest.
        boolean wasActive = ITEM_RENDER_ACTIVE.get();
        ITEM_RENDER_ACTIVE.set(true);
        try {
            guiGraphics.renderItem(new ItemStack(trainerCard), slot.x, slot.y);
            guiGraphics.flush();
            return true;
        } finally {
            ITEM_RENDER_ACTIVE.set(wasActive);
        }
    }

    public static boolean isItemRenderActive() {
        return ITEM_RENDER_ACTIVE.get();
    }

    public static ShaderInstance itemShader() {
        return getShader();
    }

    public static Supplier<ShaderInstance> shaderSupplier() {
        // The shader is captured once, so the supplier keeps returning this instance after a later
        // reload.
        ShaderInstance currentShader = getShader();
        return () -> currentShader;
    }

    private static ShaderInstance getShader() {
        ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
        if (resourceManager == shaderResourceManager) {
            return shader;
        }
        if (shader != null) {
            shader.close();
            shader = null;
        }
        // The manager is recorded before loading, so a failed load logs once and returns null
        // until the manager changes.
        shaderResourceManager = resourceManager;
        try {
            shader = new ShaderInstance(
                resourceManager,
                SHADER_NAME,
                DefaultVertexFormat.NEW_ENTITY
            );
        } catch (IOException | RuntimeException exception) {
            CobblemonQoLSuite.log(
                "Unable to load the Trainer Card grayscale shader: "
                    + exception.getClass().getSimpleName()
                    + ": "
                    + exception.getMessage()
            );
        }
        return shader;
    }
}
