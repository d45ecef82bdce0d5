/*
 * Reads the sort-focus setting from the config and works out which organizer pages are shown. A
 * missing config section counts as focus mode on, which hides the secondary pages. normalizePage
 * sends any hidden or null page to PREVIEW.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.util.Arrays;
import java.util.List;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;

public final class PcOrganizerClientModes {
    private PcOrganizerClientModes() {
    }

    public static boolean sortFocusMode() {
        return CobblemonQoLConfig.pc == null || CobblemonQoLConfig.pc.organizer == null || CobblemonQoLConfig.pc.organizer.sortFocusMode;
    }

    public static boolean secondaryToolsVisible() {
        return !sortFocusMode();
    }

    public static List<PcOrganizerScreen.Page> visiblePages() {
        // Outside focus mode every Page value is visible. In focus mode only GENERAL, CATEGORIES,
        // ADVANCED and PREVIEW are, so PREVIEW is always a valid fallback.
        return secondaryToolsVisible()
                ? Arrays.asList(PcOrganizerScreen.Page.values())
                : List.of(PcOrganizerScreen.Page.GENERAL, PcOrganizerScreen.Page.CATEGORIES, PcOrganizerScreen.Page.ADVANCED, PcOrganizerScreen.Page.PREVIEW);
    }

    public static PcOrganizerScreen.Page normalizePage(PcOrganizerScreen.Page page) {
        if (page == null) {
            return PcOrganizerScreen.Page.PREVIEW;
        }
        return visiblePages().contains(page) ? page : PcOrganizerScreen.Page.PREVIEW;
    }
}
