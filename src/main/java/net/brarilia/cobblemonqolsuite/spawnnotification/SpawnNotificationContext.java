/*
 * Immutable snapshot of one spawn or capture event: species data, optional details, the nearest
 * player, location and game time. Helpers format the coordinates and derive a capture variant.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import net.minecraft.resources.ResourceLocation;

public record SpawnNotificationContext(
    SpawnNotificationProfile profile,
    String speciesId,
    String pokemonName,
    Integer nationalDexNumber,
    String biomeName,
    Integer level,
    String ivSummary,
    String evSummary,
    String natureName,
    String abilityName,
    String genderName,
    String nearestPlayerName,
    ResourceLocation dimensionId,
    String dimensionName,
    int x,
    int y,
    int z,
    long gameTime,
    String capturedByPlayerName
) {

    public boolean hasNearestPlayer() {
        return nearestPlayerName != null && !nearestPlayerName.isBlank();
    }

    /**
     * A null or blank capturer name marks a spawn alert, so capturedBy("", t) still yields a
     * non-capture context.
     */
    public boolean isCaptureAnnouncement() {
        return capturedByPlayerName != null && !capturedByPlayerName.isBlank();
    }

    public String coordinatesCompact() {
        return x + ", " + y + ", " + z;
    }

    /**
     * Copies every component unchanged except gameTime and capturedByPlayerName, which take the
     * arguments.
     */
    public SpawnNotificationContext capturedBy(String playerName, long gameTime) {
        return new SpawnNotificationContext(
            profile,
            speciesId,
            pokemonName,
            nationalDexNumber,
            biomeName,
            level,
            ivSummary,
            evSummary,
            natureName,
            abilityName,
            genderName,
            nearestPlayerName,
            dimensionId,
            dimensionName,
            x,
            y,
            z,
            gameTime,
            playerName
        );
    }

    /**
     * Example: x=10, y=64, z=-5 gives "X: 10, Y: 64, Z: -5", while coordinatesTuple gives "(10,
     * 64, -5)".
     */
    public String coordinatesDetailed() {
        return "X: " + x + ", Y: " + y + ", Z: " + z;
    }

    public String coordinatesTuple() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
