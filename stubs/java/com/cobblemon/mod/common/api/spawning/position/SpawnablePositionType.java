// Stand-in for Cobblemon's SpawnablePositionType: the kind of place a spawn detail needs ("grounded", "submerged", ...), by name.
package com.cobblemon.mod.common.api.spawning.position;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpawnablePositionType {
    private static final Map<String, SpawnablePositionType> TYPES = new ConcurrentHashMap<>();
    private final String name;

    private SpawnablePositionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static SpawnablePositionType get(String name) {
        return TYPES.computeIfAbsent(name, SpawnablePositionType::new);
    }
}
