// Stand-in for Cobblemon's Stats: the six permanent stats plus the battle-only accuracy and evasion.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.List;
import net.minecraft.network.chat.Component;

public enum Stats implements Stat {
    HP("hp"), ATTACK("atk"), DEFENCE("def"), SPECIAL_ATTACK("spa"), SPECIAL_DEFENCE("spd"), SPEED("spe"), ACCURACY("accuracy"), EVASION("evasion");

    public static final List<Stats> PERMANENT = List.of(HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED);
    private final String showdownId;

    Stats(String showdownId) { this.showdownId = showdownId; }

    @Override
    public String getShowdownId() { return showdownId; }

    @Override
    public Component getDisplayName() { return Component.translatable("cobblemon.stat." + name().toLowerCase() + ".name"); }

    public static Stats getStat(String showdownId) {
        for (Stats s : values()) if (s.showdownId.equalsIgnoreCase(showdownId) || s.name().equalsIgnoreCase(showdownId)) return s;
        return null;
    }
}
