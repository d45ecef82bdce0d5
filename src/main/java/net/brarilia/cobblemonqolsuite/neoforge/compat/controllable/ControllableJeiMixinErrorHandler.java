/*
 * Mixin error handler that turns one apply failure into a warning: Controllable's
 * IngredientListOverlayMixin failing on JEI's IngredientListOverlay. ControllableJeiMixinPlugin
 * registers it only when modern JEI is detected, as a fallback in case removing that mixin from
 * Controllable's config did not work.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat.controllable;

import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class ControllableJeiMixinErrorHandler implements IMixinErrorHandler {
    private static final String TARGET = "mezz.jei.gui.overlay.IngredientListOverlay";
    private static final String MIXIN = "com.mrcrayfish.controllable.mixin.client.jei.IngredientListOverlayMixin";

    @Override
    public ErrorAction onPrepareError(IMixinConfig config, Throwable throwable, IMixinInfo mixin, ErrorAction action) {
        return action;
    }

    @Override
    public ErrorAction onApplyError(
            String targetClassName,
            Throwable throwable,
            IMixinInfo mixin,
            ErrorAction action
    ) {
        // Both the target and the mixin name must match; every other failure keeps the action
        // Mixin proposed.
        return TARGET.equals(targetClassName) && MIXIN.equals(mixin.getClassName())
                ? ErrorAction.WARN
                : action;
    }
}
