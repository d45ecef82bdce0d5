/*
 * Stores every player's statistic profile in one world-level saved-data entry, held in the
 * overworld's data storage. get loads the entry or creates it through the factory, and getOrCreate
 * adds a profile the first time a player UUID is seen. save and load serialize the map as a list
 * of compounds, each pairing a uuid with a profile, and load skips malformed entries.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

public final class TrackerSavedData extends SavedData {
    private static final String DATA_NAME = "cobblemon_qol_suite_pokemon_tracker";
    private static final SavedData.Factory<TrackerSavedData> FACTORY = new SavedData.Factory<>(
            TrackerSavedData::new,
            TrackerSavedData::load,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private final Map<UUID, PlayerStatisticProfile> profiles = new HashMap<>();

    public static TrackerSavedData get(MinecraftServer server) {
        // Always going through the overworld means every dimension shares one instance and one
        // stored file.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public PlayerStatisticProfile getOrCreate(UUID playerId) {
        // The profile is created on first request and stays in the map, so it is written out on
        // the next save.
        return this.profiles.computeIfAbsent(playerId, ignored -> new PlayerStatisticProfile());
    }

    public Map<UUID, PlayerStatisticProfile> profilesView() {
        // The view is backed by the live map, so it reflects later additions; callers cannot add
        // or remove entries, but they can still change the profiles.
        return Collections.unmodifiableMap(this.profiles);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag playersTag = new ListTag();
        for (Map.Entry<UUID, PlayerStatisticProfile> entry : this.profiles.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("uuid", entry.getKey());
            playerTag.put("profile", entry.getValue().save());
            playersTag.add(playerTag);
        }
        tag.put("players", playersTag);
        return tag;
    }

    private static TrackerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        TrackerSavedData data = new TrackerSavedData();
        // getList with a type of TAG_COMPOUND returns an empty list when the key is missing or
        // holds another type, so an absent section loads as no players.
        ListTag playersTag = tag.getList("players", Tag.TAG_COMPOUND);
        for (int index = 0; index < playersTag.size(); index++) {
            CompoundTag playerTag = playersTag.getCompound(index);
            // An entry without a uuid or a profile compound is skipped rather than failing the
            // whole load.
            if (!playerTag.hasUUID("uuid") || !playerTag.contains("profile", Tag.TAG_COMPOUND)) {
                continue;
            }

            // If the same UUID appears twice, the later entry replaces the earlier one.
            data.profiles.put(playerTag.getUUID("uuid"), PlayerStatisticProfile.load(playerTag.getCompound("profile")));
        }
        return data;
    }
}
