/*
 * Lists the three output formats the export service renders: CSV, JSON and Showdown text.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.export;

public enum PcOrganizerExportFormat {
    CSV, JSON, SHOWDOWN
}
