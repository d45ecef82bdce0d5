// Stand-in for Cobblemon's Targetable: a battle position that moves can target.
package com.cobblemon.mod.common.battles;

import java.util.List;

public interface Targetable {
    List<? extends Targetable> getAllActivePokemon();

    boolean isAllied(Targetable other);
}
