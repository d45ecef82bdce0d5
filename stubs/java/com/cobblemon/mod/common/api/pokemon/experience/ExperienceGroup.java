// Stand-in for Cobblemon's ExperienceGroup: a growth curve giving the experience needed for each level.
package com.cobblemon.mod.common.api.pokemon.experience;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public enum ExperienceGroup {
    FAST, MEDIUM_FAST, MEDIUM_SLOW, SLOW;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public Component getTranslatedName() { return Component.translatable("cobblemon.experience_group." + getName()); }

    public int getExperience(int level) {
        int cube = level * level * level;
        return switch (this) {
            case FAST -> cube * 4 / 5;
            case MEDIUM_FAST -> cube;
            case MEDIUM_SLOW -> level <= 1 ? 0 : 6 * cube / 5 - 15 * level * level + 100 * level - 140;
            case SLOW -> cube * 5 / 4;
        };
    }

    public int getLevel(int experience) {
        int level = 1;
        while (level < 100 && getExperience(level + 1) <= experience) level++;
        return level;
    }
}
