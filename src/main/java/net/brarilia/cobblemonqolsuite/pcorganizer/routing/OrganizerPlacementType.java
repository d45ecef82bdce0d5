package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

/**
 * Enumerates the placement kinds recorded on a planned move, with NONE as the default.
 */
public enum OrganizerPlacementType {
    NONE,
    CATEGORY,
    LIVING_DEX,
    UNMANAGED_FALLBACK,
    RESERVED_FALLBACK,
    PARTY
}
