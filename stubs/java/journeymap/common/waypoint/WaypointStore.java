// Stand-in for JourneyMap's WaypointStore: holds the player's waypoints by id; prints "[journeymap] waypoint created|removed ...".
package journeymap.common.waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import journeymap.client.waypoint.ClientWaypointImpl;

public final class WaypointStore {
    private static final WaypointStore INSTANCE = new WaypointStore();
    private final Map<String, ClientWaypointImpl> waypoints = new LinkedHashMap<>();

    public static WaypointStore getInstance() { return INSTANCE; }

    public boolean save(ClientWaypointImpl waypoint, boolean announce, WaypointScope scope) {
        waypoints.put(waypoint.getUuid(), waypoint);
        System.out.println("[journeymap] waypoint created " + waypoint);
        return true;
    }

    public ClientWaypointImpl get(String id) { return waypoints.get(id); }

    public Collection<ClientWaypointImpl> getAll() { return new ArrayList<>(waypoints.values()); }

    public void remove(ClientWaypointImpl waypoint, boolean announce, WaypointScope scope) {
        if (waypoints.remove(waypoint.getUuid()) != null) {
            System.out.println("[journeymap] waypoint removed " + waypoint);
        }
    }
}
