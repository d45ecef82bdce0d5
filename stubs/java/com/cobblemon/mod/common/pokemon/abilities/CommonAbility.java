// Stand-in for Cobblemon's CommonAbility: a form's regular ability.
package com.cobblemon.mod.common.pokemon.abilities;

import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;

public record CommonAbility(AbilityTemplate getTemplate) implements PotentialAbility {
}
