/*
 * Spawn-condition appendage that lets a spawn happen only in the listed seasons of the spawn
 * position's world, as judged by SereneSeasonsCompat.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import java.util.List;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;

public final class QolSereneSeasonCondition implements AppendageCondition {
    private List<String> sereneSeasons;

    public List<String> getSereneSeasons() {
        return sereneSeasons;
    }

    public void setSereneSeasons(List<String> sereneSeasons) {
        this.sereneSeasons = sereneSeasons;
    }

    @Override
    public boolean fits(SpawnablePosition spawnablePosition) {
        // Season filtering stays off, and every spawn passes, unless the global config, the season
        // config, the season-integration feature and seasonal spawn conditions are all present and
        // enabled.
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.seasonIntegration == null
                || !CobblemonQoLConfig.global.features.seasonIntegration
                || !CobblemonQoLConfig.seasonIntegration.seasonalSpawnConditions) {
            return true;
        }
        // No season list means no restriction.
        if (sereneSeasons == null) return true;
        return SereneSeasonsCompat.isCurrentSeasonAllowed(spawnablePosition.getWorld(), sereneSeasons);
    }
}
