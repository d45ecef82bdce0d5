/*
 * Empty pseudo mixin targeting JEI's ingredient list overlay; it adds no members or code.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat.controllable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "mezz.jei.gui.overlay.IngredientListOverlay", remap = false)
public abstract class ModernJeiBootstrapMixin {
}
