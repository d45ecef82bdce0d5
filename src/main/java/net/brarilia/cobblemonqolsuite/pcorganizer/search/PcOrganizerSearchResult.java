/*
 * A flat copy of snapshot data for one match, plus the organizer category resolved at search time.
 * Box and slot use the snapshot view's numbering, which the service treats as one-based when
 * reading the live PC.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

import java.util.UUID;

public final class PcOrganizerSearchResult {
    public UUID pokemonId;
    public String species = "";
    public String nickname = "";
    public String displayName = "";
    public String form = "";
    public int box;
    public int slot;
    public String organizerCategory = "";
    public String organizerCategoryTranslationKey = "";
    public int level;
    public boolean shiny;
    public boolean protectedPokemon;
    public boolean alpha;
    public boolean hiddenAbility;
    public int totalIv;
    public int ivHp;
    public int ivAttack;
    public int ivDefense;
    public int ivSpecialAttack;
    public int ivSpecialDefense;
    public int ivSpeed;
    public int nationalDexNumber;
    public String nature = "";
    public String ability = "";
    public String heldItem = "";
}
