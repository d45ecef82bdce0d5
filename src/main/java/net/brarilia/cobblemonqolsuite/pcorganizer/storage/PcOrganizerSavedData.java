/*
 * Keeps per-player PC organizer state as one SavedData in the overworld's data storage: profiles,
 * managed-Pokemon states, schema versions, last viewed box, locked boxes and protected Pokemon,
 * each in its own map keyed by player UUID. get fetches or creates the shared instance.
 * getOrCreate, togglePokemonProtection, updatePcContext and the migration call setDirty, so the
 * world save then runs save, which writes one compound per player with the profiles stored as
 * JSON. load rebuilds the maps from that tag and runs the schema migration for each player, and
 * getOrCreate checks the migration again whenever a player is reached later.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerPlayerProfiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfileMigration;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.ManagedPokemonState;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

public final class PcOrganizerSavedData extends SavedData {
    private static final String DATA_NAME = "cobblemon_qol_suite_pc_organizer";
    // Profile JSON longer than this many characters is neither saved nor loaded.
    private static final int MAX_PROFILE_STATE_JSON = 786432;
    /**
     * The constructor supplies a fresh, empty instance when nothing is stored yet, and load
     * rebuilds one from the saved tag.
     */
    private static final Factory<PcOrganizerSavedData> FACTORY = new Factory<>(
            PcOrganizerSavedData::new,
            PcOrganizerSavedData::load,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    /**
     * save writes only players that have an entry here; it reads the other maps per player using
     * these keys.
     */
    private final Map<UUID, PcOrganizerPlayerProfiles> profilesByPlayer = new HashMap<>();
    private final Map<UUID, Map<UUID, ManagedPokemonState>> managedPokemonByPlayer = new HashMap<>();
    /**
     * A value of 0, which is also assumed when the value is absent, means the player's profiles
     * still have to pass through migratePlayerIfNeeded; 1 means they already have.
     */
    private final Map<UUID, Integer> schemaVersionByPlayer = new HashMap<>();
    private final Map<UUID, Integer> lastViewedBoxByPlayer = new HashMap<>();
    /**
     * Box numbers are 1-based, and stored values are filtered against maxBoxes again on every
     * read.
     */
    private final Map<UUID, Set<Integer>> lockedBoxesByPlayer = new HashMap<>();
    private final Map<UUID, Set<UUID>> protectedPokemonByPlayer = new HashMap<>();

    /**
     * Returns the same stored instance on each call and creates it through FACTORY on first use.
     */
    public static PcOrganizerSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public PcOrganizerPlayerProfiles getOrCreate(UUID playerId) {
        PcOrganizerPlayerProfiles profiles = profilesByPlayer.get(playerId);
        // A new player starts at schema version 1, so default profiles never go through the
        // migration.
        if (profiles == null) {
            profiles = PcOrganizerPlayerProfiles.createDefault();
            profilesByPlayer.put(playerId, profiles);
            schemaVersionByPlayer.put(playerId, 1);
            setDirty();
        } else {
            migratePlayerIfNeeded(playerId, profiles);
        }
        return profiles.sanitize();
    }

    public Map<UUID, ManagedPokemonState> getManagedPokemon(UUID playerId) {
        // Returns the stored map itself and creates an empty one on the first request, so changes
        // made through it become part of what save writes.
        return managedPokemonByPlayer.computeIfAbsent(playerId, ignored -> new HashMap<>());
    }

    public int getLastViewedBox(UUID playerId, int maxBoxes) {
        // The result is clamped to 1..max(1, maxBoxes), with 1 as the default; for example, a
        // stored 7 with maxBoxes 5 gives 5, and maxBoxes 0 gives 1.
        int upperBound = Math.max(1, maxBoxes);
        return Math.max(1, Math.min(lastViewedBoxByPlayer.getOrDefault(playerId, 1), upperBound));
    }

    public Set<Integer> getLockedBoxes(UUID playerId, int maxBoxes) {
        // Keeps only boxes in 1..maxBoxes, so a maxBoxes of 0 or less returns an empty set; for
        // example, a stored {2, 9} with maxBoxes 6 gives {2}.
        int upperBound = Math.max(0, maxBoxes);
        Set<Integer> sanitized = new LinkedHashSet<>();
        for (Integer box : lockedBoxesByPlayer.getOrDefault(playerId, Set.of())) {
            if (box != null && box > 0 && box <= upperBound) {
                sanitized.add(box);
            }
        }
        // Set.copyOf makes the result unmodifiable and leaves its iteration order unspecified,
        // which is why save sorts it.
        return Set.copyOf(sanitized);
    }

    public Set<UUID> getProtectedPokemon(UUID playerId) {
        if (playerId == null) {
            return Set.of();
        }

        // Returns an unmodifiable copy, so callers cannot change the stored set.
        return Set.copyOf(protectedPokemonByPlayer.getOrDefault(playerId, Set.of()));
    }

    public boolean isPokemonProtected(UUID playerId, UUID pokemonId) {
        return playerId != null
                && pokemonId != null
                && protectedPokemonByPlayer.getOrDefault(playerId, Set.of()).contains(pokemonId);
    }

    public boolean togglePokemonProtection(UUID playerId, UUID pokemonId) {
        if (playerId == null || pokemonId == null) {
            return false;
        }

        // Flips the Pokemon's membership and returns the new state, which is true when the Pokemon
        // is now protected.
        Set<UUID> protectedPokemon = protectedPokemonByPlayer.computeIfAbsent(playerId, ignored -> new LinkedHashSet<>());
        boolean protectedState;

        if (protectedPokemon.contains(pokemonId)) {
            protectedPokemon.remove(pokemonId);
            protectedState = false;
        } else {
            protectedPokemon.add(pokemonId);
            protectedState = true;
        }

        setDirty();
        return protectedState;
    }

    public boolean hasPcContext(UUID playerId) {
        // True once any of the three maps has an entry for the player, even an empty one;
        // updatePcContext always stores both box entries.
        return lastViewedBoxByPlayer.containsKey(playerId)
                || lockedBoxesByPlayer.containsKey(playerId)
                || protectedPokemonByPlayer.containsKey(playerId);
    }

    public void updatePcContext(UUID playerId, int lastViewedBox, List<Integer> lockedBoxes, int maxBoxes) {
        if (playerId == null || maxBoxes <= 0) {
            return;
        }
        // Makes sure a profile entry exists, because save writes only players found in
        // profilesByPlayer and this box state would otherwise be lost on reload.
        getOrCreate(playerId);
        // A non-positive lastViewedBox keeps the stored value clamped to the new maxBoxes; for
        // example, 0 with a stored 9 and maxBoxes 6 gives 6, while 8 with maxBoxes 6 stores 6.
        int sanitizedLastBox = lastViewedBox > 0
                ? Math.max(1, Math.min(lastViewedBox, maxBoxes))
                : getLastViewedBox(playerId, maxBoxes);
        Set<Integer> sanitizedLocks = new LinkedHashSet<>();
        // Null, out-of-range and duplicate entries are dropped; for example, [3, 0, 3, 12] with
        // maxBoxes 10 stores {3}.
        if (lockedBoxes != null) {
            for (Integer box : lockedBoxes) {
                if (box != null && box > 0 && box <= maxBoxes) {
                    sanitizedLocks.add(box);
                }
            }
        }
        Integer previousLastBox = lastViewedBoxByPlayer.put(playerId, sanitizedLastBox);
        Set<Integer> previousLocks = lockedBoxesByPlayer.put(playerId, sanitizedLocks);
        // Marks the data dirty only on a real change; on a first call the previous values are null
        // and never equal the new ones, so that call always marks it dirty.
        if (!Integer.valueOf(sanitizedLastBox).equals(previousLastBox)
                || !sanitizedLocks.equals(previousLocks)) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag playersTag = new ListTag();

        for (var entry : profilesByPlayer.entrySet()) {
            // Each player's profiles are written as one sanitized JSON string inside the NBT tag.
            String profilesJson = PcOrganizerJson.GSON.toJson(entry.getValue().sanitize());
            int profilesJsonLength = profilesJson.length();
            if (profilesJsonLength > MAX_PROFILE_STATE_JSON) {
                CobblemonQoLSuite.log("Skipped oversized PC Organizer profile state for "
                        + entry.getKey() + " (" + profilesJsonLength
                        + " characters, limit " + MAX_PROFILE_STATE_JSON + ").");
                // Skipping drops the whole player entry, including locked boxes and protected and
                // managed Pokemon, not only the profiles.
                continue;
            }

            CompoundTag playerTag = new CompoundTag();

            playerTag.putUUID("uuid", entry.getKey());
            playerTag.putInt("schema_version", schemaVersionByPlayer.getOrDefault(entry.getKey(), 1));
            playerTag.putString("profiles_json", profilesJson);
            // Integer.MAX_VALUE leaves the upper bound open, so only the lower bound of 1 applies
            // here.
            playerTag.putInt("last_viewed_box", getLastViewedBox(entry.getKey(), Integer.MAX_VALUE));
            // Sorted because the set returned by getLockedBoxes has no defined order.
            playerTag.putIntArray("locked_boxes", getLockedBoxes(entry.getKey(), Integer.MAX_VALUE).stream()
                    .mapToInt(Integer::intValue)
                    .sorted()
                    .toArray());
            ListTag protectedTag = new ListTag();
            for (UUID pokemonId : getProtectedPokemon(entry.getKey())) {
                if (pokemonId == null) {
                    continue;
                }
                CompoundTag protectedEntry = new CompoundTag();
                protectedEntry.putUUID("pokemon_uuid", pokemonId);
                protectedTag.add(protectedEntry);
            }
            playerTag.put("protected_pokemon", protectedTag);

            ListTag managedTag = new ListTag();

            for (ManagedPokemonState state : getManagedPokemon(entry.getKey()).values()) {
                if (state == null || state.pokemonId == null) {
                    continue;
                }

                CompoundTag managedEntry = new CompoundTag();
                managedEntry.putUUID("pokemon_uuid", state.pokemonId);
                // A null category is written as an empty name, and load maps any name that is not
                // a PcOrganizerCategory constant to UNMANAGED.
                managedEntry.putString("category", state.category == null ? "" : state.category.name());
                managedEntry.putBoolean("organizer_managed", state.organizerManaged);

                managedTag.add(managedEntry);
            }

            playerTag.put("managed", managedTag);

            playersTag.add(playerTag);
        }

        tag.put("players", playersTag);

        return tag;
    }

    static PcOrganizerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PcOrganizerSavedData data = new PcOrganizerSavedData();

        // getList yields an empty list when players is missing or holds another tag type, so such
        // a tag loads as no players.
        ListTag playersTag = tag.getList("players", Tag.TAG_COMPOUND);

        for (int index = 0; index < playersTag.size(); index++) {
            CompoundTag playerTag = playersTag.getCompound(index);

            if (!playerTag.hasUUID("uuid")) {
                continue;
            }

            UUID playerId = playerTag.getUUID("uuid");
            // A missing version reads as 0, so data saved before versioning goes through
            // migratePlayerIfNeeded at the end of this loop.
            int schemaVersion = playerTag.contains("schema_version", Tag.TAG_INT)
                    ? playerTag.getInt("schema_version")
                    : 0;
            PcOrganizerPlayerProfiles profiles;
            String json = playerTag.getString("profiles_json");
            if (json.length() > MAX_PROFILE_STATE_JSON) {
                CobblemonQoLSuite.log("Ignored oversized PC Organizer profile state for " + playerId
                        + " (" + json.length() + " characters, limit " + MAX_PROFILE_STATE_JSON
                        + "). Vanilla behavior was restored.");
                profiles = PcOrganizerPlayerProfiles.createDefault();
            } else {
                try {
                    profiles = PcOrganizerJson.GSON.fromJson(
                            json,
                            PcOrganizerPlayerProfiles.class
                    );
                    // Gson can return null when the input holds no JSON value, so that case also
                    // falls back to default profiles.
                    if (profiles == null) {
                        profiles = PcOrganizerPlayerProfiles.createDefault();
                    }
                } catch (Exception exception) {
                    CobblemonQoLSuite.log("Ignored corrupt PC Organizer profile state for " + playerId
                            + ". Vanilla behavior was restored. Cause: " + exception.getMessage());
                    profiles = PcOrganizerPlayerProfiles.createDefault();
                }
            }

            data.profilesByPlayer.put(playerId, profiles);
            data.schemaVersionByPlayer.put(playerId, schemaVersion);
            // Only the lower bound is applied here; getLastViewedBox clamps to the real box count
            // when the value is read.
            if (playerTag.contains("last_viewed_box", Tag.TAG_INT)) {
                data.lastViewedBoxByPlayer.put(playerId, Math.max(1, playerTag.getInt("last_viewed_box")));
            }
            if (playerTag.contains("locked_boxes", Tag.TAG_INT_ARRAY)) {
                Set<Integer> lockedBoxes = new LinkedHashSet<>();
                for (int box : playerTag.getIntArray("locked_boxes")) {
                    if (box > 0) {
                        lockedBoxes.add(box);
                    }
                }
                data.lockedBoxesByPlayer.put(playerId, lockedBoxes);
            }
            Set<UUID> protectedPokemon = new LinkedHashSet<>();
            ListTag protectedTag = playerTag.getList("protected_pokemon", Tag.TAG_COMPOUND);
            for (int protectedIndex = 0; protectedIndex < protectedTag.size(); protectedIndex++) {
                CompoundTag protectedEntry = protectedTag.getCompound(protectedIndex);
                if (protectedEntry.hasUUID("pokemon_uuid")) {
                    protectedPokemon.add(protectedEntry.getUUID("pokemon_uuid"));
                }
            }
            // An empty set is not stored, so this map does not count toward hasPcContext for a
            // player with no protected Pokemon.
            if (!protectedPokemon.isEmpty()) {
                data.protectedPokemonByPlayer.put(playerId, protectedPokemon);
            }

            Map<UUID, ManagedPokemonState> managedStates = new HashMap<>();
            ListTag managedTag = playerTag.getList("managed", Tag.TAG_COMPOUND);

            for (int managedIndex = 0; managedIndex < managedTag.size(); managedIndex++) {
                CompoundTag managedEntry = managedTag.getCompound(managedIndex);

                if (!managedEntry.hasUUID("pokemon_uuid")) {
                    continue;
                }

                ManagedPokemonState state = new ManagedPokemonState();
                state.pokemonId = managedEntry.getUUID("pokemon_uuid");

                // An unknown category name makes valueOf throw, and the Pokemon then falls back to
                // UNMANAGED instead of failing the whole load.
                try {
                    state.category = PcOrganizerCategory.valueOf(managedEntry.getString("category"));
                } catch (Exception ignored) {
                    state.category = PcOrganizerCategory.UNMANAGED;
                }

                state.organizerManaged = managedEntry.getBoolean("organizer_managed");

                // If a pokemon_uuid repeats, the last entry read is kept.
                managedStates.put(state.pokemonId, state);
            }

            data.managedPokemonByPlayer.put(playerId, managedStates);
            // Runs after the managed states are stored, so a migration that removes automatic
            // profiles can clear them.
            data.migratePlayerIfNeeded(playerId, profiles);
        }

        return data;
    }

    private void migratePlayerIfNeeded(UUID playerId, PcOrganizerPlayerProfiles profiles) {
        int schemaVersion = schemaVersionByPlayer.getOrDefault(playerId, 0);
        // getOrCreate calls this on every access, so this check keeps the migration to one run per
        // player.
        if (schemaVersion >= 1) {
            return;
        }

        boolean removedAutomaticProfiles = PcOrganizerProfileMigration.migrateAutomaticV1Profiles(profiles);
        // Managed states are cleared only when the migration reports that it removed automatic
        // profiles; otherwise they are kept as loaded.
        if (removedAutomaticProfiles) {
            Map<UUID, ManagedPokemonState> managedStates = managedPokemonByPlayer.get(playerId);
            if (managedStates != null) {
                managedStates.clear();
            }
        }

        // The version is raised and marked dirty even when nothing was removed, so the next save
        // records that this player is migrated.
        schemaVersionByPlayer.put(playerId, 1);
        setDirty();
    }
}
