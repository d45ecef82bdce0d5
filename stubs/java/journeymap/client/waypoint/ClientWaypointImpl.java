// Stand-in for JourneyMap's ClientWaypointImpl: a client waypoint (name, position, dimension, colours, custom data, id).
package journeymap.client.waypoint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientWaypointImpl {
    private final String uuid = UUID.randomUUID().toString();
    private final String name;
    private final int x, y, z;
    private final String dimension;
    private final Map<String, String> customData = new HashMap<>();
    private int color;
    private Integer iconColor;

    ClientWaypointImpl(String name, int x, int y, int z, String dimension) {
        this.name = name; this.x = x; this.y = y; this.z = z; this.dimension = dimension;
    }

    /** A client waypoint made from a parsed one. */
    public ClientWaypointImpl(ClientWaypointImpl parsed) {
        this(parsed.name, parsed.x, parsed.y, parsed.z, parsed.dimension);
        customData.putAll(parsed.customData);
    }

    public String getUuid() { return uuid; }
    public String getName() { return name; }
    public Integer getX() { return x; }
    public Integer getY() { return y; }
    public Integer getZ() { return z; }
    public void setColor(int color) { this.color = color; }
    public void setIconColor(Integer iconColor) { this.iconColor = iconColor; }
    public String getCustomData(String key) { return customData.get(key); }
    public void setCustomData(String key, String value) { customData.put(key, value); }

    @Override public String toString() { return name + " at " + x + " " + y + " " + z + " in " + dimension; }
}
