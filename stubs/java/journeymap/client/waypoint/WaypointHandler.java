// Stand-in for JourneyMap's WaypointHandler: the client's waypoint handler and its backend with the default scope.
package journeymap.client.waypoint;

import journeymap.common.waypoint.WaypointScope;

public final class WaypointHandler {
    private static final WaypointHandler INSTANCE = new WaypointHandler();
    private final Backend backend = new Backend();

    public static WaypointHandler getInstance() { return INSTANCE; }

    public Backend getBackend() { return backend; }

    public static final class Backend {
        public WaypointScope getDefaultScope() { return WaypointScope.WORLD; }
    }
}
