/*
 * Defines the sort criteria offered for PC boxes, each tagged with a lookup id, a family that
 * groups related variants, translation keys for the family and option labels, and a numeric flag.
 * fromId turns stored or typed text back into a constant. next, nextFamily and nextVariant let the
 * UI cycle through every criterion, through families in a fixed order, or through the variants of
 * the current family. Declaration order matters: members of a family sit next to each other, and
 * both the variant cycle and the choice of a family's first member follow ordinal order.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

public enum PcOrganizerCurrentBoxSortCriterion {
    NAME("name", "name", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.name", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.default", false),
    FAVORITE_FIRST("favorite_first", "name", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.name", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.favorite_first", false),
    POKEDEX("pokedex", "pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.default", true),
    POKEDEX_SPECIES_GROUPS("pokedex_species_groups", "pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.species_groups", true),
    POKEDEX_SHINY_FIRST("pokedex_shiny_first", "pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.shiny_first", true),
    POKEDEX_UNIQUE_FIRST("pokedex_unique_first", "pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.unique_first", true),
    POKEDEX_DUPLICATES_LAST("pokedex_duplicates_last", "pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.pokedex", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.duplicates_last", true),
    LEVEL("level", "level", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.level", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.default", true),
    TYPE("type", "type", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.type", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.default", false),
    NATURE("nature", "nature", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.nature", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.default", false),
    HIDDEN_ABILITY("hidden_ability", "ability", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.ability", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.hidden_ability", false),
    IV_TOTAL("iv_total", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_total", true),
    IV_PERFECT("iv_perfect", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_perfect", true),
    IV_HP("iv_hp", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_hp", true),
    IV_ATK("iv_atk", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_atk", true),
    IV_DEF("iv_def", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_def", true),
    IV_SPA("iv_spa", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_spa", true),
    IV_SPD("iv_spd", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_spd", true),
    IV_SPE("iv_spe", "iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.iv", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.iv_spe", true),
    SMART_BALANCED("smart_balanced", "smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.smart_balanced", false),
    SMART_SHINY_BOXES("smart_shiny_boxes", "smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.smart_shiny_boxes", false),
    SMART_HIGH_IV_BOXES("smart_high_iv_boxes", "smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.smart_high_iv_boxes", true),
    SMART_DUPLICATE_BOXES("smart_duplicate_boxes", "smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.family.smart", "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.option.smart_duplicate_boxes", false);

    /**
     * Matched case-insensitively by fromId, so each id must stay unique across constants or the
     * later duplicate becomes unreachable.
     */
    public final String id;
    /**
     * Must equal one of the strings in familyOrder for nextFamily to find this constant's
     * position; an unlisted family makes nextFamily behave as if the current family were the first
     * one.
     */
    public final String familyId;
    public final String familyTranslationKey;
    public final String optionTranslationKey;
    public final boolean numeric;

    PcOrganizerCurrentBoxSortCriterion(String id, String familyId, String familyTranslationKey, String optionTranslationKey, boolean numeric) {
        this.id = id;
        this.familyId = familyId;
        this.familyTranslationKey = familyTranslationKey;
        this.optionTranslationKey = optionTranslationKey;
        this.numeric = numeric;
    }

    /**
     * Null, blank and unknown ids all fall back to NAME rather than failing, and the input is
     * trimmed before the case-insensitive compare, so " Level " resolves to LEVEL.
     */
    public static PcOrganizerCurrentBoxSortCriterion fromId(String id) {
        if (id == null || id.isBlank()) {
            return NAME;
        }
        for (PcOrganizerCurrentBoxSortCriterion criterion : values()) {
            if (criterion.id.equalsIgnoreCase(id.trim())) {
                return criterion;
            }
        }
        return NAME;
    }

    /**
     * Wraps by ordinal, so the last constant, SMART_DUPLICATE_BOXES, is followed by NAME.
     */
    public PcOrganizerCurrentBoxSortCriterion next() {
        PcOrganizerCurrentBoxSortCriterion[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Jumps to the first declared member of the following family, not to a matching variant; for
     * example POKEDEX_SHINY_FIRST goes to LEVEL, and any smart variant wraps back to NAME.
     */
    public PcOrganizerCurrentBoxSortCriterion nextFamily() {
        String[] families = familyOrder();
        int currentIndex = 0;
        for (int index = 0; index < families.length; index++) {
            if (families[index].equals(this.familyId)) {
                currentIndex = index;
                break;
            }
        }
        return firstInFamily(families[(currentIndex + 1) % families.length]);
    }

    /**
     * Scans forward by ordinal for the next constant of the same family and, once past the
     * family's last member, returns to its first; POKEDEX_DUPLICATES_LAST therefore yields
     * POKEDEX, and a single-member family such as LEVEL yields itself.
     */
    public PcOrganizerCurrentBoxSortCriterion nextVariant() {
        PcOrganizerCurrentBoxSortCriterion[] values = values();
        for (int index = ordinal() + 1; index < values.length; index++) {
            if (values[index].familyId.equals(this.familyId)) {
                return values[index];
            }
        }
        PcOrganizerCurrentBoxSortCriterion first = firstInFamily(this.familyId);
        return first == null ? this : first;
    }

    /**
     * Returns the lowest-ordinal constant carrying that family id, or null when no constant
     * carries it.
     */
    private static PcOrganizerCurrentBoxSortCriterion firstInFamily(String familyId) {
        for (PcOrganizerCurrentBoxSortCriterion criterion : values()) {
            if (criterion.familyId.equals(familyId)) {
                return criterion;
            }
        }
        return null;
    }

    /**
     * A fresh array is built on each call, so callers cannot alter the shared cycle order; a
     * family added to the enum but not listed here can never be reached through nextFamily.
     */
    private static String[] familyOrder() {
        return new String[] {"name", "pokedex", "level", "type", "nature", "ability", "iv", "smart"};
    }
}
