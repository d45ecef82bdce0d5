/*
 * Carries a search request: text, paging, sort choice and filter flags. Its defaults describe an
 * unfiltered first page sorted by dex number. sanitize should run before use, since it repairs
 * nulls, clamps paging and moves recognised tokens out of the text into flags.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

public final class PcOrganizerSearchQuery {
    private static final String FLY_TRUE_TOKEN = "fly:true";
    private static final String ALPHA_TRUE_TOKEN = "alpha:true";
    private static final String PROTECTED_TRUE_TOKEN = "protected:true";

    public String text = "";
    public int page = 0;
    public int pageSize = 8;
    public PcOrganizerSearchSortKey sortKey = PcOrganizerSearchSortKey.POKEDEX_NUMBER;
    public boolean descending = false;
    public boolean shinyOnly = false;
    public boolean alphaOnly = false;
    public boolean protectedOnly = false;
    public boolean hiddenAbilityOnly = false;
    public boolean hasHeldItemOnly = false;
    public PcOrganizerCategory category = null;
    public String form = "";
    public boolean legendaryOnly = false;
    public boolean mythicalOnly = false;
    public boolean ultraBeastOnly = false;
    public boolean paradoxOnly = false;
    public boolean flyCompatibleOnly = false;

    /**
     * Mutates in place and returns this. page is floored at 0 and pageSize is clamped to 1..25, so
     * 0 becomes 1 and 100 becomes 25.
     */
    public PcOrganizerSearchQuery sanitize() {
        if (text == null) {
            text = "";
        }
        text = extractFlyFilter(text);
        if (form == null) {
            form = "";
        }
        if (sortKey == null) {
            sortKey = PcOrganizerSearchSortKey.POKEDEX_NUMBER;
        }
        page = Math.max(0, page);
        pageSize = Math.max(1, Math.min(25, pageSize));
        return this;
    }

    /**
     * Splits on whitespace and compares tokens case-insensitively. A matching token only sets its
     * flag to true and never clears it. For example " Fly:TRUE eevee  alpha:true" sets
     * flyCompatibleOnly and alphaOnly and leaves the text "eevee".
     */
    private String extractFlyFilter(String rawText) {
        if (rawText == null || rawText.isBlank()) {
            return "";
        }
        StringBuilder remaining = new StringBuilder();
        for (String token : rawText.trim().split("\\s+")) {
            if (FLY_TRUE_TOKEN.equalsIgnoreCase(token)) {
                flyCompatibleOnly = true;
            } else if (ALPHA_TRUE_TOKEN.equalsIgnoreCase(token)) {
                alphaOnly = true;
            } else if (PROTECTED_TRUE_TOKEN.equalsIgnoreCase(token)) {
                protectedOnly = true;
            } else {
                if (!remaining.isEmpty()) {
                    remaining.append(' ');
                }
                remaining.append(token);
            }
        }
        return remaining.toString();
    }
}
