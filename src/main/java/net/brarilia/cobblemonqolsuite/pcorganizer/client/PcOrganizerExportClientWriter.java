/*
 * Saves an export's text content as a UTF-8 file in config/cobblemon_qol_suite/exports under the
 * client's game directory, creating the directories as needed. The file name comes from
 * PcOrganizerExportFileNames.sanitizeReceived. It returns the written path, and every failure
 * reaches the caller as an IOException.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportData;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportFileNames;
import net.minecraft.client.Minecraft;

public final class PcOrganizerExportClientWriter {
    private PcOrganizerExportClientWriter() {
    }

    public static Path write(final PcOrganizerExportData data) throws IOException {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || data == null) {
            throw new IOException("Missing Minecraft client or export data");
        }
        final Path exportDirectory = minecraft.gameDirectory.toPath()
                .resolve("config")
                .resolve("cobblemon_qol_suite")
                .resolve("exports");
        Files.createDirectories(exportDirectory);
        final String safeFileName = PcOrganizerExportFileNames.sanitizeReceived(data.fileName, data.format);
        final Path target = exportDirectory.resolve(safeFileName).normalize();
        // Reject names that would escape the export directory
        if (!target.startsWith(exportDirectory)) {
            throw new IOException("Unsafe export file path");
        }
        // A null content writes an empty file. With its default options, Files.writeString creates
        // the file or truncates an existing one before writing.
        Files.writeString(target, data.content == null ? "" : data.content, StandardCharsets.UTF_8);
        return target;
    }
}
