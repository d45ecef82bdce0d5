/*
 * Holds the five RGB colours the highlight takes from the spawn-notification category settings:
 * shiny, legendary, mythical, ultra beast and paradox. Colours are read from a compiled
 * spawn-notification config by category key. A null config falls back to one compiled from the
 * defaults.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

import net.brarilia.cobblemonqolsuite.spawnnotification.CompiledSpawnNotificationConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationConfig;

public record PcBoxHighlightServerPalette(
        int shinyRgb,
        int legendaryRgb,
        int mythicalRgb,
        int ultraBeastRgb,
        int paradoxRgb) {
    /**
     * Built once when the class loads, from the default spawn-notification config, and shared by
     * every defaults() call.
     */
    private static final PcBoxHighlightServerPalette DEFAULT = from(
            CompiledSpawnNotificationConfig.from(SpawnNotificationConfig.createDefault()));

    /**
     * Masking to the low 24 bits drops any alpha byte, so the renderer's withAlpha alone sets
     * transparency.
     */
    public PcBoxHighlightServerPalette {
        shinyRgb &= 0x00FFFFFF;
        legendaryRgb &= 0x00FFFFFF;
        mythicalRgb &= 0x00FFFFFF;
        ultraBeastRgb &= 0x00FFFFFF;
        paradoxRgb &= 0x00FFFFFF;
    }

    public static PcBoxHighlightServerPalette defaults() {
        return DEFAULT;
    }

    public static PcBoxHighlightServerPalette from(CompiledSpawnNotificationConfig config) {
        // With null this compiles a fresh default config rather than returning DEFAULT.
        CompiledSpawnNotificationConfig safe = config == null
                ? CompiledSpawnNotificationConfig.from(SpawnNotificationConfig.createDefault())
                : config;
        return new PcBoxHighlightServerPalette(
                safe.categoryRgb("shiny"),
                safe.categoryRgb("legendary"),
                safe.categoryRgb("mythical"),
                safe.categoryRgb("ultra_beast"),
                safe.categoryRgb("paradox"));
    }
}
