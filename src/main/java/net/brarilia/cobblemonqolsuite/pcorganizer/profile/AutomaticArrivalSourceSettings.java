/*
 * Flags that choose which kinds of arrival the automatic handling covers, with default and
 * disabled presets. sanitize folds the three deprecated fields into the current ones.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public final class AutomaticArrivalSourceSettings {
    public boolean capture = true;
    public boolean partyOverflow = true;
    public boolean breeding = true;
    public boolean rewards = false;
    public boolean commands = false;
    public boolean transfers = false;
    public boolean fossilRevival = true;
    public boolean otherVerifiedPcArrivals = true;

    /* @deprecated Legacy flag merged into capture by sanitize(). */
    @Deprecated public boolean captures = true;

    /* @deprecated Legacy trade source absorbed by the generic transfers flag. */
    @Deprecated public boolean trades = false;

    /* @deprecated Legacy import source absorbed by the generic transfers flag. */
    @Deprecated public boolean imports = false;

    public static AutomaticArrivalSourceSettings createDefault() {
        return new AutomaticArrivalSourceSettings();
    }

    /**
     * Switches off only the sources that default to true. Since rewards, commands and transfers
     * already default to false, every non-deprecated flag ends up false.
     */
    public static AutomaticArrivalSourceSettings createDisabled() {
        AutomaticArrivalSourceSettings settings = new AutomaticArrivalSourceSettings();
        settings.capture = false;
        settings.partyOverflow = false;
        settings.breeding = false;
        settings.fossilRevival = false;
        settings.otherVerifiedPcArrivals = false;
        return settings;
    }

    public AutomaticArrivalSourceSettings sanitize() {
        // capture stays true only if the legacy captures flag is also true. captures is then reset
        // to true, so a second sanitize changes nothing.
        capture = capture && captures;
        captures = true;
        // Example: transfers false with trades true gives transfers true; both legacy flags are
        // then cleared.
        transfers = transfers || trades || imports;
        trades = false;
        imports = false;
        return this;
    }
}
