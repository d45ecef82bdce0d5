/*
 * Mutable PC box highlight settings with public fields and built-in defaults. sanitize pulls
 * loaded values back into range: opacity to 0.0–1.0, the high IV threshold to 1–6. It also
 * restores a missing or malformed colour set. Colours are stored as hex strings and parsed to
 * 24-bit RGB integers each time an accessor is called.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

import java.util.Locale;

public final class PcBoxHighlightConfig {
    public static final double MIN_GLOW_OPACITY = 0.0D;
    public static final double MAX_GLOW_OPACITY = 1.0D;
    public static final int MIN_HIGH_IV_THRESHOLD = 1;
    public static final int MAX_HIGH_IV_THRESHOLD = 6;

    public boolean enabled = true;
    public double glowOpacity = MAX_GLOW_OPACITY;
    public int highIvThreshold = 4;
    public boolean showShiny = true;
    public boolean showAlpha = true;
    public boolean showHighIv = true;
    public boolean showRadiant = true;
    public boolean showHiddenAbility = true;
    public boolean showSpecialSpecies = true;
    public Colors colors = new Colors();

    public static PcBoxHighlightConfig createDefault() {
        return new PcBoxHighlightConfig();
    }

    /**
     * Clamps the numbers, then replaces a null colour block with defaults or repairs each colour
     * string. Returns this so loading code can chain the call.
     */
    public PcBoxHighlightConfig sanitize() {
        this.glowOpacity = clampGlowOpacity(this.glowOpacity);
        this.highIvThreshold = clampHighIvThreshold(this.highIvThreshold);
        if (this.colors == null) {
            this.colors = new Colors();
        } else {
            this.colors.sanitize();
        }
        return this;
    }

    /**
     * Expects colors to be non-null, which sanitize guarantees.
     */
    public int highIvColorRgb() {
        return this.colors.highIvRgb();
    }

    public int alphaColorRgb() {
        return this.colors.alphaRgb();
    }

    public int radiantColorRgb() {
        return this.colors.radiantRgb();
    }

    public int hiddenAbilityColorRgb() {
        return this.colors.hiddenAbilityRgb();
    }

    /**
     * Example: 1.7 becomes 1.0 and -0.2 becomes 0.0.
     */
    public static double clampGlowOpacity(double value) {
        return Math.max(MIN_GLOW_OPACITY, Math.min(MAX_GLOW_OPACITY, value));
    }

    /**
     * Example: 9 becomes 6 and 0 becomes 1.
     */
    public static int clampHighIvThreshold(int value) {
        return Math.max(MIN_HIGH_IV_THRESHOLD, Math.min(MAX_HIGH_IV_THRESHOLD, value));
    }

    /**
     * Normalises a colour string to uppercase #RRGGBB form. Example: " #49d9ff " gives "#49D9FF".
     * An unreadable value gives the fallback, and white if the fallback is unreadable too.
     */
    public static String sanitizeHexColor(String value, String fallbackHex) {
        int fallback = parseRgbColor(fallbackHex, 0xFFFFFF);
        return formatHexColor(parseRgbColor(value, fallback));
    }

    /**
     * Accepts exactly six hex digits after trimming and dropping one leading "#"; anything else,
     * including null, returns the fallback. The fallback is masked to 24 bits, so 0xFF123456
     * becomes 0x123456. Example: "#E85D3F" gives 0xE85D3F.
     */
    public static int parseRgbColor(String value, int fallback) {
        if (value == null) {
            return fallback & 0xFFFFFF;
        }

        String normalized = value.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }
        if (normalized.length() != 6 || !normalized.matches("[0-9a-fA-F]{6}")) {
            return fallback & 0xFFFFFF;
        }

        try {
            return Integer.parseInt(normalized, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return fallback & 0xFFFFFF;
        }
    }

    /**
     * Pads to six uppercase digits after masking, so 0xABCD gives "#00ABCD".
     */
    public static String formatHexColor(int rgb) {
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    public static final class Colors {
        public static final String DEFAULT_HIGH_IV = "#49D9FF";
        public static final String DEFAULT_ALPHA = "#E85D3F";
        public static final String DEFAULT_RADIANT = "#FF8C42";
        public static final String DEFAULT_HIDDEN_ABILITY = "#B57CFF";

        public String highIv = DEFAULT_HIGH_IV;
        public String alpha = DEFAULT_ALPHA;
        public String radiant = DEFAULT_RADIANT;
        public String hiddenAbility = DEFAULT_HIDDEN_ABILITY;

        public Colors sanitize() {
            this.highIv = sanitizeHexColor(this.highIv, DEFAULT_HIGH_IV);
            this.alpha = sanitizeHexColor(this.alpha, DEFAULT_ALPHA);
            this.radiant = sanitizeHexColor(this.radiant, DEFAULT_RADIANT);
            this.hiddenAbility = sanitizeHexColor(this.hiddenAbility, DEFAULT_HIDDEN_ABILITY);
            return this;
        }

        /**
         * Two-level fallback: an unreadable stored string uses the parsed default constant, and
         * the literal value if that ever failed.
         */
        public int highIvRgb() {
            return parseRgbColor(this.highIv, parseRgbColor(DEFAULT_HIGH_IV, 0x49D9FF));
        }

        public int alphaRgb() {
            return parseRgbColor(this.alpha, parseRgbColor(DEFAULT_ALPHA, 0xE85D3F));
        }

        public int radiantRgb() {
            return parseRgbColor(this.radiant, parseRgbColor(DEFAULT_RADIANT, 0xFF8C42));
        }

        public int hiddenAbilityRgb() {
            return parseRgbColor(this.hiddenAbility, parseRgbColor(DEFAULT_HIDDEN_ABILITY, 0xB57CFF));
        }
    }
}
