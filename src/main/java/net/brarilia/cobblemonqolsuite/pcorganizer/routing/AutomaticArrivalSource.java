/*
 * Enumerates the sources from which a Pokémon can arrive automatically.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

public enum AutomaticArrivalSource {
    CAPTURE,
    PARTY_OVERFLOW,
    BREEDING,
    REWARDS,
    COMMANDS,
    TRANSFERS,
    FOSSIL_REVIVAL,
    OTHER_VERIFIED_PC_ARRIVAL
}
