/*
 * Each constant carries a fixed lowercase key, such as ultra_beast for ULTRA_BEAST, which
 * configKey() returns unchanged; NONE stands for no reason.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

/**
 * Причина привлечь внимание к появившемуся покемону.
 */
public enum SpawnNotificationCategory {
    NONE("none"),
    SPECIAL("special"),
    SHINY("shiny"),
    ALPHA("alpha"),
    LEGENDARY("legendary"),
    MYTHICAL("mythical"),
    ULTRA_BEAST("ultra_beast"),
    PARADOX("paradox"),
    STARTER("starter");

    private final String configKey;

    SpawnNotificationCategory(String configKey) {
        this.configKey = configKey;
    }

    public String configKey() {
        return configKey;
    }
}
