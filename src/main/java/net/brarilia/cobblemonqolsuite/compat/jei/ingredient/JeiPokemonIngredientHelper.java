/*
 * Tells JEI how to identify, name and validate Pokemon ingredients, as a single shared instance.
 * Identity is the ingredient's uniqueId, while grouping and the resource location use the species
 * id, so all forms of a species group together. Names come from the resolver, and a runtime search
 * alias set from outside is appended to every display name. aliases() gathers extra search terms,
 * including dex numbers in several formats. No cheat item exists, so getCheatItemStack returns
 * EMPTY.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class JeiPokemonIngredientHelper implements IIngredientHelper<JeiPokemonIngredient> {
    public static final JeiPokemonIngredientHelper INSTANCE = new JeiPokemonIngredientHelper();
    /**
     * Being volatile, a value set on one thread is seen by getDisplayName on any other; "" means
     * no alias.
     */
    private volatile String runtimeSearchAlias = "";

    private JeiPokemonIngredientHelper() {
    }

    @Override
    public IIngredientType<JeiPokemonIngredient> getIngredientType() {
        return JeiPokemonIngredientType.INSTANCE;
    }

    @Override
    public String getDisplayName(JeiPokemonIngredient ingredient) {
        String displayName = simpleDisplayName(ingredient);
        String searchAlias = runtimeSearchAlias;
        // The same alias is appended to every ingredient, so with alias "foo" the name "Vulpix,
        // Alola" becomes "Vulpix, Alola foo".
        return searchAlias.isBlank() ? displayName : displayName + " " + searchAlias;
    }

    /**
     * Gives the localized species name, plus ", " and the form label when the resolver returns
     * one, e.g. "Vulpix, Alola".
     */
    public String simpleDisplayName(JeiPokemonIngredient ingredient) {
        String name = JeiPokemonIngredientResolver.displayName(ingredient).getString();
        String form = JeiPokemonIngredientResolver.formName(ingredient).getString();
        return form.isBlank() ? name : name + ", " + form;
    }

    public void setRuntimeSearchAlias(String searchAlias) {
        this.runtimeSearchAlias = searchAlias == null ? "" : searchAlias.trim();
    }

    @Override
    public String getUniqueId(JeiPokemonIngredient ingredient, UidContext context) {
        return ingredient.uniqueId();
    }

    @Override
    public Object getUid(JeiPokemonIngredient ingredient, UidContext context) {
        return ingredient.uniqueId();
    }

    @Override
    public Object getGroupingUid(JeiPokemonIngredient ingredient) {
        return ingredient.speciesId().toString();
    }

    @Override
    public ResourceLocation getResourceLocation(JeiPokemonIngredient ingredient) {
        return ingredient.speciesId();
    }

    @Override
    public ItemStack getCheatItemStack(JeiPokemonIngredient ingredient) {
        return ItemStack.EMPTY;
    }

    @Override
    public JeiPokemonIngredient copyIngredient(JeiPokemonIngredient ingredient) {
        // Rebuilding through the constructor re-applies its trimming and sorting, which is why
        // normalizeIngredient can simply delegate here.
        return new JeiPokemonIngredient(ingredient.speciesId(), ingredient.formName(), ingredient.aspects());
    }

    @Override
    public JeiPokemonIngredient normalizeIngredient(JeiPokemonIngredient ingredient) {
        return copyIngredient(ingredient);
    }

    @Override
    public boolean isValidIngredient(JeiPokemonIngredient ingredient) {
        // An ingredient counts as valid only when its species exists and is implemented; resolve()
        // failing for any reason makes it invalid.
        return ingredient != null && JeiPokemonIngredientResolver.resolve(ingredient).isPresent();
    }

    @Override
    public String getErrorInfo(@Nullable JeiPokemonIngredient ingredient) {
        return ingredient == null ? "null Pokemon ingredient" : ingredient.uniqueId();
    }

    /**
     * Order is display name, id path, full id, then dex forms; dex 25 adds "25", "#25", "025",
     * "#025", "0025" and "#0025".
     */
    public Collection<String> aliases(JeiPokemonIngredient ingredient) {
        LinkedHashSet<String> aliases = new LinkedHashSet<>();
        addAlias(aliases, simpleDisplayName(ingredient));
        addAlias(aliases, ingredient.speciesId().getPath());
        addAlias(aliases, ingredient.speciesId().toString());
        JeiPokemonIngredientResolver.resolve(ingredient).ifPresent(resolved -> {
            // Dex number searchable plain, with '#' and zero-padded to 3 and 4 digits
            int dex = resolved.species().getNationalPokedexNumber();
            addAlias(aliases, Integer.toString(dex));
            addAlias(aliases, "#" + dex);
            addAlias(aliases, String.format(Locale.ROOT, "%03d", dex));
            addAlias(aliases, "#" + String.format(Locale.ROOT, "%03d", dex));
            addAlias(aliases, String.format(Locale.ROOT, "%04d", dex));
            addAlias(aliases, "#" + String.format(Locale.ROOT, "%04d", dex));
        });
        return aliases;
    }

    private static void addAlias(Set<String> aliases, String alias) {
        if (alias == null || alias.isBlank()) {
            return;
        }
        String normalized = alias.trim();
        // The match ignores case, so the path "vulpix" is skipped when "Vulpix" is already
        // present, and the first spelling added is kept.
        boolean exists = aliases.stream().anyMatch(value -> value.equalsIgnoreCase(normalized));
        if (!exists) {
            aliases.add(normalized);
        }
    }
}
