/*
 * JEI ingredient type, as a single shared instance, tying JeiPokemonIngredient to the fixed uid
 * "cobblemon_qol_suite:pokemon".
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import mezz.jei.api.ingredients.IIngredientType;

public enum JeiPokemonIngredientType implements IIngredientType<JeiPokemonIngredient> {
    INSTANCE;

    @Override
    public Class<? extends JeiPokemonIngredient> getIngredientClass() {
        return JeiPokemonIngredient.class;
    }

    @Override
    public String getUid() {
        return "cobblemon_qol_suite:pokemon";
    }
}
