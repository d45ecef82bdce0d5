// Stand-in for Cobblemon's InteractWheelOption: one option of the interaction wheel (icon, tooltip key, enabled, action).
package com.cobblemon.mod.common.client.gui.interact.wheel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

/**
 * The icons and colour are kept but never read in this stub; its wheel shows text buttons, unlike
 * Cobblemon's, which draws icons.
 */
public class InteractWheelOption {
    private final ResourceLocation iconResource, secondaryIconResource;
    private final boolean enabled;
    private final String tooltipText;
    private final Function0<Vector3f> colour;
    private final Function0<Unit> onPress;

    public InteractWheelOption(ResourceLocation iconResource, ResourceLocation secondaryIconResource, boolean enabled, String tooltipText,
                               Function0<Vector3f> colour, Function0<Unit> onPress) {
        this.iconResource = iconResource; this.secondaryIconResource = secondaryIconResource; this.enabled = enabled;
        this.tooltipText = tooltipText; this.colour = colour; this.onPress = onPress;
    }

    public boolean getEnabled() { return enabled; }
    public String getTooltipText() { return tooltipText; }
    public Function0<Unit> getOnPress() { return onPress; }
}
