/*
 * Builds the hover tooltip for a Pokémon in the PC as one component: the header line from
 * PokemonTooltipFormatter, then each non-null summary line after a newline. Both build and enabled
 * read the tooltip settings through config. It yields null unless the global PC organizer feature
 * is on and the PC config is loaded.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PcPokemonTooltipBuilder {
    private PcPokemonTooltipBuilder() {}

    public static Tooltip build(Pokemon pokemon, boolean shiftDown) {
        PcConfig.PokemonTooltips cfg = config();
        if (pokemon == null || cfg == null || !cfg.enabled) return null;
        // Details need both a held shift key and the showDetailsWithShift setting.
        boolean details = shiftDown && cfg.showDetailsWithShift;
        // With showNameOnHover off no tooltip is built at all, even when details were requested.
        if (!cfg.showNameOnHover) return null;
        MutableComponent tip = PokemonTooltipFormatter.header(pokemon, CobblemonQoLConfig.pc.showDexNumberInTooltip);
        for (Component component : PokemonTooltipFormatter.summary(pokemon, cfg, details)) {
            if (component != null) {
                tip.append(Component.literal("\n"));
                tip.append(component);
            }
        }
        return Tooltip.create(tip);
    }

    public static boolean enabled() {
        PcConfig.PokemonTooltips cfg = config();
        return cfg != null && cfg.enabled;
    }

    private static PcConfig.PokemonTooltips config() {
        if (CobblemonQoLConfig.global == null || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer || CobblemonQoLConfig.pc == null) return null;
        return CobblemonQoLConfig.pc.tooltips;
    }
}
