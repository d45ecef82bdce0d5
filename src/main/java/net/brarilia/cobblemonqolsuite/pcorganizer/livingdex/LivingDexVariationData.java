/*
 * Mutable copy of one cosmetic variation: its display name and the aspects each catalog entry
 * picks one from.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.List;

public final class LivingDexVariationData {
    public String displayName = "";
    public List<String> aspects = new ArrayList<>();
}
