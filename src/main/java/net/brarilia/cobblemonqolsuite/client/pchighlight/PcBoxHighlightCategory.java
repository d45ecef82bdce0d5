/*
 * Kinds of traits a PC box highlight match can report per entry.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

public enum PcBoxHighlightCategory {
    RADIANT,
    SHINY,
    ALPHA,
    LEGENDARY,
    MYTHICAL,
    ULTRA_BEAST,
    PARADOX,
    HIDDEN_ABILITY,
    HIGH_IV
}
