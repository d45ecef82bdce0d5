/*
 * Holds the size and texture locations of the PC base for vanilla and replacement use. The
 * replacement keeps the vanilla width and is 25 pixels taller, 230 against 205.
 * shouldReplaceBaseTexture follows the global pcOrganizer feature flag. Vertical placement is
 * shifted by a clamped offset from the PC config.
 */
package net.brarilia.cobblemonqolsuite.client.pc;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.minecraft.resources.ResourceLocation;

public final class CobblemonPcBaseTextureSettings {
    public static final int VANILLA_BASE_WIDTH = 349;
    public static final int VANILLA_BASE_HEIGHT = 205;
    public static final int CUSTOM_BASE_WIDTH = VANILLA_BASE_WIDTH;
    public static final int CUSTOM_BASE_HEIGHT = 230;
    public static final ResourceLocation VANILLA_BASE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_base.png");
    public static final ResourceLocation CUSTOM_BASE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/pc_base_extended.png");
    public static final ResourceLocation TRANSPARENT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/transparent.png");

    private CobblemonPcBaseTextureSettings() {}

    public static boolean shouldReplaceBaseTexture() {
        // False whenever the global config or its features block is missing, so the vanilla
        // texture stays in use.
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pcOrganizer;
    }

    /**
     * Adds the clamped offset to the vanilla Y. Example: a base Y of 40 with an offset of 12
     * inside the clamp range gives 52.
     */
    public static int adjustedBaseY(int vanillaBaseY) {
        return vanillaBaseY + getBaseTextureOffsetY();
    }

    public static int getBaseTextureOffsetY() {
        PcConfig config = CobblemonQoLConfig.pc;
        // Falls back to 0 when the PC config or its nativeFrame section is missing.
        return config != null && config.nativeFrame != null
                ? PcConfig.NativeFrame.clampPcBaseTextureOffsetY(config.nativeFrame.pcBaseTextureOffsetY)
                : 0;
    }
}
