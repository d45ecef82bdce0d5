/*
 * Plain holder for one export result: file name, format name, content and feedback key, each
 * defaulting to empty.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.export;

/** One completed backend export. */
public final class PcOrganizerExportData {
    public String fileName = "";
    public String format = "";
    public String content = "";
    public String feedbackTranslationKey = "";
}
