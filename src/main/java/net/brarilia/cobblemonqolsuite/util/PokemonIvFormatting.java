/*
 * Formats a Pokémon's six IVs into coloured chat text and plain strings. Every entry point reads
 * IVs in the fixed order HP, Attack, Defence, Special Attack, Special Defence, Speed. Every colour
 * comes from styleForPercent, a red-yellow-green gradient: single values are scored against 31 and
 * totals against 186. plainDetail writes a string that detailFromPlain can parse back into the
 * coloured form.
 */
package net.brarilia.cobblemonqolsuite.util;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class PokemonIvFormatting {
    public static final int MAX_SINGLE_IV = 31;
    /**
     * 6 × 31 = 186 is the total that counts as 100%.
     */
    public static final int MAX_TOTAL_IV = MAX_SINGLE_IV * 6;

    /**
     * Matches six slash-separated 1–2 digit numbers, with an optional "(NN.NN%)" and optional
     * outer parentheses, such as "31/0/15/31/31/31 (74.73%)". This is the shape plainDetail
     * produces.
     */
    private static final Pattern DETAIL_PATTERN = Pattern.compile(
            "\\(?\\s*(\\d{1,2})/(\\d{1,2})/(\\d{1,2})/(\\d{1,2})/(\\d{1,2})/(\\d{1,2})(?:\\s*\\((\\d+(?:\\.\\d+)?)%\\))?\\s*\\)?"
    );

    private PokemonIvFormatting() {
    }

    public static MutableComponent detail(Pokemon pokemon) {
        return detail(
                pokemon.getIvs().getOrDefault(Stats.HP),
                pokemon.getIvs().getOrDefault(Stats.ATTACK),
                pokemon.getIvs().getOrDefault(Stats.DEFENCE),
                pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK),
                pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE),
                pokemon.getIvs().getOrDefault(Stats.SPEED)
        );
    }

    public static String plainDetail(Pokemon pokemon) {
        int hp = pokemon.getIvs().getOrDefault(Stats.HP);
        int attack = pokemon.getIvs().getOrDefault(Stats.ATTACK);
        int defence = pokemon.getIvs().getOrDefault(Stats.DEFENCE);
        int specialAttack = pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK);
        int specialDefence = pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE);
        int speed = pokemon.getIvs().getOrDefault(Stats.SPEED);
        // For example, the values 31/0/15/31/31/31 total 139, and 139 / 186 gives "74.73%" with
        // two decimals.
        return hp + "/" + attack + "/" + defence + "/" + specialAttack + "/" + specialDefence + "/" + speed
                + " (" + percentText(total(hp, attack, defence, specialAttack, specialDefence, speed)) + "%)";
    }

    public static MutableComponent detailFromPlain(String value) {
        if (value == null || value.isBlank()) {
            return Component.empty();
        }

        Matcher matcher = DETAIL_PATTERN.matcher(value);
        // find() takes the first match anywhere in the text. A string with no match is shown
        // unchanged in white, and the percentage it contains is recomputed from the six values
        // rather than read.
        if (!matcher.find()) {
            return Component.literal(value).withStyle(ChatFormatting.WHITE);
        }

        return detail(
                parseIv(matcher.group(1)),
                parseIv(matcher.group(2)),
                parseIv(matcher.group(3)),
                parseIv(matcher.group(4)),
                parseIv(matcher.group(5)),
                parseIv(matcher.group(6))
        );
    }

    /**
     * Each number is shown as given but coloured by its own share of 31. The bracketed total
     * percentage is coloured by its share of 186.
     */
    public static MutableComponent detail(
            int hp,
            int attack,
            int defence,
            int specialAttack,
            int specialDefence,
            int speed
    ) {
        MutableComponent component = Component.empty();
        appendIv(component, hp);
        appendSeparator(component, "/");
        appendIv(component, attack);
        appendSeparator(component, "/");
        appendIv(component, defence);
        appendSeparator(component, "/");
        appendIv(component, specialAttack);
        appendSeparator(component, "/");
        appendIv(component, specialDefence);
        appendSeparator(component, "/");
        appendIv(component, speed);

        int total = total(hp, attack, defence, specialAttack, specialDefence, speed);
        component.append(Component.literal(" (").withStyle(ChatFormatting.DARK_GRAY));
        // Text and colour both come from percent(total), so the shown figure and its colour always
        // agree.
        component.append(Component.literal(percentText(total) + "%").withStyle(styleForPercent(percent(total))));
        component.append(Component.literal(")").withStyle(ChatFormatting.DARK_GRAY));
        return component;
    }

    public static MutableComponent detailPercent(Pokemon pokemon) {
        return detailPercent(
                pokemon.getIvs().getOrDefault(Stats.HP),
                pokemon.getIvs().getOrDefault(Stats.ATTACK),
                pokemon.getIvs().getOrDefault(Stats.DEFENCE),
                pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK),
                pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE),
                pokemon.getIvs().getOrDefault(Stats.SPEED)
        );
    }

    private static MutableComponent detailPercent(
            int hp,
            int attack,
            int defence,
            int specialAttack,
            int specialDefence,
            int speed
    ) {
        int[] values = {hp, attack, defence, specialAttack, specialDefence, speed};
        MutableComponent component = Component.empty();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                appendSeparator(component, "/");
            }
            // Each IV is clamped to 0–31 and rounded to a whole percent. For example, 15 gives
            // 1500 / 31 = 48.39, shown as 48%.
            int percent = (int) Math.round(Math.max(0, Math.min(MAX_SINGLE_IV, values[i])) * 100.0 / MAX_SINGLE_IV);
            component.append(Component.literal(percent + "%").withStyle(styleForPercent(percent)));
        }
        return component;
    }

    public static MutableComponent average(Pokemon pokemon) {
        int total = total(
                pokemon.getIvs().getOrDefault(Stats.HP),
                pokemon.getIvs().getOrDefault(Stats.ATTACK),
                pokemon.getIvs().getOrDefault(Stats.DEFENCE),
                pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK),
                pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE),
                pokemon.getIvs().getOrDefault(Stats.SPEED)
        );
        // The mean is total / 6 with one decimal, so a total of 139 gives "23.2". It is not
        // clamped, and 31 is passed as the maximum.
        return Component.translatable(
                "text.cobblemon_qol_suite.pc_tooltip.ivs.average",
                String.format(Locale.ROOT, "%.1f", total / 6.0),
                MAX_SINGLE_IV
        );
    }

    private static void appendIv(MutableComponent component, int value) {
        // Clamping affects only the colour, so an out-of-range IV still prints its raw value.
        int clamped = Math.max(0, Math.min(MAX_SINGLE_IV, value));
        component.append(Component.literal(Integer.toString(value))
                .withStyle(styleForPercent((clamped * 100.0) / MAX_SINGLE_IV)));
    }

    private static void appendSeparator(MutableComponent component, String separator) {
        component.append(Component.literal(separator).withStyle(ChatFormatting.DARK_GRAY));
    }

    private static int total(int hp, int attack, int defence, int specialAttack, int specialDefence, int speed) {
        return hp + attack + defence + specialAttack + specialDefence + speed;
    }

    private static double percent(int total) {
        // Clamps the total to 0–186 before scaling, so 93 gives 50.0 and anything above 186 gives
        // 100.0.
        return (Math.max(0, Math.min(MAX_TOTAL_IV, total)) * 100.0) / MAX_TOTAL_IV;
    }

    private static String percentText(int total) {
        return String.format(Locale.ROOT, "%.2f", percent(total));
    }

    /**
     * The regex only captures digits, so the 0 fallback is a guard rather than an expected path.
     */
    private static int parseIv(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    // Colour gradient: red at 0%, yellow at 50%, green at 100%.
    private static Style styleForPercent(double percent) {
        double clamped = Math.max(0.0, Math.min(100.0, percent));
        int red;
        int green;
        int blue;
        // The two halves meet at 0xFFD84A at 50%. For example, 25% gives progress 0.5, which makes
        // green lerp(0x40, 0xD8, 0.5) = 140 and blue 69, so the colour is 0xFF8C45.
        if (clamped <= 50.0) {
            double progress = clamped / 50.0;
            red = 255;
            green = lerp(0x40, 0xD8, progress);
            blue = lerp(0x40, 0x4A, progress);
        } else {
            double progress = (clamped - 50.0) / 50.0;
            red = lerp(0xFF, 0x55, progress);
            green = lerp(0xD8, 0xFF, progress);
            blue = lerp(0x4A, 0x55, progress);
        }
        // Packs the three 0–255 channels into a 24-bit RGB value.
        return Style.EMPTY.withColor(TextColor.fromRgb((red << 16) | (green << 8) | blue));
    }

    private static int lerp(int from, int to, double progress) {
        // Math.round rounds halves up, so channel values land on the nearest integer.
        return (int) Math.round(from + ((to - from) * progress));
    }
}
