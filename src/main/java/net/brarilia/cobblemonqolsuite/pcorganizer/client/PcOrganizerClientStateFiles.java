/*
 * Moves four client state JSON files into config/cobblemon_qol_suite/client/state. For each name
 * it finds the most recently modified copy among that folder, an internal subfolder and the config
 * root, and copies it into place. It then deletes the legacy copies and tries to remove the
 * internal folder. Every IO failure is swallowed, so migration never stops startup; if there is no
 * game directory, all paths are null and nothing happens.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class PcOrganizerClientStateFiles {
    private PcOrganizerClientStateFiles() {
    }

    public static void migrateLegacyFiles() {
        for (String fileName : List.of("pc_box_bookmarks.json", "pc_box_locks.json", "pc_favorites.json", "pc_toolbar_state.json")) {
            Path source = readSource(fileName);
            migrate(source, fileName);
        }
    }

    static Path current(String fileName) {
        Path configDirectory = configDirectory();
        return configDirectory == null ? null : configDirectory.resolve("client").resolve("state").resolve(fileName);
    }

    /**
     * The current path is listed first and is replaced only by a strictly newer file. Equal or
     * unreadable timestamps keep the earlier candidate. For example, a root copy modified after
     * the state copy wins and is copied over it. Returns null when no copy exists.
     */
    static Path readSource(String fileName) {
        Path current = current(fileName);
        if (current == null) {
            return null;
        }

        Path configDirectory = configDirectory();
        List<Path> candidates = new ArrayList<>();
        candidates.add(current);
        candidates.add(configDirectory.resolve("internal").resolve(fileName));
        candidates.add(configDirectory.resolve(fileName));

        Path newest = null;
        for (Path candidate : candidates) {
            if (!Files.exists(candidate)) {
                continue;
            }
            if (newest == null || isNewer(candidate, newest)) {
                newest = candidate;
            }
        }
        return newest;
    }

    /**
     * Legacy copies are deleted only after a current file exists; if the copy throws, the catch
     * skips the deletions. Removing the internal folder fails while it still holds other files,
     * and that exception is swallowed. So the folder goes away only once it is empty, usually
     * after the last name is migrated.
     */
    static void migrate(Path source, String fileName) {
        Path current = current(fileName);
        if (current == null) {
            return;
        }
        try {
            if (source != null && !current.equals(source)) {
                Files.createDirectories(current.getParent());
                Files.copy(source, current, StandardCopyOption.REPLACE_EXISTING);
            }
            if (!Files.exists(current)) {
                return;
            }

            Path configDirectory = configDirectory();
            for (Path legacy : List.of(configDirectory.resolve("internal").resolve(fileName), configDirectory.resolve(fileName))) {
                if (!legacy.equals(current)) {
                    Files.deleteIfExists(legacy);
                }
            }
            Files.deleteIfExists(configDirectory.resolve("internal"));
        } catch (IOException ignored) {
            // Migration failures are ignored.
        }
    }

    private static Path configDirectory() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null || minecraft.gameDirectory == null
                ? null
                : minecraft.gameDirectory.toPath().resolve("config").resolve("cobblemon_qol_suite");
    }

    /**
     * Compares last-modified times. Any IO error returns false, which keeps the candidate already
     * chosen.
     */
    private static boolean isNewer(Path candidate, Path current) {
        try {
            FileTime candidateTime = Files.getLastModifiedTime(candidate);
            FileTime currentTime = Files.getLastModifiedTime(current);
            return candidateTime.compareTo(currentTime) > 0;
        } catch (IOException ignored) {
            return false;
        }
    }
}
