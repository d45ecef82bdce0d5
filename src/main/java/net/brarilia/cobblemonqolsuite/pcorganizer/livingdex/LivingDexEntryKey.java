/*
 * Wraps the string identity of one living dex entry. create joins species, form and gender with
 * the cosmetic and required aspect lists into one string, such as
 * species=x|form=y|gender=male|cosmetics=a+b|required=c, so entries can be compared and sorted by
 * value.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.List;

public final class LivingDexEntryKey {
    public String value = "";

    public LivingDexEntryKey() {
    }

    public LivingDexEntryKey(String value) {
        this.value = value;
    }

    public static LivingDexEntryKey create(String speciesId,
                                           String formKey,
                                           String genderKey,
                                           List<String> cosmeticAspects,
                                           List<String> requiredAspects) {
        List<String> parts = new ArrayList<>();
        parts.add("species=" + safe(speciesId));
        parts.add("form=" + safe(formKey));
        parts.add("gender=" + safe(genderKey));
        // A null aspect list joins to an empty segment, giving "cosmetics=" rather than an
        // exception.
        parts.add("cosmetics=" + String.join("+", cosmeticAspects == null ? List.of() : cosmeticAspects));
        parts.add("required=" + String.join("+", requiredAspects == null ? List.of() : requiredAspects));
        return new LivingDexEntryKey(String.join("|", parts));
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
