// Stand-in for Cobblemon's SpawnPool: a named list of spawn details, and the weighted pick of one that fits a position.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpawnPool {
    private final String name;
    private final List<SpawnDetail> details = new ArrayList<>();

    public SpawnPool(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<SpawnDetail> getDetails() {
        return details;
    }

    /** Picks a detail satisfied at the position, weighted by the position's weight for it; null when none fits. */
    public SpawnDetail select(SpawnablePosition position, Random random) {
        List<SpawnDetail> fitting = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        float total = 0F;
        for (SpawnDetail detail : details) {
            float weight = detail.isSatisfiedBy(position) ? position.getWeight(detail) : 0F;
            if (weight > 0F) {
                fitting.add(detail);
                weights.add(weight);
                total += weight;
            }
        }
        float roll = random.nextFloat() * total;
        for (int i = 0; i < fitting.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0F) return fitting.get(i);
        }
        return fitting.isEmpty() ? null : fitting.getLast();
    }
}
