/*
 * Lists the four ways the export service chooses which PC rows to include.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.export;

public enum PcOrganizerExportScope {
    CURRENT_BOX, FULL_PC, SEARCH_RESULTS, ORGANIZER_CATEGORY
}
