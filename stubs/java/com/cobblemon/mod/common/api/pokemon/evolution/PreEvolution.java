// Stand-in for Cobblemon's PreEvolution: the species and form a form evolves from.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

public interface PreEvolution {
    Species getSpecies();

    FormData getForm();

    static PreEvolution of(Species species, FormData form) {
        return new PreEvolution() {
            public Species getSpecies() {
                return species;
            }

            public FormData getForm() {
                return form;
            }
        };
    }
}
