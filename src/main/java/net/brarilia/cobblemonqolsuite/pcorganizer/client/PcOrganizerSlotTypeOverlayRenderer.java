/*
 * Draws a Pokémon's one or two elemental type icons as a small row near the bottom-left of a PC
 * slot, shrunk from Cobblemon's small type sheet. render decides which types to show and where,
 * and renderTypeIcon draws a single scaled icon from the sheet.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerSlotTypeOverlayRenderer {

    /**
     * Depth offset applied to each icon, putting it in front of content drawn at lower depth.
     */
    private static final float SLOT_TYPE_ICON_Z = 110f;
    private static final ResourceLocation TYPE_ICON_RESOURCE =
            ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/types_small.png");

    // types_small.png is sampled as a row of 18x18 icons from a 324x18 sheet.
    private static final int SOURCE_ICON_SIZE = 18;
    private static final int SOURCE_ICON_ATLAS_WIDTH = 324;
    private static final int SOURCE_ICON_ATLAS_HEIGHT = 18;

    // Render the type icons at 1/3 of the source icon size.
    private static final int SLOT_ICON_SIZE = 6;
    private static final int SLOT_ICON_GAP = 0;
    private static final int SLOT_ICON_LEFT_X = 1;
    private static final int SLOT_ICON_TOP_Y = 17;
    private static final float SLOT_ICON_SCALE = (float) SLOT_ICON_SIZE / SOURCE_ICON_SIZE;

    private PcOrganizerSlotTypeOverlayRenderer() {
    }

    public static void render(
            GuiGraphics guiGraphics,
            Pokemon pokemon,
            int x,
            int y,
            int width,
            int height
    ) {
        if (guiGraphics == null || pokemon == null || pokemon.getForm() == null) {
            return;
        }

        ElementalType primary = pokemon.getForm().getPrimaryType();
        ElementalType secondary = pokemon.getForm().getSecondaryType();

        if (primary == null) {
            return;
        }

        // A secondary type with the same name as the primary, ignoring case, is treated as absent,
        // so only one icon is shown.
        if (secondary != null && primary.getName().equalsIgnoreCase(secondary.getName())) {
            secondary = null;
        }

        // Icons sit 17 pixels below the slot's top edge and start 1 pixel in from its left edge.
        int iconY = y + SLOT_ICON_TOP_Y;

        if (secondary == null) {
            int iconX = x + SLOT_ICON_LEFT_X;
            renderTypeIcon(guiGraphics, primary, iconX, iconY);
            return;
        }

        int leftIconX = x + SLOT_ICON_LEFT_X;
        renderTypeIcon(guiGraphics, primary, leftIconX, iconY);
        // The second icon starts one icon width plus the gap to the right; with x = 100 the first
        // lands at 101 and the second at 107.
        renderTypeIcon(guiGraphics, secondary, leftIconX + SLOT_ICON_SIZE + SLOT_ICON_GAP, iconY);
    }

    private static void renderTypeIcon(GuiGraphics guiGraphics, ElementalType type, int x, int y) {
        if (type == null) {
            return;
        }

        PoseStack pose = guiGraphics.pose();
        // Push and pop keep this translate and scale from affecting later drawing.
        pose.pushPose();
        pose.translate(x, y, SLOT_TYPE_ICON_Z);
        pose.scale(SLOT_ICON_SCALE, SLOT_ICON_SCALE, 1f);
        // The source column is the type's texture multiplier times 18, so a multiplier of 3
        // samples from u = 54; the pose scale then shrinks the 18 by 18 region to 6 by 6.
        guiGraphics.blit(
                TYPE_ICON_RESOURCE,
                0,
                0,
                type.getTextureXMultiplier() * SOURCE_ICON_SIZE,
                0.0F,
                SOURCE_ICON_SIZE,
                SOURCE_ICON_SIZE,
                SOURCE_ICON_ATLAS_WIDTH,
                SOURCE_ICON_ATLAS_HEIGHT
        );
        pose.popPose();
    }
}
