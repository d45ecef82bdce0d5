/*
 * Server settings for the season integration: which season-driven features run, when captured
 * Pokémon forms update, how season changes are announced, and how often loaded forms are
 * refreshed.
 */
package net.brarilia.cobblemonqolsuite.config;

public final class SeasonIntegrationConfig {
    public static final int MIN_REFRESH_INTERVAL_TICKS = 20;
    public static final int MAX_REFRESH_INTERVAL_TICKS = 72000;

    public boolean syncNativeCobblemonSeason = true;
    public boolean seasonalSpawnConditions = true;
    public boolean seasonalEvolutionRequirements = true;
    public boolean showSeasonRequirementsInJei = true;
    public CapturedFormUpdateMode capturedFormUpdateMode = CapturedFormUpdateMode.ON_SEND_OUT;
    public boolean commandSpawnsFollowSeason = true;
    public boolean refreshWildPokemonOnSeasonChange = false;
    public boolean notifyPlayersOnSeasonChange = true;
    public boolean seasonChangeNotificationActionBar = true;
    /**
     * This is measured in ticks. At 20 ticks per second, the allowed 20..72000 range spans one
     * second to one hour.
     */
    public int loadedFormRefreshIntervalTicks = 200;

    public static SeasonIntegrationConfig createDefault() {
        return new SeasonIntegrationConfig();
    }

    /**
     * A null mode falls back to ON_SEND_OUT. The interval is clamped, so 5 becomes 20 and 100000
     * becomes 72000.
     */
    public SeasonIntegrationConfig sanitize() {
        if (capturedFormUpdateMode == null) capturedFormUpdateMode = CapturedFormUpdateMode.ON_SEND_OUT;
        loadedFormRefreshIntervalTicks = Math.max(
                MIN_REFRESH_INTERVAL_TICKS,
                Math.min(MAX_REFRESH_INTERVAL_TICKS, loadedFormRefreshIntervalTicks)
        );
        return this;
    }

    public enum CapturedFormUpdateMode {
        NEVER,
        ON_SEND_OUT,
        WHILE_LOADED
    }
}
