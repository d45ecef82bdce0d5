// Stand-in for JourneyMap's WaypointParser: reads a "[name:N,x:X,y:Y,z:Z,dim:D]" waypoint text; null when it is not one.
package journeymap.client.waypoint;

import java.util.HashMap;
import java.util.Map;

public final class WaypointParser {
    private WaypointParser() {}

    public static ClientWaypointImpl parse(String text) {
        if (text == null || !text.startsWith("[") || !text.endsWith("]")) return null;
        Map<String, String> fields = new HashMap<>();
        for (String field : text.substring(1, text.length() - 1).split(",")) {
            int colon = field.indexOf(':');
            if (colon > 0) fields.put(field.substring(0, colon).trim(), field.substring(colon + 1).trim());
        }
        try {
            return new ClientWaypointImpl(fields.getOrDefault("name", ""), Integer.parseInt(fields.get("x")),
                    Integer.parseInt(fields.get("y")), Integer.parseInt(fields.get("z")), fields.getOrDefault("dim", "minecraft:overworld"));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
