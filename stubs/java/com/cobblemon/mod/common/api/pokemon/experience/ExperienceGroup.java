// Stand-in for Cobblemon's ExperienceGroup: the growth-rate groups, with their names.
package com.cobblemon.mod.common.api.pokemon.experience;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public enum ExperienceGroup {
    FAST, MEDIUM_FAST, MEDIUM_SLOW, SLOW;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public Component getTranslatedName() { return Component.translatable("cobblemon.experience_group." + getName()); }
}
