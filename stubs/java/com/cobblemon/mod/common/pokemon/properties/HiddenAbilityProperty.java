// Stand-in for Cobblemon's HiddenAbilityProperty: whether a Pokémon has (matches) or gets (apply) its form's hidden ability.
package com.cobblemon.mod.common.pokemon.properties;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.abilities.CommonAbility;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;

public class HiddenAbilityProperty {
    private final boolean value;

    public HiddenAbilityProperty(boolean value) { this.value = value; }

    public void apply(Pokemon pokemon) {
        for (PotentialAbility a : pokemon.getForm().getAbilities())
            if ((a instanceof HiddenAbility) == value && (value || a instanceof CommonAbility)) {
                pokemon.setAbility(a.getTemplate().create(true));
                return;
            }
    }

    public boolean matches(Pokemon pokemon) {
        boolean hidden = pokemon.getAbility() != null && pokemon.getForm().getAbilities().stream()
            .anyMatch(a -> a instanceof HiddenAbility && a.getTemplate() == pokemon.getAbility().getTemplate());
        return hidden == value;
    }
}
