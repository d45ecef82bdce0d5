// Stand-in for JourneyMap's WaypointScope: where a waypoint is kept.
package journeymap.common.waypoint;

public enum WaypointScope { WORLD }
