// Stand-in for Cobblemon's Gender: a Pokémon's gender.
package com.cobblemon.mod.common.pokemon;

public enum Gender {
    MALE, FEMALE, GENDERLESS
}
