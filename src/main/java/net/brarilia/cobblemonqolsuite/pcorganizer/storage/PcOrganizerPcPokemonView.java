/*
 * Flat, mutable record of one PC Pokémon, filled field by field when a snapshot is built. String
 * fields start empty and collections start as fresh empty instances, so a field that is never
 * assigned reads as empty rather than null.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PcOrganizerPcPokemonView {
    public UUID pokemonId;
    public String speciesId = "";
    public String speciesName = "";
    public String nickname = "";
    public String displayName = "";
    public String formName = "";
    public String gender = "";
    public int nationalDexNumber;
    /**
     * Filled with 1-based box and slot numbers by the snapshot cache.
     */
    public int box;
    public int slot;
    public int level;
    public boolean shiny;
    /**
     * Copied from the player's protected set when the view is built, so it goes stale until the
     * snapshot is rebuilt.
     */
    public boolean protectedPokemon;
    public boolean alpha;
    public boolean hiddenAbility;
    public boolean legendary;
    public boolean mythical;
    public boolean ultraBeast;
    public boolean paradox;
    public boolean flyTransitionCompatible;
    /**
     * Sum of the six IVs above; the EV total below is formed the same way.
     */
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
    public String nature = "";
    public String mintedNature = "";
    public String effectiveNature = "";
    public String ability = "";
    public String heldItemName = "";
    public String heldItemId = "";
    public boolean hasHeldItem;
    public String pokeBall = "";
    public String originalTrainerName = "";
    public String originalTrainerRaw = "";
    public int friendship;
    /**
     * Starts at 1.0 until the snapshot cache sets it from the Pokémon.
     */
    public float scaleModifier = 1.0F;
    public String size = "";
    public int hp;
    public int attack;
    public int defense;
    public int specialAttack;
    public int specialDefense;
    public int speed;
    public List<String> aspects = new ArrayList<>();
    /**
     * Insertion-ordered set: species labels come first, then form labels, and a label held by both
     * appears once.
     */
    public Set<String> labels = new LinkedHashSet<>();
    public List<String> moves = new ArrayList<>();
}
