/*
 * Maps Cobblemon elemental types to display data for Jade: a name styled with the type's hue or
 * white, that color, and an icon location when the lower-cased showdown id is one of the 18 known
 * keys. TypeValue then decides, for a configured display mode, whether to draw the icon, the text
 * or both, falling back to text whenever no icon exists.
 */
package net.brarilia.cobblemonqolsuite.compat.jade;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.Locale;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class CobblemonQoLJadeTypePresentation {

    private static final int WHITE = 0xFFFFFF;
    /**
     * Keys equal the texture path names; ids not listed here get no icon.
     */
    private static final Map<String, String> VANILLA_ICON_PATHS = Map.ofEntries(
            Map.entry("normal", "normal"),
            Map.entry("fire", "fire"),
            Map.entry("water", "water"),
            Map.entry("grass", "grass"),
            Map.entry("electric", "electric"),
            Map.entry("ice", "ice"),
            Map.entry("fighting", "fighting"),
            Map.entry("poison", "poison"),
            Map.entry("ground", "ground"),
            Map.entry("flying", "flying"),
            Map.entry("psychic", "psychic"),
            Map.entry("bug", "bug"),
            Map.entry("rock", "rock"),
            Map.entry("ghost", "ghost"),
            Map.entry("dragon", "dragon"),
            Map.entry("dark", "dark"),
            Map.entry("steel", "steel"),
            Map.entry("fairy", "fairy")
    );

    private CobblemonQoLJadeTypePresentation() {
    }

    public static TypeValue resolve(ElementalType type, boolean coloredText) {
        if (type == null) {
            return null;
        }
        // A null id becomes an empty string that matches no key; lower-casing lets "Fire" match
        // "fire".
        String showdownId = safe(type.showdownId()).toLowerCase(Locale.ROOT);
        String path = VANILLA_ICON_PATHS.get(showdownId);
        ResourceLocation icon = path == null ? null : ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "type/" + path);
        // With colored text off, both the name style and the returned color are white.
        int color = coloredText ? type.getHue() : WHITE;
        // Styling is applied to a copy, so the type's own display name is left unstyled.
        Component name = type.getDisplayName().copy().withStyle(style -> style.withColor(color));
        return new TypeValue(name, color, icon);
    }

    /**
     * Returns 18, the number of ids that get an icon.
     */
    static int knownIconCount() {
        return VANILLA_ICON_PATHS.size();
    }

    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }

    public record TypeValue(Component name, int color, ResourceLocation icon) {

        public boolean hasIcon() {
            return icon != null;
        }

        public boolean showIcon(PcConfig.JadeTypeDisplayMode mode) {
            // A null mode is handled as TEXT_ONLY.
            PcConfig.JadeTypeDisplayMode resolved = mode == null ? PcConfig.JadeTypeDisplayMode.TEXT_ONLY : mode;
            return resolved != PcConfig.JadeTypeDisplayMode.TEXT_ONLY && hasIcon();
        }

        public boolean showText(PcConfig.JadeTypeDisplayMode mode) {
            PcConfig.JadeTypeDisplayMode resolved = mode == null ? PcConfig.JadeTypeDisplayMode.TEXT_ONLY : mode;
            // Text is hidden only in ICON_ONLY mode when an icon exists, and then showIcon is
            // true, so a type is never left with neither shown.
            return resolved != PcConfig.JadeTypeDisplayMode.ICON_ONLY || !hasIcon();
        }
    }
}
