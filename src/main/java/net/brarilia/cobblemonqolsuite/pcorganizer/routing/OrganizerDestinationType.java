package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

/**
 * Enumerates the destination kinds a planned move can have: current, party or PC.
 */
public enum OrganizerDestinationType {
    CURRENT,
    PARTY,
    PC
}
