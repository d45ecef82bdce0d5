// Stand-in for CobbleSafari's PortalSpawnManager: the dungeon portals that are open now, by id.
package maxigregrze.cobblesafari.dungeon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PortalSpawnManager {
    private static final Map<UUID, Object> ACTIVE_PORTALS = new HashMap<>();

    private PortalSpawnManager() {}

    public static Object getActivePortalById(UUID id) { return ACTIVE_PORTALS.get(id); }
}
