package net.brarilia.cobblemonqolsuite.client.pc;

public final class PcTooltipRenderLayers {
    /**
     * Layer heights used by the vanilla tooltip and by Cobblemon's PC slot drawing.
     */
    static final float VANILLA_TOOLTIP_Z = 400.0F;
    static final float COBBLEMON_SLOT_OVERLAY_Z = 500.0F;
    static final float COBBLEMON_GRABBED_SLOT_Z = 1_000.0F;

    /**
     * Z level for PC tooltips, above Cobblemon's slot overlay and grabbed slot layers.
     */
    public static final float TOOLTIP_Z = 2_000.0F;
    /**
     * Extra translation on top of the vanilla tooltip Z that lands tooltips on {@link #TOOLTIP_Z}.
     */
    public static final float VANILLA_TOOLTIP_OFFSET = TOOLTIP_Z - VANILLA_TOOLTIP_Z;

    private PcTooltipRenderLayers() {}
}
