/*
 * Mutable result of a box sort: success, a feedback translation key with arguments, the criterion,
 * scope and direction used, and counts; boxIndex starts at -1, criterion at NAME, scope at
 * CURRENT_BOX.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import java.util.ArrayList;
import java.util.List;

public final class PcOrganizerCurrentBoxSortResult {
    public boolean success;
    public String feedbackTranslationKey = "";
    public List<String> feedbackArguments = new ArrayList<>();
    public String criterionId = PcOrganizerCurrentBoxSortCriterion.NAME.id;
    public String scopeId = PcOrganizerCurrentBoxSortScope.CURRENT_BOX.id;
    public boolean ascending = true;
    public int boxIndex = -1;
    public boolean allBoxes;
    public int movedPokemonCount;
    public int affectedBoxCount;
    public int lockedBoxCount;
}
