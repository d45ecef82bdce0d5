/*
 * Plain mutable result of one sort plan, filled by PcOrganizerSortPlanner for display and
 * confirmation. It carries profile identity, readiness, counts per routed category and fallback
 * type, affected boxes, full categories, validation issues, deduplicated warnings and a capped
 * list of move rows.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerAlert;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.ProfileValidationIssue;

public final class PcOrganizerSortPreview {

    public UUID previewId;
    public UUID profileId;
    public String profileName = "";
    public long profileRevision;
    /**
     * Copied unchanged from the planner's argument.
     */
    public boolean selectedProfileActive;
    /**
     * Cleared by invalid validation, error issues or any failed route.
     */
    public boolean readyToConfirm;
    public int analyzedPokemonCount;
    public int movedPokemonCount;
    public int livingDexFilled;
    public int shinyRouted;
    public int alphaRouted;
    public int legendaryRouted;
    public int mythicalRouted;
    public int ultraBeastRouted;
    public int paradoxRouted;
    public int highIvRouted;
    public int duplicatesRouted;
    public int unmanagedFallbackCount;
    public int reservedFallbackCount;
    /**
     * displayedMoveCount plus truncatedMoveCount equals movedPokemonCount; only the displayed ones
     * have rows in moves.
     */
    public int displayedMoveCount;
    public int truncatedMoveCount;
    public List<Integer> boxesInvolved = new ArrayList<>();
    public List<String> fullCategories = new ArrayList<>();
    public List<ProfileValidationIssue> validationIssues = new ArrayList<>();
    public List<OrganizerAlert> warnings = new ArrayList<>();
    public List<PcOrganizerSortMovePreview> moves = new ArrayList<>();
}
