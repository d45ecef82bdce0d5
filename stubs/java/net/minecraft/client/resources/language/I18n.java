// Stand-in for Minecraft's I18n: translation lookups through the loaded language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {}
    public static String get(String key, Object... args) {
        String s = Language.getInstance().getOrDefault(key);
        try { return args.length == 0 ? s : String.format(s, args); } catch (java.util.IllegalFormatException e) { return "Format error: " + s; }
    }
    public static boolean exists(String key) { return Language.getInstance().has(key); }
}
