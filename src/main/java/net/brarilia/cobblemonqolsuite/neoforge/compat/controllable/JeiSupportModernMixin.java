package net.brarilia.cobblemonqolsuite.neoforge.compat.controllable;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Pseudo lets the config load when Controllable is absent.
 */
@Pseudo
@Mixin(targets = "com.mrcrayfish.controllable.integration.JeiSupport", remap = false)
public abstract class JeiSupportModernMixin {
    /**
     * @reason Controllable expects JEI's legacy overlay layout; modern JEI's overlay is read through
     * reflection instead.
     */
    @Overwrite(remap = false)
    public static List<Object> getNavigationPoints() {
        return ControllableModernJeiBridge.getNavigationPoints();
    }
}
