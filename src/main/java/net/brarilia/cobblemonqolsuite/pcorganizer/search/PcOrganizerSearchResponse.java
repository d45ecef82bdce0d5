/*
 * Reply to one search: the query used, total matches and pages, one page of results, the session
 * id, and a feedback key set only when the search is refused.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PcOrganizerSearchResponse {
    public UUID sessionId;
    public PcOrganizerSearchQuery query = new PcOrganizerSearchQuery();
    public int totalResults;
    public int totalPages;
    public List<PcOrganizerSearchResult> results = new ArrayList<>();
    public String feedbackTranslationKey = "";
}
