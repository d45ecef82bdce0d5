/*
 * Spawn-condition appendage that holds per-season data instead of filtering spawns. It maps season
 * names to weight multipliers and to aspect lists, which SeasonSpawnRuleService looks up by
 * normalized season name. Either map may be left null, which lookups treat as having no entry.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import java.util.List;
import java.util.Map;

public final class QolSeasonSpawnRules implements AppendageCondition {
    private Map<String, Float> seasonWeightMultipliers;
    private Map<String, List<String>> seasonalAspects;

    public Map<String, Float> getSeasonWeightMultipliers() {
        return seasonWeightMultipliers;
    }

    public void setSeasonWeightMultipliers(Map<String, Float> seasonWeightMultipliers) {
        this.seasonWeightMultipliers = seasonWeightMultipliers;
    }

    public Map<String, List<String>> getSeasonalAspects() {
        return seasonalAspects;
    }

    public void setSeasonalAspects(Map<String, List<String>> seasonalAspects) {
        this.seasonalAspects = seasonalAspects;
    }

    @Override
    public boolean fits(SpawnablePosition spawnablePosition) {
        // Always true, so attaching these rules never blocks a spawn.
        return true;
    }
}
