/*
 * Box, slot and display name of another PC Pokémon with the same species and form.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.details;

public final class PcOrganizerDuplicateLocation {
    public int box;
    public int slot;
    public String displayName = "";
}
