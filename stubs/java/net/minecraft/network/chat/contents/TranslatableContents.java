// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments, formatted through Language.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    /** Splits the translated pattern into literal pieces and arguments ("%s", "%d", "%1$s", "%%"). */
    private List<FormattedText> decompose() {
        // Rebuilt on every visit; Minecraft caches the parts until the language changes.
        Language language = Language.getInstance();
        String pattern = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(pattern);
        int position = 0;
        int nextArg = 0;
        while (matcher.find(position)) {
            if (matcher.start() > position) parts.add(FormattedText.of(pattern.substring(position, matcher.start()), Style.EMPTY));
            String type = matcher.group(2);
            if ("%".equals(type)) {
                parts.add(FormattedText.of("%", Style.EMPTY));
            } else if (type.isEmpty() || !(type.equals("s") || type.equals("d"))) {
                return List.of(FormattedText.of(pattern, Style.EMPTY));
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : nextArg++;
                parts.add(argument(index));
            }
            position = matcher.end();
        }
        if (position < pattern.length()) parts.add(FormattedText.of(pattern.substring(position), Style.EMPTY));
        return parts;
    }

    private FormattedText argument(int index) {
        // Empty piece here; Minecraft shows the whole pattern literally, e.g. for "%2$s" with one
        // argument.
        if (index < 0 || index >= args.length) return FormattedText.of("", Style.EMPTY);
        Object arg = args[index];
        return arg instanceof Component component ? component : FormattedText.of(String.valueOf(arg), Style.EMPTY);
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override public int hashCode() { return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args); }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
