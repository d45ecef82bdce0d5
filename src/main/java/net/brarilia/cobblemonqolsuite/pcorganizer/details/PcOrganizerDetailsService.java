/*
 * Assembles the full detail record for one Pokémon in a player's PC. It finds the Pokémon in the
 * cached PC snapshot and confirms the live PC slot still holds that same Pokémon. It then merges
 * snapshot fields, live form data, the active organizer profile's category and living dex
 * placement, and the protection flag from saved data. It also adds other copies of the same
 * species and form, egg groups and readable evolution conditions. Failures return early with only
 * a feedback translation key set and pokemonId left null, which callers use to detect a miss.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.details;

import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.requirements.FriendshipRequirement;
import com.cobblemon.mod.common.pokemon.requirements.HeldItemRequirement;
import com.cobblemon.mod.common.pokemon.requirements.LevelRequirement;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryPlacement;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.PcOrganizerRoutingSupport;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerCategoryInspector;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcPokemonView;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshotCache;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerProfileContext;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerProfileContextService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerSavedData;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerDetailsService {
    private PcOrganizerDetailsService() {
    }

    public static PcOrganizerPokemonDetails details(ServerPlayer player, UUID pokemonId) {
        PcOrganizerPokemonDetails details = new PcOrganizerPokemonDetails();
        if (player == null || pokemonId == null) {
            details.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.details.message.unavailable";
            return details;
        }

        // The snapshot supplies most stored values and is also the list scanned for duplicates
        // further down.
        PcOrganizerPcSnapshot snapshot = PcOrganizerPcSnapshotCache.snapshot(player);
        PcOrganizerPcPokemonView view = snapshot.findById(pokemonId);
        if (view == null) {
            details.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.details.message.not_found";
            return details;
        }

        // Snapshot box and slot are stepped down by one to form the PCPosition, so box 1, slot 1
        // reads position (0, 0). The live slot's UUID is then compared so the record is never
        // built from a slot that now holds a different Pokémon or none.
        Pokemon pokemon = PokemonStorage.pc(player).get(new PCPosition(view.box - 1, view.slot - 1));
        if (pokemon == null || !pokemonId.equals(pokemon.getUuid())) {
            details.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.details.message.not_found";
            return details;
        }

        // Without an active profile an empty routing info is used, so the category and living dex
        // lookups still run, just with no profile-derived data.
        PcOrganizerProfileContext context = PcOrganizerProfileContextService.activeContext(player);
        RoutingPokemonInfo info = context.activeProfile == null
            ? new RoutingPokemonInfo()
            : PcOrganizerRoutingSupport.buildPokemonInfo(pokemon, context.activeProfile, context.speciesData);
        PcOrganizerCategory currentCategory = PcOrganizerCategoryInspector.currentCategory(context, info, view);
        LivingDexEntryPlacement livingDexPlacement = PcOrganizerCategoryInspector.livingDexPlacement(context, info);

        details.pokemonId = view.pokemonId;
        details.speciesId = view.speciesId;
        details.species = view.speciesName;
        details.nickname = view.nickname;
        details.nationalDexNumber = view.nationalDexNumber;
        details.form = view.formName;
        // Types, tera type and mark come from the live Pokémon rather than the snapshot, and a
        // missing value becomes an empty string instead of null.
        details.primaryType = pokemon.getForm().getPrimaryType() == null ? "" : pokemon.getForm().getPrimaryType().getDisplayName().getString();
        details.secondaryType = pokemon.getForm().getSecondaryType() == null ? "" : pokemon.getForm().getSecondaryType().getDisplayName().getString();
        details.teraType = pokemon.getTeraType() == null ? "" : pokemon.getTeraType().getDisplayName().getString();
        details.aspects.addAll(view.aspects);
        details.level = view.level;
        details.gender = view.gender;
        details.shiny = view.shiny;
        // Protection is kept in server saved data keyed by player UUID and Pokémon UUID, not in
        // the snapshot.
        details.protectedPokemon = PcOrganizerSavedData.get(player.server).isPokemonProtected(player.getUUID(), view.pokemonId);
        // A missing or blank size shows as "-".
        details.size = view.size == null || view.size.isBlank() ? "-" : view.size;
        details.activeMark = pokemon.getActiveMark() == null ? "" : pokemon.getActiveMark().getTitle(Component.empty()).getString();
        details.pokeBall = view.pokeBall;
        details.heldItem = view.heldItemName;
        // Falls back to the raw trainer value when no display name was resolved.
        details.originalTrainer = view.originalTrainerName.isBlank() ? view.originalTrainerRaw : view.originalTrainerName;
        details.box = view.box;
        details.slot = view.slot;
        details.currentCategory = currentCategory.name();
        details.currentCategoryTranslationKey = currentCategory.translationKey();
        details.ability = view.ability;
        details.hiddenAbility = view.hiddenAbility;
        details.nature = view.nature;
        details.mintedNature = view.mintedNature;
        details.effectiveNature = view.effectiveNature;
        details.ivHp = view.ivHp;
        details.ivAttack = view.ivAttack;
        details.ivDefense = view.ivDefense;
        details.ivSpecialAttack = view.ivSpecialAttack;
        details.ivSpecialDefense = view.ivSpecialDefense;
        details.ivSpeed = view.ivSpeed;
        details.totalIv = view.totalIv;
        details.evHp = view.evHp;
        details.evAttack = view.evAttack;
        details.evDefense = view.evDefense;
        details.evSpecialAttack = view.evSpecialAttack;
        details.evSpecialDefense = view.evSpecialDefense;
        details.evSpeed = view.evSpeed;
        details.totalEv = view.totalEv;
        details.moves.addAll(view.moves);
        details.friendship = view.friendship;
        details.hp = view.hp;
        details.attack = view.attack;
        details.defense = view.defense;
        details.specialAttack = view.specialAttack;
        details.specialDefense = view.specialDefense;
        details.speed = view.speed;
        // unmanaged and inConfiguredCategory are always opposite, both derived from whether the
        // current category is UNMANAGED.
        details.unmanaged = currentCategory == PcOrganizerCategory.UNMANAGED;
        // High IV status is false whenever no profile is active, since the thresholds come from
        // the profile.
        details.qualifiesHighIv = context.activeProfile != null
            && PcOrganizerDetailsSupport.qualifiesHighIv(view, context.activeProfile.highIvSettings);
        details.inConfiguredCategory = currentCategory != PcOrganizerCategory.UNMANAGED;
        details.livingDexState = PcOrganizerDetailsSupport.livingDexState(view, livingDexPlacement);

        // Scans the whole snapshot for the same species ID and the same form after trimming and
        // lower-casing, visiting matches in box then slot order. matchingCount includes the
        // Pokémon itself while duplicateLocations skips it: three matching Pokémon give a count of
        // 3 and two locations.
        snapshot.pokemon.stream()
            .filter(candidate -> candidate != null)
            .filter(candidate -> candidate.speciesId.equals(view.speciesId))
            .filter(candidate -> normalize(candidate.formName).equals(normalize(view.formName)))
            .sorted(Comparator.comparingInt((PcOrganizerPcPokemonView candidate) -> candidate.box)
                .thenComparingInt(candidate -> candidate.slot))
            .forEach(candidate -> {
                details.matchingCount++;
                if (candidate.pokemonId.equals(view.pokemonId)) {
                    // Returning here only ends this lambda call, skipping the Pokémon itself
                    // without stopping the scan.
                    return;
                }
                PcOrganizerDuplicateLocation location = new PcOrganizerDuplicateLocation();
                location.box = candidate.box;
                location.slot = candidate.slot;
                location.displayName = candidate.displayName;
                details.duplicateLocations.add(location);
            });

        // Egg groups are listed by Showdown ID, sorted alphabetically so the order is stable.
        pokemon.getForm().getEggGroups().stream()
            .map(EggGroup::getShowdownID)
            .sorted()
            .forEach(details.eggGroups::add);

        // One entry per evolution of the current form. Requirements without readable text are
        // dropped, and an evolution left with none gets a placeholder translation key so its
        // condition list is never empty.
        for (Evolution evolution : pokemon.getForm().getEvolutions()) {
            PcOrganizerEvolutionDetail evolutionDetail = new PcOrganizerEvolutionDetail();
            evolutionDetail.targetSpecies = resolveSpeciesName(context, evolution.getResult().getSpecies());
            evolutionDetail.targetForm = evolution.getResult().getForm() == null ? "" : evolution.getResult().getForm();
            for (Requirement requirement : evolution.getRequirements()) {
                String readable = readableRequirement(requirement);
                if (!readable.isBlank()) {
                    evolutionDetail.conditions.add(readable);
                }
            }
            if (evolutionDetail.conditions.isEmpty()) {
                evolutionDetail.conditions.add("text.cobblemon_qol_suite.pc_organizer.details.unavailable");
            }
            details.evolutions.add(evolutionDetail);
        }
        return details;
    }

    /**
     * Prefers the display name from the profile's species data, then falls back to the Cobblemon
     * language resolver. A null or blank ID gives an empty string.
     */
    private static String resolveSpeciesName(PcOrganizerProfileContext context, String speciesId) {
        if (speciesId == null || speciesId.isBlank()) {
            return "";
        }
        if (context != null) {
            for (LivingDexSpeciesData species : context.speciesData) {
                if (speciesId.equals(species.speciesId)) {
                    return species.displayName;
                }
            }
        }
        return CobblemonLangResolver.resolve(null, speciesId);
    }

    /**
     * Only level, friendship and held item requirements are turned into text. Every other kind,
     * and a held item requirement without a predicate, yields an empty string that the caller
     * skips. A level requirement with minimum 16 reads "Level 16".
     */
    private static String readableRequirement(Requirement requirement) {
        if (requirement instanceof LevelRequirement levelRequirement) {
            return "Level " + levelRequirement.getMinLevel();
        }
        if (requirement instanceof FriendshipRequirement friendshipRequirement) {
            return "Friendship " + friendshipRequirement.getAmount();
        }
        if (requirement instanceof HeldItemRequirement heldItemRequirement) {
            ItemPredicate predicate = heldItemRequirement.getItemCondition();
            return predicate == null ? "" : "Held item required";
        }
        return "";
    }

    /**
     * Null becomes an empty string, and Locale.ROOT keeps lower-casing independent of the server's
     * default locale, so " Alolan" and "alolan" compare equal.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
