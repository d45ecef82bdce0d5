/*
 * Gathers what the PC organizer needs for one player into a PcOrganizerProfileContext: the
 * player's UUID, species data, the managed-Pokemon map from PcOrganizerSavedData and, when a PC
 * and an active profile exist, that profile and its resolved form. Each missing piece ends the
 * build early and leaves the later fields unset. resolve turns a profile plus a PC into a
 * PcOrganizerResolvedProfile through the capacity resolver and the validator.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.List;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.CobblemonLivingDexDataSource;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexCatalogBuilder;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerPlayerProfiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerProfileValidator;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerProfileContextService {
    /**
     * These instances are shared by every call, but each activeContext call still reloads species
     * data through DATA_SOURCE.load().
     */
    private static final CobblemonLivingDexDataSource DATA_SOURCE = new CobblemonLivingDexDataSource();
    private static final LivingDexCatalogBuilder CATALOG_BUILDER = new LivingDexCatalogBuilder();
    private static final PcOrganizerProfileValidator VALIDATOR = new PcOrganizerProfileValidator();

    private PcOrganizerProfileContextService() {
    }

    public static PcOrganizerProfileContext activeContext(ServerPlayer player) {
        PcOrganizerProfileContext context = new PcOrganizerProfileContext();
        // A null player gets the freshly constructed context back untouched.
        if (player == null) {
            return context;
        }
        context.playerId = player.getUUID();

        PCStore pc = PokemonStorage.pc(player);

        context.speciesData = DATA_SOURCE.load();
        // This is the map held in the saved data itself, so edits made through the context change
        // what PcOrganizerSavedData saves.
        context.managedStates = PcOrganizerSavedData.get(player.server).getManagedPokemon(player.getUUID());
        // Species data and managed states are filled in before this check, so a player without a
        // PC still gets them and only the profile fields stay unset.
        if (pc == null) {
            return context;
        }

        PcOrganizerPlayerProfiles profiles = PcOrganizerSavedData.get(player.server)
                .getOrCreate(player.getUUID())
                .sanitize();

        PcOrganizerProfile active = profiles.activeProfile();
        if (active == null) {
            return context;
        }
        active = active.sanitize();

        context.activeProfile = active;

        context.resolvedProfile = resolve(active, pc, context.speciesData);

        return context;
    }

    public static PcOrganizerResolvedProfile resolve(
            PcOrganizerProfile profile,
            PCStore pc,
            List<LivingDexSpeciesData> speciesData
    ) {
        // If either input is missing, the result is an empty resolved profile rather than null.
        if (profile == null || pc == null) {
            return new PcOrganizerResolvedProfile();
        }

        // The living-dex catalog is built only when the profile has an enabled living-dex section;
        // otherwise the validator gets an empty list.
        List<LivingDexEntryDescriptor> catalog =
                profile.livingDex != null && profile.livingDex.enabled
                        ? CATALOG_BUILDER.buildCatalog(speciesData, profile.livingDex)
                        : List.of();

        return VALIDATOR.resolve(
                profile,
                PcCapacityResolver.resolve(pc),
                catalog
        );
    }
}
