// Stand-in for Minecraft's DimensionDataStorage: one SavedData instance per name, read from and saved to <name>.dat in the data folder.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(File dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> {
            T data = read(factory, name);
            return data != null ? data : factory.constructor().get();
        });
    }

    /** The file's tag (Java-serialized) handed to the factory's deserializer; null when there is no file or it can't be read. */
    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        File file = new File(dataFolder, name + ".dat");
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The factory's DataFixTypes are ignored here, while Minecraft upgrades older tags
            // with them first.
            return factory.deserializer().apply((CompoundTag) in.readObject(), registries);
        } catch (Exception e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    /** Writes each dirty SavedData to its file, as the game does when it saves the world. */
    public synchronized void save() {
        dataFolder.mkdirs();
        cache.forEach((name, data) -> data.save(new File(dataFolder, name + ".dat"), registries));
    }
}
