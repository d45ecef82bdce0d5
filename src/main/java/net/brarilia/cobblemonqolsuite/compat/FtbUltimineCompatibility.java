/*
 * Registers the Cobblemon crop handler with FTB Ultimine's crop-like registration event, so ripe
 * berries and apricorns can be vein-harvested.
 */
package net.brarilia.cobblemonqolsuite.compat;

import dev.ftb.mods.ftbultimine.api.crop.RegisterCropLikeEvent;

public final class FtbUltimineCompatibility {
    private FtbUltimineCompatibility() {
    }

    public static void register() {
        RegisterCropLikeEvent.REGISTER.register(dispatcher -> dispatcher.registerHandler(CobblemonCropLikeHandler.INSTANCE));
    }
}
