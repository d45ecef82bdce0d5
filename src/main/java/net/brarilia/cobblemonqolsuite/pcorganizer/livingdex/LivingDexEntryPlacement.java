/*
 * Pairs one catalog entry with the box and slot it is assigned to.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

public final class LivingDexEntryPlacement {
    public LivingDexEntryDescriptor entry = new LivingDexEntryDescriptor();
    public int box;
    public int slot;
}
