/*
 * Lists the three streak categories with lowercase ids; byId matches either the id or the constant
 * name case-insensitively and returns null for null or unknown input.
 */
package net.brarilia.cobblemonqolsuite.tracker;

public enum StatisticStreakType {
    CAPTURE("capture"),
    KO("ko"),
    HUNT("hunt");

    private final String id;

    StatisticStreakType(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public static StatisticStreakType byId(String id) {
        if (id == null) {
            return null;
        }
        for (StatisticStreakType type : values()) {
            if (type.id.equalsIgnoreCase(id) || type.name().equalsIgnoreCase(id)) {
                return type;
            }
        }
        return null;
    }
}
