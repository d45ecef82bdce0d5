// Stand-in for Cobblemon's RidingProperties: a form's riding styles and seats (empty when it cannot be ridden).
package com.cobblemon.mod.common.api.riding;

import java.util.List;
import java.util.Map;

public class RidingProperties {
    private final Map<RidingStyle, String> behaviours;
    private final List<String> seats;

    public RidingProperties(Map<RidingStyle, String> behaviours, List<String> seats) {
        this.behaviours = behaviours;
        this.seats = seats;
    }

    public Map<RidingStyle, String> getBehaviours() { return behaviours; }

    public List<String> getSeats() { return seats; }
}
