/*
 * Carries a translation key and its string arguments, which together make up one alert in a
 * routing result.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.ArrayList;
import java.util.List;

public final class OrganizerAlert {
    public String translationKey = "";
    public List<String> arguments = new ArrayList<>();

    public OrganizerAlert() {
    }

    /**
     * The arguments are copied into this alert's own list, so later changes to the caller's list
     * don't show up here; a null list leaves it empty.
     */
    public OrganizerAlert(String translationKey, List<String> arguments) {
        this.translationKey = translationKey;
        if (arguments != null) {
            this.arguments.addAll(arguments);
        }
    }
}
