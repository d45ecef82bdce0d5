/*
 * Plain mutable description of one living dex slot as built by the catalog builder. formOrder,
 * genderOrder and cosmeticOrder are used for sorting, and key identifies the slot's species, form,
 * gender and aspect combination.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.List;

public final class LivingDexEntryDescriptor {
    public LivingDexEntryKey key = new LivingDexEntryKey();
    public String speciesId = "";
    public String speciesDisplayName = "";
    public int nationalDexNumber;
    public String displayForm = "";
    public String canonicalFormKey = "";
    public String genderKey = "none";
    public List<String> cosmeticAspects = new ArrayList<>();
    public List<String> requiredAspects = new ArrayList<>();
    public int formOrder;
    public int genderOrder;
    public int cosmeticOrder;
}
