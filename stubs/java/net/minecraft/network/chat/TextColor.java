// Stand-in for Minecraft's TextColor: an RGB text colour, optionally named after a legacy format.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    public static DataResult<TextColor> parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                // Masks an out-of-range value to 24 bits, so "#1000000" becomes 0; Minecraft
                // returns an error for it.
                return DataResult.success(fromRgb(Integer.parseInt(text.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + text);
            }
        }
        ChatFormatting format = ChatFormatting.getByName(text);
        return format != null && format.isColor() ? DataResult.success(fromLegacyFormat(format)) : DataResult.error(() -> "Invalid color name: " + text);
    }

    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format(Locale.ROOT, "#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && value == c.value && java.util.Objects.equals(name, c.name); }
    @Override public int hashCode() { return java.util.Objects.hash(value, name); }
    @Override public String toString() { return serialize(); }
}
