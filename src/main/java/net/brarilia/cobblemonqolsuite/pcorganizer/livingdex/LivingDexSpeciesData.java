/*
 * Mutable per-species record produced by the data source and read by the catalog builder, with the
 * standard form held apart from the others.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.List;

public final class LivingDexSpeciesData {
    public String speciesId = "";
    public String displayName = "";
    public int nationalDexNumber;
    public LivingDexFormData standardForm = new LivingDexFormData();
    public List<LivingDexFormData> additionalForms = new ArrayList<>();
    public LivingDexDexEntryData dexEntry = new LivingDexDexEntryData();

    /**
     * Returns a fresh list with the standard form first, followed by the additional forms in
     * order.
     */
    public List<LivingDexFormData> allForms() {
        List<LivingDexFormData> forms = new ArrayList<>();
        forms.add(standardForm);
        forms.addAll(additionalForms);
        return forms;
    }
}
