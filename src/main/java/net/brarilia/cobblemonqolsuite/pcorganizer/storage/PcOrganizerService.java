/*
 * Serves a player's PC organizer requests on the server. The profile actions first check the
 * feature toggle and a per-player, per-action rate limit. They then edit the player's stored
 * profile set and answer with a freshly built state snapshot that carries a feedback translation
 * key and its arguments. Every successful edit clears the player's pending sort preview and search
 * cache and marks the saved data dirty so it is persisted. buildState is the shared exit path: it
 * resolves each profile against the player's current PC capacity and living dex species data, adds
 * the sort service's data, and swaps in a small error snapshot when the serialized result is too
 * large.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.CobblemonLivingDexDataSource;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexCatalogBuilder;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerLimits;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProfileState;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStateSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerPlayerProfiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerTemplateFactory;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortService;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerOperationLock;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerProfileValidator;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Static-only entry point; the private constructor keeps it from being instantiated.
 */
public final class PcOrganizerService {
    /**
     * These three helpers are created once and reused by every resolve call, while the species
     * data itself is reloaded through DATA_SOURCE.load() on each buildState and stampValidation.
     */
    private static final CobblemonLivingDexDataSource DATA_SOURCE = new CobblemonLivingDexDataSource();
    private static final LivingDexCatalogBuilder CATALOG_BUILDER = new LivingDexCatalogBuilder();
    private static final PcOrganizerProfileValidator VALIDATOR = new PcOrganizerProfileValidator();

    private PcOrganizerService() {
    }

    /**
     * A null player skips the rate limit and gets a snapshot with only the feature flag and
     * feedback. A rate-limited caller still receives the full current state, just with the
     * rate_limited feedback key instead of an empty one.
     */
    public static PcOrganizerStateSnapshot requestState(ServerPlayer player) {
        if (player != null && !PcOrganizerRateLimiter.allow(player.getUUID(), "request_state", 250L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }
        return buildState(player, "");
    }

    /**
     * Only in-memory caches are touched, so the player's persisted profiles in
     * PcOrganizerSavedData survive this call.
     */
    public static void releasePlayer(UUID playerId) {
        // Drops all runtime data held for this player.
        PcOrganizerPcSnapshotCache.releasePlayer(playerId);
        PcOrganizerSearchService.invalidate(playerId);
        PcOrganizerSortService.clearPendingPreview(playerId);
        PcOrganizerOperationLock.releasePlayer(playerId);
        PcOrganizerRateLimiter.releasePlayer(playerId);
    }

    /**
     * Same five caches as releasePlayer, but for every player at once; saved profile data is left
     * alone.
     */
    public static void clearRuntimeState() {
        PcOrganizerPcSnapshotCache.clearAll();
        PcOrganizerSearchService.clearAll();
        PcOrganizerSortService.clearAll();
        PcOrganizerOperationLock.clearAll();
        PcOrganizerRateLimiter.clearAll();
    }

    /**
     * The checks run in a fixed order: feature toggle, rate limit, name validity, then the profile
     * cap. Only after all of them pass does anything change in saved data.
     */
    public static PcOrganizerStateSnapshot createProfile(ServerPlayer player, String baseName) {
        if (!isEnabled()) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
        }
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "create_profile", 1000L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }

        // A null or blank name falls back to the translated default name, resolved on the server
        // side, while any other name is trimmed before validation.
        String requestedBaseName = baseName == null || baseName.isBlank()
                ? Component.translatable("text.cobblemon_qol_suite.pc_organizer.profile.default_name").getString()
                : baseName.trim();
        if (!PcOrganizerLimits.isValidProfileName(requestedBaseName)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.invalid_profile_name");
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        // The cap is counted on the sanitized profile set. With 32 profiles already stored, the
        // request is refused and "32" is passed as the feedback argument.
        if (profiles.sanitize().profiles.size() >= 32) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_limit_reached",
                    Integer.toString(32));
        }

        String name = profiles.nextAvailableName(requestedBaseName);
        PcOrganizerProfile profile = PcOrganizerTemplateFactory.createMinimalStorageTemplate(name);
        // Validation is stamped before the profile is added, so the stored profile already carries
        // a result for the player's current PC.
        stampValidation(profile, player);
        profiles.addProfile(profile, false);
        PcOrganizerSortService.clearPendingPreview(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        data.setDirty();
        return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_created", name);
    }

    public static PcOrganizerStateSnapshot duplicateProfile(ServerPlayer player, UUID sourceProfileId) {
        if (!isEnabled()) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
        }
        // The rate limit is checked before the cap and the source lookup. At 32 profiles, a
        // request for a missing source therefore reports the limit, not profile_missing.
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "duplicate_profile", 1000L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        if (profiles.sanitize().profiles.size() >= 32) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_limit_reached",
                    Integer.toString(32));
        }

        PcOrganizerProfile source = profiles.profiles.get(sourceProfileId);
        if (source == null) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }

        // The copy gets a fresh UUID so it cannot replace the source in the id-keyed map. Its
        // revision restarts at 0, and its name is derived from the source name plus " Copy" before
        // nextAvailableName picks the final name.
        PcOrganizerProfile copy = PcOrganizerJson.copy(source, PcOrganizerProfile.class);
        copy.profileId = java.util.UUID.randomUUID();
        copy.name = profiles.nextAvailableName(source.name + " Copy");
        copy.revision = 0L;
        stampValidation(copy, player);
        profiles.addProfile(copy, false);
        PcOrganizerSortService.clearPendingPreview(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        data.setDirty();
        return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_duplicated", copy.name);
    }

    public static PcOrganizerStateSnapshot renameProfile(ServerPlayer player, UUID profileId, String newName) {
        if (!isEnabled()) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
        }
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "rename_profile", 500L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }

        // A null name becomes an empty string, so it goes through the same validity check as any
        // other input.
        String requestedName = newName == null ? "" : newName.trim();
        if (!PcOrganizerLimits.isValidProfileName(requestedName)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.invalid_profile_name");
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        PcOrganizerProfile profile = profiles.profiles.get(profileId);
        if (profile == null) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }
        // Names are compared case-insensitively but the renamed profile itself is skipped. For
        // example, "Main" may become "MAIN", but not "main" if another profile already uses it.
        if (nameOwnedByAnotherProfile(profiles, profileId, requestedName)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_name_taken", requestedName);
        }

        profile.name = requestedName;
        // Bumping the profile revision makes any save still based on the old revision fail as
        // stale. The set revision is bumped separately because the profile list changed.
        profile.revision++;
        profiles.revision++;
        PcOrganizerSortService.clearPendingPreview(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        data.setDirty();
        return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_renamed", requestedName);
    }

    public static PcOrganizerStateSnapshot activateProfile(ServerPlayer player, UUID profileId) {
        if (!isEnabled()) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
        }
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "activate_profile", 250L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        if (!profiles.profiles.containsKey(profileId)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }

        // Only the set revision changes here; the activated profile's own revision stays the same,
        // so pending saves against it remain valid.
        profiles.activeProfileId = profileId;
        profiles.revision++;
        PcOrganizerSortService.clearPendingPreview(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        data.setDirty();
        return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_activated");
    }

    public static PcOrganizerStateSnapshot deleteProfile(ServerPlayer player, UUID profileId, boolean confirmed) {
        if (!isEnabled()) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
        }
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "delete_profile", 750L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }
        // Confirmation is checked after the rate limit, so an unconfirmed delete still goes
        // through the limiter before being turned away.
        if (!confirmed) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.delete_requires_confirmation");
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        if (!profiles.removeProfile(profileId)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }

        PcOrganizerSortService.clearPendingPreview(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        data.setDirty();
        return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_deleted");
    }

    public static PcOrganizerStateSnapshot saveProfile(ServerPlayer player, UUID profileId, long expectedRevision,
                                                       PcOrganizerProfile requestedProfile) {
        if (!isEnabled()) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
        }
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "save_profile", 750L)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        PcOrganizerProfile storedProfile = profiles.profiles.get(profileId);
        if (storedProfile == null) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }
        // Optimistic locking: saves based on an outdated revision are rejected.
        if (storedProfile.revision != expectedRevision) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_profile");
        }
        // The request must name the same profile in both the path id and the body, otherwise it is
        // reported as missing instead of overwriting another profile.
        if (requestedProfile == null || requestedProfile.profileId == null || !profileId.equals(requestedProfile.profileId)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }

        String requestedName = requestedProfile.name == null ? "" : requestedProfile.name.trim();
        if (!PcOrganizerLimits.isValidProfileName(requestedName)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.invalid_profile_name");
        }

        // The id is checked again on sanitize's result, and the trimmed, validated name is
        // reapplied afterwards, so the stored name is always the one that passed
        // isValidProfileName.
        PcOrganizerProfile sanitized = requestedProfile.sanitize();
        if (sanitized.profileId == null || !profileId.equals(sanitized.profileId)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_missing");
        }

        sanitized.name = requestedName;
        if (nameOwnedByAnotherProfile(profiles, profileId, sanitized.name)) {
            return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_name_taken", sanitized.name);
        }

        // Validation is recomputed on the server instead of trusting the client's copy.
        sanitized.revision = storedProfile.revision + 1L;
        stampValidation(sanitized, player);
        // The stored profile object is replaced entirely by the sanitized request; none of its
        // fields are merged from the old object.
        profiles.profiles.put(profileId, sanitized);
        profiles.revision++;
        PcOrganizerSortService.clearPendingPreview(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        data.setDirty();
        return buildState(player, "text.cobblemon_qol_suite.pc_organizer.message.profile_saved", sanitized.name);
    }

    /**
     * Feedback arguments must not be null elements, because List.of rejects null entries. A null
     * array itself becomes an empty list.
     */
    private static PcOrganizerStateSnapshot buildState(ServerPlayer player, String feedbackKey, String... feedbackArguments) {
        PcOrganizerStateSnapshot snapshot = new PcOrganizerStateSnapshot();
        snapshot.featureEnabled = isEnabled();
        snapshot.feedbackTranslationKey = feedbackKey == null ? "" : feedbackKey;
        snapshot.feedbackArguments = feedbackArguments == null ? List.of() : List.of(feedbackArguments);
        // Without a player, or with the feature off, the snapshot has no capacity, active id or
        // profiles.
        if (player == null || !snapshot.featureEnabled) {
            return snapshot;
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID()).sanitize();
        // Capacity and species data are resolved once here and shared by every profile in the
        // loop.
        PcCapacity capacity = PcCapacityResolver.resolve(PokemonStorage.pc(player));
        List<LivingDexSpeciesData> speciesData = DATA_SOURCE.load();

        snapshot.capacity = capacity;
        snapshot.activeProfileId = profiles.activeProfileId;

        for (PcOrganizerProfile profile : profiles.orderedProfiles()) {
            PcOrganizerResolvedProfile resolved = resolveProfile(profile, capacity, speciesData);
            // The fresh validation is written onto the profile before the copy on the next lines,
            // so the copy sent to the client carries it.
            profile.validation = resolved.validation;

            PcOrganizerProfileState profileState = new PcOrganizerProfileState();
            profileState.profile = PcOrganizerJson.copy(profile, PcOrganizerProfile.class);
            profileState.active = profile.profileId.equals(profiles.activeProfileId);
            profileState.resolved = resolved;
            snapshot.profiles.add(profileState);
        }

        // The sort service fills its part before the size check, so its data counts toward the
        // limit.
        PcOrganizerSortService.populateSnapshot(player, snapshot);
        // Oversized states are replaced with an error snapshot.
        if (PcOrganizerJson.GSON.toJson(snapshot).length() > 524288) {
            CobblemonQoLSuite.log("PC Organizer state for " + player.getUUID()
                    + " exceeded 524288 characters and was replaced with a safe error snapshot.");
            return oversizedState(snapshot.featureEnabled);
        }
        return snapshot;
    }

    /**
     * The replacement keeps only the feature flag and the error key, with no profiles, capacity or
     * feedback arguments.
     */
    private static PcOrganizerStateSnapshot oversizedState(boolean featureEnabled) {
        PcOrganizerStateSnapshot snapshot = new PcOrganizerStateSnapshot();
        snapshot.featureEnabled = featureEnabled;
        snapshot.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.message.state_too_large";
        return snapshot;
    }

    /**
     * A null profile or player makes this a no-op. Otherwise it reads the player's PC and reloads
     * species data on every call.
     */
    private static void stampValidation(PcOrganizerProfile profile, ServerPlayer player) {
        if (profile == null || player == null) {
            return;
        }
        PcOrganizerResolvedProfile resolved = resolveProfile(profile, PcCapacityResolver.resolve(PokemonStorage.pc(player)), DATA_SOURCE.load());
        profile.validation = resolved.validation;
    }

    private static PcOrganizerResolvedProfile resolveProfile(PcOrganizerProfile profile, PcCapacity capacity,
                                                             List<LivingDexSpeciesData> speciesData) {
        // The living dex catalog is only built when the profile has the living dex enabled.
        List<LivingDexEntryDescriptor> catalog = profile != null && profile.livingDex.enabled
                ? CATALOG_BUILDER.buildCatalog(speciesData, profile.livingDex)
                : List.of();
        // A null profile reaches the validator with an empty catalog. A non-null profile is
        // expected to have a non-null livingDex.
        return VALIDATOR.resolve(profile, capacity, catalog);
    }

    private static boolean nameOwnedByAnotherProfile(PcOrganizerPlayerProfiles profiles, UUID ignoredProfileId,
                                                     String requestedName) {
        // This scans the raw stored map, not a sanitized copy, and expects each entry to have a
        // non-null id and name.
        for (PcOrganizerProfile existing : profiles.profiles.values()) {
            if (existing.profileId.equals(ignoredProfileId)) {
                continue;
            }
            if (existing.name.equalsIgnoreCase(requestedName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the global config or its features block is missing, the feature counts as disabled
     * instead of throwing.
     */
    private static boolean isEnabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pcOrganizer;
    }
}
