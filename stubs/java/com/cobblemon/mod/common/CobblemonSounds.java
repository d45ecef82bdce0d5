// Stand-in for Cobblemon's CobblemonSounds: the sound events the mod plays.
package com.cobblemon.mod.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class CobblemonSounds {
    /**
     * Only four sounds here; Cobblemon defines many more.
     */
    public static final SoundEvent PC_CLICK = create("pc.click"), GUI_CLICK = create("gui.click"),
            BERRY_HARVEST = create("berry.harvest"), APRICORN_HARVEST = create("apricorn.harvest");
    private CobblemonSounds() {}
    private static SoundEvent create(String name) { return SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cobblemon", name)); }
}
