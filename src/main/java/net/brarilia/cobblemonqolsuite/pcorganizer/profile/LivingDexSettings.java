/*
 * Holds the options for the living dex layout: whether it is on, its first box, which form
 * variants it includes and whether a shiny is preferred as representative.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public final class LivingDexSettings {
    public boolean enabled = true;
    public int startBox = 1;
    public boolean includeRegionalForms = true;
    public boolean includeStableAlternateForms = true;
    public boolean includeVisualGenderDifferences = false;
    public boolean includeCosmeticAspects = false;
    public boolean includeBattleOnlyForms = false;
    public boolean preferShinyRepresentative = true;

    public static LivingDexSettings createDefault() { return new LivingDexSettings(); }
    /**
     * Matches the defaults except for enabled, so all other options keep their default values.
     */
    public static LivingDexSettings createDisabled() {
        LivingDexSettings settings = new LivingDexSettings();
        settings.enabled = false;
        return settings;
    }

    public LivingDexSettings sanitize() {
        // Box numbers start at 1, so 0 or a negative value becomes 1.
        startBox = Math.max(1, startBox);
        return this;
    }
}
