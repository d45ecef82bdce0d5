// Stand-in for JourneyMap's UIManager: opening the waypoint editor for a waypoint prints "[journeymap] waypoint editor opened ...".
package journeymap.client.ui;

import journeymap.client.waypoint.ClientWaypointImpl;

public final class UIManager {
    public static final UIManager INSTANCE = new UIManager();

    private UIManager() {}

    public void openWaypointEditor(ClientWaypointImpl waypoint, boolean isNew) {
        System.out.println("[journeymap] waypoint editor opened " + (isNew ? "for new " : "for ") + waypoint);
    }
}
