/*
 * Client settings for the PC screen and Pokémon tooltips, grouped into nested sections that each
 * repair themselves. sanitize walks the sections in turn, replacing a null one with defaults and
 * otherwise letting it clamp offsets or migrate by version number. The tooltip sections carry a
 * version field: sanitize applies the steps for each version below the current one, then stamps
 * the current version so those steps do not run again.
 */
package net.brarilia.cobblemonqolsuite.config;

public final class PcConfig {
    public Organizer organizer = new Organizer();
    public NativeFrame nativeFrame = new NativeFrame();
    public boolean showDexNumberInTooltip = true;
    public PokemonTooltips tooltips = new PokemonTooltips();
    public BreedingEggTooltips breedingEggTooltips = new BreedingEggTooltips();
    public JadeTooltips jadeTooltips = new JadeTooltips();

    public static PcConfig createDefault() {
        return new PcConfig();
    }

    /**
     * A section built fresh here already holds in-range defaults and the current version, so only
     * existing sections are sanitized.
     */
    public PcConfig sanitize() {
        if (organizer == null) {
            organizer = new Organizer();
        } else {
            organizer.sanitize();
        }
        if (nativeFrame == null) {
            nativeFrame = new NativeFrame();
        } else {
            nativeFrame.sanitize();
        }
        if (tooltips == null) {
            tooltips = new PokemonTooltips();
        } else {
            tooltips.sanitize();
        }
        if (breedingEggTooltips == null) {
            breedingEggTooltips = new BreedingEggTooltips();
        } else {
            breedingEggTooltips.sanitize();
        }
        if (jadeTooltips == null) {
            jadeTooltips = new JadeTooltips();
        } else {
            jadeTooltips.sanitize();
        }
        return this;
    }

    public static final class Organizer {
        /**
         * These bound both button offsets: clampButtonOffset maps 300 to 256 and -500 to -256, and
         * leaves values in between unchanged.
         */
        public static final int MIN_BUTTON_OFFSET = -256;
        public static final int MAX_BUTTON_OFFSET = 256;

        public int buttonOffsetX = 0;
        public int buttonOffsetY = 0;
        public boolean sortFocusMode = true;
        public boolean multiSelectionEnabled = true;

        public Organizer sanitize() {
            buttonOffsetX = clampButtonOffset(buttonOffsetX);
            buttonOffsetY = clampButtonOffset(buttonOffsetY);
            return this;
        }

        public static int clampButtonOffset(int value) {
            return Math.max(MIN_BUTTON_OFFSET, Math.min(MAX_BUTTON_OFFSET, value));
        }
    }

    public static final class NativeFrame {
        /**
         * Clamp range for pcBaseTextureOffsetY: 150 becomes 100 and -150 becomes -100.
         */
        public static final int MIN_BASE_TEXTURE_OFFSET_Y = -100;
        public static final int MAX_BASE_TEXTURE_OFFSET_Y = 100;

        public int pcBaseTextureOffsetY = 0;

        public NativeFrame sanitize() {
            pcBaseTextureOffsetY = clampPcBaseTextureOffsetY(pcBaseTextureOffsetY);
            return this;
        }

        public static int clampPcBaseTextureOffsetY(int value) {
            return Math.max(MIN_BASE_TEXTURE_OFFSET_Y, Math.min(MAX_BASE_TEXTURE_OFFSET_Y, value));
        }
    }

    public static final class PokemonTooltips {
        /**
         * sanitize compares the stored version against this value, and fields are reset only by
         * the steps above the stored version.
         */
        private static final int CURRENT_VERSION = 3;

        public int version = CURRENT_VERSION;
        public boolean enabled = true;
        public boolean showNameOnHover = true;
        public boolean showDetailsWithShift = true;
        public boolean ivs = true;
        public boolean ability = true;
        public boolean nature = true;
        public boolean originalTrainer = false;
        public boolean form = true;
        public boolean friendship = true;
        public boolean rideStyles = false;
        public boolean marks = true;
        public boolean eggHatchProgress = false;

        public PokemonTooltips sanitize() {
            // The steps stack in order. A stored version of 1 gets both blocks, so ability, nature
            // and friendship become true, originalTrainer false and showDetailsWithShift true. A
            // stored version of 3 keeps every saved choice. Any value below 2, including 0 or a
            // negative, counts as the oldest.
            if (version < 2) {
                ability = true;
                nature = true;
                friendship = true;
            }
            if (version < 3) {
                originalTrainer = false;
                showDetailsWithShift = true;
            }
            // Stamping the current version makes the forced values a one-time migration, so later
            // user changes to these fields survive.
            version = CURRENT_VERSION;
            return this;
        }
    }

    public static final class JadeTooltips {
        private static final int CURRENT_VERSION = 4;

        public int version = CURRENT_VERSION;
        public boolean enabled = true;
        public boolean showPokedexStatus = true;
        public boolean showShiftHint = true;
        public boolean level = true;
        public boolean types = true;
        public JadeTypeDisplayMode typeDisplayMode = JadeTypeDisplayMode.ICON_AND_TEXT;
        public boolean coloredTypes = true;
        public boolean form = true;
        public boolean size = true;
        public boolean ivs = true;
        public boolean ability = true;
        public boolean nature = true;
        public boolean heldItem = true;
        public boolean friendship = true;
        public boolean fullness = true;
        public boolean rideable = true;
        public boolean mark = true;
        public boolean eggGroups = true;
        public boolean evYield = true;
        public boolean revealEncounteredEggGroups = true;
        public boolean revealEncounteredEvYield = true;
        public boolean revealWildDetails = false;
        public boolean revealOtherPlayerDetails = false;
        public boolean revealTrainerDetails = false;

        public JadeTooltips sanitize() {
            // A null mode falls back to ICON_AND_TEXT, which is the field default.
            if (typeDisplayMode == null) {
                typeDisplayMode = JadeTypeDisplayMode.ICON_AND_TEXT;
            }
            // No step exists below version 3 except this one, so versions 1 and 2 are handled
            // alike. A stored version of 2 gets both the version 3 and the version 4 resets.
            if (version < 3) {
                revealEncounteredEggGroups = true;
                revealEncounteredEvYield = true;
            }
            if (version < 4) {
                showPokedexStatus = true;
                showShiftHint = true;
            }
            version = CURRENT_VERSION;
            return this;
        }
    }

    public static final class BreedingEggTooltips {
        /**
         * Overlay coordinates are clamped to 0..4096: for example, -5 becomes 0 and 5000 becomes
         * 4096. The default is 8 on both axes.
         */
        public static final int MIN_OVERLAY_POSITION = 0;
        public static final int MAX_OVERLAY_POSITION = 4096;

        public boolean enabled = true;
        public boolean showIvSummary = true;
        public boolean showEncryptedWarning = true;
        public boolean showPartyOverlayProgress = true;
        public boolean showEggOverlayHoverSummary = true;
        public boolean showTypeTextureOnEggOverlay = true;
        public int eggOverlayX = 8;
        public int eggOverlayY = 8;

        public BreedingEggTooltips sanitize() {
            eggOverlayX = clampOverlayPosition(eggOverlayX);
            eggOverlayY = clampOverlayPosition(eggOverlayY);
            return this;
        }

        private static int clampOverlayPosition(int value) {
            return Math.max(MIN_OVERLAY_POSITION, Math.min(MAX_OVERLAY_POSITION, value));
        }
    }

    /**
     * Controls whether Jade shows type icons, names or both. ICON_AND_TEXT is the default and the
     * null fallback.
     */
    public enum JadeTypeDisplayMode {
        TEXT_ONLY,
        ICON_AND_TEXT,
        ICON_ONLY
    }
}
