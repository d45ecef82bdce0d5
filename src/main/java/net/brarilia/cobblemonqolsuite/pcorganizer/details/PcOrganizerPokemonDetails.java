/*
 * Mutable record of one PC Pokémon's details, filled field by field by the details service and
 * passed into comparison payloads. Strings start empty and lists start as new lists, so unset
 * fields are never null. pokemonId is the exception and stays null when the lookup failed.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.details;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PcOrganizerPokemonDetails {
    public UUID pokemonId;
    public String speciesId = "";
    public String species = "";
    public String nickname = "";
    public int nationalDexNumber;
    public String form = "";
    public String primaryType = "";
    public String secondaryType = "";
    public String teraType = "";
    public List<String> aspects = new ArrayList<>();
    public int level;
    public String gender = "";
    public boolean shiny;
    public boolean protectedPokemon;
    public String size = "";
    public String activeMark = "";
    public String pokeBall = "";
    public String heldItem = "";
    public String originalTrainer = "";
    public int box;
    public int slot;
    public String currentCategory = "";
    public String currentCategoryTranslationKey = "";
    public String ability = "";
    public boolean hiddenAbility;
    public String nature = "";
    public String mintedNature = "";
    public String effectiveNature = "";
    public int ivHp;
    public int ivAttack;
    public int ivDefense;
    public int ivSpecialAttack;
    public int ivSpecialDefense;
    public int ivSpeed;
    public int totalIv;
    public int evHp;
    public int evAttack;
    public int evDefense;
    public int evSpecialAttack;
    public int evSpecialDefense;
    public int evSpeed;
    public int totalEv;
    public List<String> moves = new ArrayList<>();
    public int friendship;
    public int hp;
    public int attack;
    public int defense;
    public int specialAttack;
    public int specialDefense;
    public int speed;
    /**
     * Counts every PC Pokémon of the same species and form, the Pokémon itself included, while
     * duplicateLocations lists only the others.
     */
    public int matchingCount;
    public List<PcOrganizerDuplicateLocation> duplicateLocations = new ArrayList<>();
    /**
     * Holds a translation key rather than display text, as do currentCategoryTranslationKey and
     * feedbackTranslationKey.
     */
    public String livingDexState = "";
    public boolean inConfiguredCategory;
    public boolean unmanaged;
    public boolean qualifiesHighIv;
    public List<String> eggGroups = new ArrayList<>();
    public List<PcOrganizerEvolutionDetail> evolutions = new ArrayList<>();
    /**
     * Set only on failure and stays empty when details were found.
     */
    public String feedbackTranslationKey = "";
}
