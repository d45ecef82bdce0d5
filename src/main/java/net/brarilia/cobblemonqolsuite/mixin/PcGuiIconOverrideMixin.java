/*
 * Chooses the texture for the PC options button by redirecting init's read of PCGUI's static
 * buttonOptionsResource field. With base-texture replacement off, it returns the Cobblemon icon
 * path. With it on, it returns the mod's own icon, or a transparent texture while the held-items
 * overlay is open. require = 0 lets the mixin apply even if no matching field read is found.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import net.brarilia.cobblemonqolsuite.client.pc.CobblemonPcBaseTextureSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerHeldItemsClientOverlay;
import net.minecraft.resources.ResourceLocation;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(PCGUI.class)
public abstract class PcGuiIconOverrideMixin {

    private static final ResourceLocation COBBLEMON_OPTIONS_ICON = ResourceLocation.fromNamespaceAndPath(
            "cobblemon",
            "textures/gui/pc/pc_icon_options.png"
    );
    private static final ResourceLocation CUSTOM_OPTIONS_ICON = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/pc_icon_options.png"
    );

    @Redirect(
            method = "init",
            at = @At(
                    value = "FIELD",
                    target = "Lcom/cobblemon/mod/common/client/gui/pc/PCGUI;buttonOptionsResource:Lnet/minecraft/resources/ResourceLocation;",
                    opcode = Opcodes.GETSTATIC
            ),
            remap = false,
            require = 0
    )
    private ResourceLocation cobblemonQolSuite$replaceOptionsIcon() {
        if (!CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture()) {
            return COBBLEMON_OPTIONS_ICON;
        }

        // The value is read while init runs, so the overlay's open state at that moment decides
        // which icon the button gets.
        return PcOrganizerHeldItemsClientOverlay.isOpen()
                ? CobblemonPcBaseTextureSettings.TRANSPARENT_TEXTURE
                : CUSTOM_OPTIONS_ICON;
    }
}
