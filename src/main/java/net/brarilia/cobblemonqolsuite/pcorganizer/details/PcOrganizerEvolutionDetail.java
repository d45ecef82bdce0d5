/*
 * One evolution target with its species name, form and readable or placeholder conditions.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.details;

import java.util.ArrayList;
import java.util.List;

public final class PcOrganizerEvolutionDetail {
    public String targetSpecies = "";
    public String targetForm = "";
    public List<String> conditions = new ArrayList<>();
}
