// Stand-in for Cobblemon's Abilities: the registry of ability templates, filled as species data names them.
package com.cobblemon.mod.common.api.abilities;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Abilities {
    private static final Map<String, AbilityTemplate> ABILITIES = new LinkedHashMap<>();

    private Abilities() {}

    public static AbilityTemplate get(String name) { return name == null ? null : ABILITIES.get(name.toLowerCase(Locale.ROOT)); }

    public static AbilityTemplate getOrCreate(String name) { return ABILITIES.computeIfAbsent(name.toLowerCase(Locale.ROOT), AbilityTemplate::new); }
}
