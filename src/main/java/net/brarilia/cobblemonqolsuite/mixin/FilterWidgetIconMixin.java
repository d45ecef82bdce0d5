/*
 * Picks the icon texture that Cobblemon's PC filter widget draws. It swaps in a transparent
 * texture, hiding the icon, when CobblemonPcBaseTextureSettings says the base texture is being
 * replaced.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.FilterWidget;

import net.brarilia.cobblemonqolsuite.client.pc.CobblemonPcBaseTextureSettings;
import net.minecraft.resources.ResourceLocation;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(FilterWidget.class)
public abstract class FilterWidgetIconMixin {
    /**
     * Built here rather than read from the widget, since the read of the widget's static field is
     * exactly what the redirect replaces.
     */
    private static final ResourceLocation COBBLEMON_FILTER_ICON =
            ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_icon_filter.png");

    /**
     * require = 0 lets loading continue if no matching field read exists in renderWidget; the icon
     * then stays as Cobblemon draws it.
     */
    @Redirect(
            method = "renderWidget",
            at = @At(value = "FIELD", target = "Lcom/cobblemon/mod/common/client/gui/pc/FilterWidget;iconFilterResource:Lnet/minecraft/resources/ResourceLocation;", opcode = Opcodes.GETSTATIC),
            remap = false,
            require = 0
    )
    private ResourceLocation cobblemonQolSuite$hideFilterIcon() {
        return CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture()
                ? CobblemonPcBaseTextureSettings.TRANSPARENT_TEXTURE
                : COBBLEMON_FILTER_ICON;
    }
}
