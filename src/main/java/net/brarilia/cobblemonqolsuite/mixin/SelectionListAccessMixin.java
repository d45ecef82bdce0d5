/*
 * Exposes the selection list's protected clear and item-count operations through
 * MoveSwapScreenAccess, so other code can empty a list or check whether it holds any entries.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import net.brarilia.cobblemonqolsuite.client.moves.MoveSwapScreenAccess;
import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(AbstractSelectionList.class)
public abstract class SelectionListAccessMixin implements MoveSwapScreenAccess {
    @Shadow
    protected abstract void clearEntries();

    @Shadow
    protected abstract int getItemCount();

    @Override
    public void cqs$clearMoveEntries() {
        this.clearEntries();
    }

    @Override
    public int cqs$getMoveEntryCount() {
        return this.getItemCount();
    }
}
