// Stand-in for Cobblemon's PokemonProperties: a Pokémon description parsed from text ("bidoof level=5 shiny gender=female"), applied to or creating a Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import kotlin.ranges.IntRange;
import net.minecraft.world.item.ItemStack;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    private String originalString = "", species, nature, ability, form, pokeball;
    private Integer level;
    private Boolean shiny, alpha, hiddenAbility;
    private Gender gender;
    private IVs ivs;
    private Set<String> aspects = new HashSet<>();

    public static final class Companion {
        private Companion() {}

        /** Reads space-separated tokens: a species name, "shiny", "alpha", or key=value (level/lvl, shiny, gender, nature, ability, form, pokeball, aspect, hiddenability, <stat>_iv). */
        public PokemonProperties parse(String text) {
            PokemonProperties p = new PokemonProperties();
            p.originalString = text;
            for (String token : text.trim().split("\\s+")) {
                if (token.isEmpty()) continue;
                int eq = token.indexOf('=');
                String key = (eq < 0 ? token : token.substring(0, eq)).toLowerCase(Locale.ROOT);
                String value = eq < 0 ? null : token.substring(eq + 1);
                boolean flag = value == null || Boolean.parseBoolean(value) || value.equals("yes");
                switch (key) {
                    case "species" -> p.species = value;
                    case "level", "lvl", "l" -> p.level = Integer.parseInt(value);
                    case "shiny", "s" -> p.shiny = flag;
                    case "alpha" -> p.alpha = flag;
                    case "hiddenability", "ha" -> p.hiddenAbility = flag;
                    case "gender" -> p.gender = Gender.valueOf(value.toUpperCase(Locale.ROOT));
                    case "male", "female", "genderless" -> p.gender = Gender.valueOf(key.toUpperCase(Locale.ROOT));
                    case "nature" -> p.nature = value;
                    case "ability" -> p.ability = value;
                    case "form" -> p.form = value;
                    case "pokeball" -> p.pokeball = value;
                    case "aspect" -> p.aspects.add(value.toLowerCase(Locale.ROOT));
                    default -> {
                        Stats stat = key.endsWith("_iv") ? Stats.getStat(key.substring(0, key.length() - 3)) : null;
                        if (stat != null) {
                            if (p.ivs == null) p.ivs = new IVs();
                            p.ivs.set(stat, Integer.parseInt(value));
                        } else if (value == null && p.species == null && PokemonSpecies.getByName(key) != null) {
                            p.species = key;
                        }
                    }
                }
            }
            return p;
        }
    }

    public String getOriginalString() { return originalString; }

    public String getSpecies() { return species; }

    public Boolean getShiny() { return shiny; }

    public Gender getGender() { return gender; }

    public String getNature() { return nature; }

    public String getAbility() { return ability; }

    public String getForm() { return form; }

    public String getPokeball() { return pokeball; }

    public Set<String> getAspects() { return aspects; }

    public IVs getIvs() { return ivs; }

    /** Whether the Pokémon has every property given here. */
    public boolean matches(Pokemon pokemon) {
        // Ability, form, pokeball, IVs and hiddenAbility are not checked here, unlike Cobblemon's
        // matches, which tests each property it holds.
        return (species == null || PokemonSpecies.getByName(species) == pokemon.getSpecies())
            && (level == null || level == pokemon.getLevel()) && (shiny == null || shiny == pokemon.getShiny())
            && (alpha == null || alpha == pokemon.isAlpha()) && (gender == null || gender == pokemon.getGender())
            && (nature == null || pokemon.getNature().getName().getPath().equals(nature)) && pokemon.getAspects().containsAll(aspects);
    }

    public void apply(Pokemon pokemon) {
        Species s = species == null ? null : PokemonSpecies.getByName(species);
        if (s != null && s != pokemon.getSpecies()) {
            pokemon.setSpecies(s);
            pokemon.initialize();
        }
        Set<String> forced = new HashSet<>(pokemon.getForcedAspects());
        forced.addAll(aspects);
        if (form != null) forced.addAll(pokemon.getSpecies().getFormByName(form).getAspects());
        if (alpha != null) { if (alpha) forced.add("alpha"); else forced.remove("alpha"); }
        pokemon.setForcedAspects(forced);
        if (level != null) {
            pokemon.setLevel(level);
            pokemon.initialize();
        }
        if (shiny != null) pokemon.setShiny(shiny);
        if (gender != null) pokemon.setGender(gender);
        Nature n = nature == null ? null : Natures.getNature(nature);
        if (n != null) pokemon.setNature(n);
        AbilityTemplate a = ability == null ? null : Abilities.get(ability);
        if (a != null) pokemon.setAbility(a.create(true));
        if (hiddenAbility != null) new HiddenAbilityProperty(hiddenAbility).apply(pokemon);
        if (ivs != null) for (Stats stat : Stats.PERMANENT) if (ivs.get(stat) != null) pokemon.setIV(stat, ivs.get(stat));
        pokemon.heal();
    }

    public Pokemon create() {
        Species s = species == null ? null : PokemonSpecies.getByName(species);
        Pokemon pokemon = s == null ? new Pokemon(PokemonSpecies.random()) : new Pokemon(s);
        apply(pokemon);
        return pokemon;
    }

    public RenderablePokemon asRenderablePokemon() {
        Species s = species == null ? null : PokemonSpecies.getByName(species);
        if (s == null) return null;
        Set<String> all = new HashSet<>(aspects);
        if (form != null) all.addAll(s.getFormByName(form).getAspects());
        if (Boolean.TRUE.equals(shiny)) all.add("shiny");
        return new RenderablePokemon(s, all, ItemStack.EMPTY);
    }

    /** The level if one is given, else the range. */
    public IntRange deriveLevelRange(IntRange range) { return level == null ? range : new IntRange(level, level); }

    /** The properties as text, joined with the separator. */
    public String asString(String separator) {
        StringBuilder b = new StringBuilder(species == null ? "" : species);
        java.util.function.BiConsumer<String, Object> add = (k, v) -> { if (v != null) b.append(b.isEmpty() ? "" : separator).append(k).append('=').append(v); };
        add.accept("level", level);
        add.accept("shiny", shiny);
        add.accept("alpha", alpha);
        add.accept("gender", gender == null ? null : gender.name().toLowerCase(Locale.ROOT));
        add.accept("nature", nature);
        add.accept("ability", ability);
        add.accept("form", form);
        add.accept("pokeball", pokeball);
        aspects.forEach(a -> add.accept("aspect", a));
        return b.toString();
    }

    @Override
    public String toString() { return asString(" "); }
}
