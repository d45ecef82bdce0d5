/*
 * Bridges the mod to JourneyMap entirely through reflection, so it runs when JourneyMap is absent.
 * In the chat-link flow, buildClientCommand stores a payload under a random token with a
 * ten-minute expiry, and openWaypointEditorFromToken later looks the token up, Base64-decodes the
 * payload and opens JourneyMap's waypoint editor. In the automatic flow, handleAutomaticWaypoint
 * saves a waypoint tagged with a Pokémon id and records JourneyMap's uuid for it in
 * AUTOMATIC_WAYPOINTS, or finds and deletes matching waypoints. Reflective failures are logged and
 * turned into false or no action.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;

public final class JourneyMapClientActions {
    /**
     * buildClientCommand produces "/_cqs_internal_jm consume <token>".
     */
    public static final String CLIENT_COMMAND_ROOT = "_cqs_internal_jm";

    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
     */
    private static final long PENDING_PAYLOAD_TTL_MILLIS = 10L * 60L * 1000L;
    /**
     * Once the map reaches this size, the oldest tokens are evicted before a new one is added.
     */
    private static final int MAX_PENDING_PAYLOADS = 256;

    private static final String JOURNEYMAP_CLIENT_CLASS = "journeymap.client.JourneymapClient";
    private static final String JOURNEYMAP_PARSER_CLASS = "journeymap.client.waypoint.WaypointParser";
    private static final String JOURNEYMAP_UI_MANAGER_CLASS = "journeymap.client.ui.UIManager";
    private static final String JOURNEYMAP_CLIENT_WAYPOINT_CLASS = "journeymap.client.waypoint.ClientWaypointImpl";
    private static final String JOURNEYMAP_WAYPOINT_STORE_CLASS = "journeymap.common.waypoint.WaypointStore";
    private static final String JOURNEYMAP_WAYPOINT_HANDLER_CLASS = "journeymap.client.waypoint.WaypointHandler";
    private static final String JOURNEYMAP_WAYPOINT_SCOPE_CLASS = "journeymap.common.waypoint.WaypointScope";
    private static final String TRACKING_CUSTOM_DATA_KEY = "cobblemon_qol_suite:pokemon_id";

    /**
     * Insertion order matches issue order, so eviction removes the oldest token. The map is only
     * touched inside the two synchronized methods and the helpers they call.
     */
    private static final Map<String, PendingPayload> PENDING_PAYLOADS = new LinkedHashMap<>();
    /**
     * Maps a Pokémon id to the JourneyMap uuid string of the waypoint this class saved for it.
     */
    private static final Map<UUID, String> AUTOMATIC_WAYPOINTS = new LinkedHashMap<>();

    private JourneyMapClientActions() {
    }

    /**
     * Only a token goes into the command text; the payload stays in PENDING_PAYLOADS.
     */
    public static String buildClientCommand(String encodedLinkPayload) {
        return "/" + CLIENT_COMMAND_ROOT + " consume " + issuePendingToken(encodedLinkPayload);
    }

    /**
     * The token is not removed on use, so the same link keeps working until it expires or is
     * evicted. IllegalArgumentException from either the Base64 step or the payload decode step is
     * logged as a failure.
     */
    public static boolean openWaypointEditorFromToken(String token) {
        String encodedPayload = getPendingPayload(token);
        if (encodedPayload == null) {
            CobblemonQoLSuite.log("Ignored JourneyMap internal command with an unknown or expired token");
            return false;
        }

        try {
            JourneyMapLinkPayload payload = JourneyMapLinkPayload.decode(
                    new String(Base64.getUrlDecoder().decode(encodedPayload), StandardCharsets.UTF_8)
            );
            return openWaypointEditor(payload);
        } catch (IllegalArgumentException exception) {
            CobblemonQoLSuite.log("Failed to decode JourneyMap command payload: " + exception.getMessage());
            return false;
        }
    }

    /**
     * The cached class check comes first, so the reflective calls are only tried when JourneyMap
     * is present. enabled() is queried on each call, and a null or non-Boolean result counts as
     * disabled.
     */
    public static boolean isJourneyMapEnabled() {
        if (!JourneyMapChatDecorator.isJourneyMapClassPresent()) {
            return false;
        }

        try {
            Class<?> journeyMapClass = Class.forName(JOURNEYMAP_CLIENT_CLASS, false, JourneyMapClientActions.class.getClassLoader());
            Object instance = journeyMapClass.getMethod("getInstance").invoke(null);
            Object enabled = journeyMapClass.getMethod("enabled").invoke(instance);
            return enabled instanceof Boolean value && value;
        } catch (ReflectiveOperationException exception) {
            CobblemonQoLSuite.log("Failed to query JourneyMap state: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Removal runs even when JourneyMap is disabled; creation needs it enabled. A null id is
     * ignored.
     */
    public static void handleAutomaticWaypoint(UUID pokemonId, String encodedWaypoint, boolean create) {
        if (pokemonId == null) {
            return;
        }

        if (!create) {
            removeTrackedWaypoint(pokemonId, encodedWaypoint);
            return;
        }

        if (!isJourneyMapEnabled()) {
            return;
        }

        try {
            // The automatic path decodes the payload string directly, without the Base64 step the
            // token path uses.
            JourneyMapLinkPayload payload = JourneyMapLinkPayload.decode(encodedWaypoint);
            Object waypoint = createClientWaypoint(payload);
            if (waypoint == null) {
                return;
            }

            // Deletes the earlier waypoint for this Pokémon (by recorded uuid or tag) before
            // saving. The empty string turns off name and coordinate matching.
            removeTrackedWaypoint(pokemonId, "");
            ClassLoader loader = JourneyMapClientActions.class.getClassLoader();
            Class<?> storeClass = Class.forName(JOURNEYMAP_WAYPOINT_STORE_CLASS, false, loader);
            Class<?> waypointClass = Class.forName(JOURNEYMAP_CLIENT_WAYPOINT_CLASS, false, loader);
            Class<?> scopeClass = Class.forName(JOURNEYMAP_WAYPOINT_SCOPE_CLASS, false, loader);
            Object store = storeClass.getMethod("getInstance").invoke(null);
            Object scope = defaultWaypointScope(loader);
            // Only an explicit Boolean true from save leads to the waypoint being recorded.
            Object saved = storeClass.getMethod("save", waypointClass, boolean.class, scopeClass).invoke(store, waypoint, true, scope);
            if (!(saved instanceof Boolean success) || !success) {
                return;
            }

            Object waypointId = waypointClass.getMethod("getUuid").invoke(waypoint);
            // If no usable uuid is returned, later removal can only find the waypoint by its
            // custom-data tag.
            if (waypointId instanceof String id && !id.isBlank()) {
                AUTOMATIC_WAYPOINTS.put(pokemonId, id);
            }
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            CobblemonQoLSuite.log("Failed to create automatic JourneyMap waypoint: " + exception.getMessage());
        }
    }

    public static void clearAutomaticWaypoints() {
        // Iterates over a copy because removeTrackedWaypoint removes entries from the map during
        // the loop.
        for (UUID pokemonId : List.copyOf(AUTOMATIC_WAYPOINTS.keySet())) {
            removeTrackedWaypoint(pokemonId, "");
        }
        AUTOMATIC_WAYPOINTS.clear();
    }

    private static String encodeCommandPayload(String encodedLinkPayload) {
        // Produces URL-safe Base64 without padding; the URL decoder in openWaypointEditorFromToken
        // reverses it.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(encodedLinkPayload.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Order: drop expired entries, evict the oldest until below the cap, then insert. The token is
     * a random UUID's 32 hex digits with the dashes removed.
     */
    private static synchronized String issuePendingToken(String encodedLinkPayload) {
        long now = System.currentTimeMillis();
        pruneExpiredPayloads(now);
        shrinkPayloadCacheIfNeeded();

        String token = UUID.randomUUID().toString().replace("-", "");
        PENDING_PAYLOADS.put(token, new PendingPayload(encodeCommandPayload(encodedLinkPayload), now + PENDING_PAYLOAD_TTL_MILLIS));
        return token;
    }

    private static synchronized String getPendingPayload(String token) {
        long now = System.currentTimeMillis();
        pruneExpiredPayloads(now);

        PendingPayload pendingPayload = PENDING_PAYLOADS.get(token);
        // An entry expiring exactly at now is still valid, because the comparison is strict.
        if (pendingPayload == null || pendingPayload.expiresAt < now) {
            return null;
        }
        return pendingPayload.encodedPayload;
    }

    private static void pruneExpiredPayloads(long now) {
        Iterator<Map.Entry<String, PendingPayload>> iterator = PENDING_PAYLOADS.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue().expiresAt < now) {
                iterator.remove();
            }
        }
    }

    private static void shrinkPayloadCacheIfNeeded() {
        // Example: with 256 entries, one is evicted to leave 255, and the insert brings the count
        // back to 256, so the map never goes above the cap.
        while (PENDING_PAYLOADS.size() >= MAX_PENDING_PAYLOADS) {
            var iterator = PENDING_PAYLOADS.keySet().iterator();
            if (!iterator.hasNext()) {
                return;
            }

            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Returns false when JourneyMap is disabled, parsing yields nothing, no suitable constructor
     * exists, or reflection fails. Otherwise it calls
     * UIManager.INSTANCE.openWaypointEditor(waypoint, true).
     */
    private static boolean openWaypointEditor(JourneyMapLinkPayload payload) {
        if (!isJourneyMapEnabled()) {
            return false;
        }

        try {
            Class<?> clientWaypointClass = Class.forName(JOURNEYMAP_CLIENT_WAYPOINT_CLASS, false, JourneyMapClientActions.class.getClassLoader());
            Object clientWaypoint = createClientWaypoint(payload);
            if (clientWaypoint == null) {
                return false;
            }

            Class<?> uiManagerClass = Class.forName(JOURNEYMAP_UI_MANAGER_CLASS, false, JourneyMapClientActions.class.getClassLoader());
            Object uiManager = uiManagerClass.getField("INSTANCE").get(null);
            Method openWaypointEditor = uiManagerClass.getMethod("openWaypointEditor", clientWaypointClass, boolean.class);
            openWaypointEditor.invoke(uiManager, clientWaypoint, true);
            return true;
        } catch (ReflectiveOperationException exception) {
            CobblemonQoLSuite.log("Failed to open JourneyMap waypoint editor: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Parses the payload's waypoint text with WaypointParser.parse and wraps the result in a
     * client waypoint. It applies the payload colour to both the marker and the icon, and tags the
     * waypoint with the tracking id that removeTrackedWaypoint compares with the Pokémon id.
     */
    private static Object createClientWaypoint(JourneyMapLinkPayload payload) throws ReflectiveOperationException {
        ClassLoader loader = JourneyMapClientActions.class.getClassLoader();
        Class<?> parserClass = Class.forName(JOURNEYMAP_PARSER_CLASS, false, loader);
        Object waypoint = parserClass.getMethod("parse", String.class).invoke(null, payload.waypointPayload());
        if (waypoint == null) {
            return null;
        }

        Class<?> clientWaypointClass = Class.forName(JOURNEYMAP_CLIENT_WAYPOINT_CLASS, false, loader);
        Object clientWaypoint = instantiateClientWaypoint(clientWaypointClass, waypoint);
        if (clientWaypoint == null) {
            return null;
        }

        clientWaypointClass.getMethod("setColor", int.class).invoke(clientWaypoint, payload.waypointColor());
        clientWaypointClass.getMethod("setIconColor", Integer.class).invoke(clientWaypoint, payload.waypointColor());
        if (payload.trackingId() != null) {
            clientWaypointClass.getMethod("setCustomData", String.class, String.class)
                    .invoke(clientWaypoint, TRACKING_CUSTOM_DATA_KEY, payload.trackingId().toString());
        }
        return clientWaypoint;
    }

    private static void removeTrackedWaypoint(UUID pokemonId, String encodedWaypoint) {
        // The map entry is dropped first, so it is gone even if JourneyMap is absent or the
        // removal below fails.
        String waypointId = AUTOMATIC_WAYPOINTS.remove(pokemonId);
        if (!JourneyMapChatDecorator.isJourneyMapClassPresent()) {
            return;
        }

        try {
            ClassLoader loader = JourneyMapClientActions.class.getClassLoader();
            Class<?> storeClass = Class.forName(JOURNEYMAP_WAYPOINT_STORE_CLASS, false, loader);
            Class<?> waypointClass = Class.forName(JOURNEYMAP_CLIENT_WAYPOINT_CLASS, false, loader);
            Class<?> scopeClass = Class.forName(JOURNEYMAP_WAYPOINT_SCOPE_CLASS, false, loader);
            Object store = storeClass.getMethod("getInstance").invoke(null);
            Object scope = defaultWaypointScope(loader);
            // A set, so a waypoint matched by several rules is removed only once.
            LinkedHashSet<Object> matches = new LinkedHashSet<>();

            if (waypointId != null) {
                Object waypoint = storeClass.getMethod("get", String.class).invoke(store, waypointId);
                if (waypoint != null) {
                    matches.add(waypoint);
                }
            }

            Object expected = null;
            // A blank encoded waypoint leaves expected null, which turns off name and coordinate
            // matching.
            if (encodedWaypoint != null && !encodedWaypoint.isBlank()) {
                expected = createClientWaypoint(JourneyMapLinkPayload.decode(encodedWaypoint));
            }

            Object all = storeClass.getMethod("getAll").invoke(store);
            if (all instanceof Collection<?> waypoints) {
                for (Object candidate : waypoints) {
                    Object trackedId = waypointClass.getMethod("getCustomData", String.class).invoke(candidate, TRACKING_CUSTOM_DATA_KEY);
                    // A candidate matches if its tag equals the Pokémon id or if its name and
                    // coordinates equal those of the expected waypoint.
                    if (pokemonId.toString().equals(trackedId) || waypointIdentityMatches(waypointClass, candidate, expected)) {
                        matches.add(candidate);
                    }
                }
            }

            Method remove = storeClass.getMethod("remove", waypointClass, boolean.class, scopeClass);
            for (Object waypoint : matches) {
                remove.invoke(store, waypoint, true, scope);
            }
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            CobblemonQoLSuite.log("Failed to remove tracked JourneyMap waypoint: " + exception.getMessage());
        }
    }

    /**
     * Names go through String.valueOf, so two null names both compare as "null". Coordinates are
     * compared with Objects.equals.
     */
    private static boolean waypointIdentityMatches(Class<?> waypointClass, Object candidate, Object expected)
            throws ReflectiveOperationException {
        if (expected == null) {
            return false;
        }

        String candidateName = String.valueOf(waypointClass.getMethod("getName").invoke(candidate));
        String expectedName = String.valueOf(waypointClass.getMethod("getName").invoke(expected));
        if (!candidateName.equals(expectedName)) {
            return false;
        }

        for (String coordinate : new String[]{"getX", "getY", "getZ"}) {
            Object left = waypointClass.getMethod(coordinate).invoke(candidate);
            Object right = waypointClass.getMethod(coordinate).invoke(expected);
            if (!Objects.equals(left, right)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the scope from WaypointHandler.getInstance().getBackend().getDefaultScope(), looking
     * the method up on the backend's runtime class.
     */
    private static Object defaultWaypointScope(ClassLoader loader) throws ReflectiveOperationException {
        Class<?> handlerClass = Class.forName(JOURNEYMAP_WAYPOINT_HANDLER_CLASS, false, loader);
        Object handler = handlerClass.getMethod("getInstance").invoke(null);
        Object backend = handlerClass.getMethod("getBackend").invoke(handler);
        return backend.getClass().getMethod("getDefaultScope").invoke(backend);
    }

    /**
     * Uses the first public one-argument constructor; getConstructors gives no guaranteed order.
     * Returns null if there is none.
     */
    private static Object instantiateClientWaypoint(Class<?> clientWaypointClass, Object waypoint) throws ReflectiveOperationException {
        for (Constructor<?> constructor : clientWaypointClass.getConstructors()) {
            if (constructor.getParameterCount() == 1) {
                return constructor.newInstance(waypoint);
            }
        }
        return null;
    }

    /**
     * Holds the Base64 payload and an absolute expiry time in epoch milliseconds.
     */
    private static final class PendingPayload {
        private final String encodedPayload;
        private final long expiresAt;

        private PendingPayload(String encodedPayload, long expiresAt) {
            this.encodedPayload = encodedPayload;
            this.expiresAt = expiresAt;
        }
    }
}
