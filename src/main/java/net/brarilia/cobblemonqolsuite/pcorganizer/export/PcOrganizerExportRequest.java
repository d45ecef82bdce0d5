/*
 * Holds a client's export choices: format, row scope, a 1-based box number, a search session id
 * and a category. sanitize mutates this same object, replacing a null format with CSV and a null
 * scope with CURRENT_BOX and raising any box below 1 to 1, then returns it so the call can be
 * chained.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.export;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

/** Client request for a local data export. */
public final class PcOrganizerExportRequest {
    public PcOrganizerExportFormat format = PcOrganizerExportFormat.CSV;
    public PcOrganizerExportScope scope = PcOrganizerExportScope.CURRENT_BOX;
    public int currentBox = 1;
    public UUID searchSessionId;
    public PcOrganizerCategory category;

    public PcOrganizerExportRequest sanitize() {
        if (format == null) {
            format = PcOrganizerExportFormat.CSV;
        }
        if (scope == null) {
            scope = PcOrganizerExportScope.CURRENT_BOX;
        }
        currentBox = Math.max(1, currentBox);
        return this;
    }
}
