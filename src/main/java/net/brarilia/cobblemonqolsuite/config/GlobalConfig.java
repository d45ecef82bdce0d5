/*
 * Server-wide settings: a debug command switch, one on/off toggle per feature, and PC organizer
 * options. Every feature starts enabled, while the debug command and healing on PC storage start
 * off.
 */
package net.brarilia.cobblemonqolsuite.config;

public final class GlobalConfig {
    public boolean debugCommandEnabled = false;
    public FeatureToggles features = new FeatureToggles();
    public PcOrganizerSettings pcOrganizer = new PcOrganizerSettings();

    public static GlobalConfig createDefault() {
        return new GlobalConfig();
    }

    /**
     * Replaces a null section with defaults so that readers of features and pcOrganizer need no
     * null checks, then returns this for chaining.
     */
    public GlobalConfig sanitize() {
        if (features == null) features = new FeatureToggles();
        if (pcOrganizer == null) pcOrganizer = new PcOrganizerSettings();
        return this;
    }

    public static final class PcOrganizerSettings {
        public boolean healCapturedPokemonWhenStoredInPC = false;
    }

    public static final class FeatureToggles {
        public boolean spawnNotifications = true;
        public boolean pokemonTracker = true;
        public boolean pcOrganizer = true;
        public boolean jeiIntegration = true;
        public boolean cobblemonOptimizations = true;
        public boolean petYourCobblemon = true;
        public boolean seasonIntegration = true;
        public boolean ftbUltimineCompatibility = true;
    }
}
