// Stand-in for Cobblemon's PokedexForm: a form shown in a dex entry and the form names that unlock it.
package com.cobblemon.mod.common.api.pokedex.entry;

import java.util.LinkedHashSet;
import java.util.Set;

public class PokedexForm {
    private final String displayForm;
    private final Set<String> unlockForms;

    public PokedexForm(String displayForm, Set<String> unlockForms) {
        this.displayForm = displayForm;
        this.unlockForms = new LinkedHashSet<>(unlockForms);
    }

    public String getDisplayForm() {
        return displayForm;
    }

    public Set<String> getUnlockForms() {
        return unlockForms;
    }
}
