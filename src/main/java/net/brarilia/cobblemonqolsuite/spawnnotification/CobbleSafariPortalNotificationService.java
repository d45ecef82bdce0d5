/*
 * Replaces the safari mod's portal announcement with this suite's styled chat message and optional
 * map waypoints, and later removes those waypoints. replaceNearbyPortalAnnouncement reads the
 * portal's settings and id through reflection, records an ActivePortal the first time a portal is
 * seen, and messages each player in range. onServerTick checks tracked portals at most once per
 * CLEANUP_INTERVAL_TICKS; for each portal that is gone, it sends waypoint removals or queues them
 * for players who are offline. onPlayerJoined delivers queued removals and re-sends waypoints that
 * are still active, and onServerStopping resets all shared state.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.JourneyMapWaypointPayload;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CobbleSafariPortalNotificationService {
    private static final String SAFARI_CONFIG_CLASS = "maxigregrze.cobblesafari.dungeon.PortalSpawnConfig";
    private static final String SAFARI_MANAGER_CLASS = "maxigregrze.cobblesafari.dungeon.PortalSpawnManager";
    private static final ResourceLocation PORTAL_BLOCK_ID = ResourceLocation.fromNamespaceAndPath("cobblesafari", "dungeon_portal");
    private static final String PORTAL_ANNOUNCEMENT_KEY = "cobblesafari.dungeon.portal.appeared";
    /**
     * Minimum gap in server ticks between cleanup passes; at 20 ticks per second this is at most
     * one pass per second.
     */
    private static final long CLEANUP_INTERVAL_TICKS = 20L;
    /**
     * Caps the queued removals kept for one offline player; beyond this the oldest entry is
     * dropped, and no removal is ever sent to that player for that portal.
     */
    private static final int MAX_PENDING_REMOVALS_PER_PLAYER = 256;

    /**
     * Portals that have been announced and not yet found gone, keyed by portal id; entries are
     * added in replaceNearbyPortalAnnouncement and removed by onServerTick or onServerStopping.
     */
    private static final Map<UUID, ActivePortal> ACTIVE_PORTALS = new HashMap<>();
    /**
     * For each player UUID, the waypoint removals that could not be sent while that player was
     * offline, keyed by portal id in insertion order so the oldest can be evicted first.
     */
    private static final Map<UUID, LinkedHashMap<UUID, JourneyMapLinkPayload>> PENDING_WAYPOINT_REMOVALS = new HashMap<>();
    /**
     * Tick count of the last cleanup pass; it starts at 0 and is reset to 0 when the server stops.
     */
    private static long lastCleanupTick;

    private CobbleSafariPortalNotificationService() {
    }

    /**
     * Returns false when the position is not a readable portal, the settings cannot be read or the
     * id is missing. Returns true once the announcement has been handled, including when
     * notifications are switched off and nothing is sent.
     */
    public static boolean replaceNearbyPortalAnnouncement(ServerLevel level, BlockPos portalPos) {
        if (level == null || portalPos == null) {
            return false;
        }

        BlockEntity portal = level.getBlockEntity(portalPos);
        // Both a block entity and the expected block id are required, so any other block entity at
        // the position is rejected.
        if (portal == null || !PORTAL_BLOCK_ID.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(portalPos).getBlock()))) {
            return false;
        }

        // The portal's own class loader is used so that reflection finds the safari classes loaded
        // alongside it.
        SafariPortalSettings safariSettings = readSafariSettings(portal.getClass().getClassLoader());
        if (safariSettings == null) {
            return false;
        }

        // If either side has notifications switched off, nothing is sent, but the call still
        // returns true.
        if (!safariSettings.notificationsEnabled() || !areSpawnNotificationsEnabled()) {
            return true;
        }

        UUID portalId = readPortalId(portal);
        if (portalId == null) {
            return false;
        }

        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        // Only the first call for a portal id builds the record, so its waypoint, location and
        // auto-create flag come from the config at that moment; later calls reuse the record and
        // only add recipients.
        ActivePortal active = ACTIVE_PORTALS.computeIfAbsent(portalId, ignored -> createActivePortal(
                portalId,
                level,
                portalPos,
                config,
                portal.getClass().getClassLoader()
        ));
        if (active == null) {
            return false;
        }

        for (ServerPlayer player : level.players()) {
            // closerThan is strict: with radius 16, a player exactly 16 blocks away is skipped,
            // and radius 0 reaches no one.
            if (!player.blockPosition().closerThan(portalPos, safariSettings.notificationRadius())) {
                continue;
            }

            // Every player who gets the message is recorded so cleanup can send them a removal,
            // even if they never received a waypoint.
            active.recipients.add(player.getUUID());
            player.sendSystemMessage(buildMessage(config, active, level));

            // Set.add returns false for a player who already has the waypoint, so a repeated
            // announcement sends the message again but creates the waypoint only once per player.
            if (active.autoCreateWaypoints && active.waypointRecipients.add(player.getUUID())) {
                PcOrganizerNetworkBridge.sendToClient(player, JourneyMapWaypointPayload.create(portalId, active.waypoint));
            }
        }

        return true;
    }

    /**
     * Example: with lastCleanupTick 30, ticks 31 to 49 return early and tick 50 runs a pass.
     * Nothing runs while no portals are tracked.
     */
    public static void onServerTick(MinecraftServer server) {
        if (server == null || ACTIVE_PORTALS.isEmpty() || server.getTickCount() - lastCleanupTick < CLEANUP_INTERVAL_TICKS) {
            return;
        }

        lastCleanupTick = server.getTickCount();
        Iterator<Map.Entry<UUID, ActivePortal>> iterator = ACTIVE_PORTALS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActivePortal> entry = iterator.next();
            if (isPortalActive(server, entry.getKey(), entry.getValue())) {
                continue;
            }

            // The entry is removed through the iterator before removals are sent, because that is
            // how entries can be dropped from the HashMap while iterating it.
            iterator.remove();
            clearWaypoints(server, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Queued removals are sent before waypoints are re-created, and the queue is taken out of the
     * map so each removal is delivered only once.
     */
    public static void onPlayerJoined(ServerPlayer player) {
        if (player == null) {
            return;
        }

        LinkedHashMap<UUID, JourneyMapLinkPayload> removals = PENDING_WAYPOINT_REMOVALS.remove(player.getUUID());
        if (removals != null) {
            for (Map.Entry<UUID, JourneyMapLinkPayload> removal : removals.entrySet()) {
                PcOrganizerNetworkBridge.sendToClient(player, JourneyMapWaypointPayload.remove(removal.getKey(), removal.getValue()));
            }
        }

        for (Map.Entry<UUID, ActivePortal> entry : ACTIVE_PORTALS.entrySet()) {
            ActivePortal active = entry.getValue();
            // Only players who were sent a waypoint get it again, which restores it after a
            // reconnect.
            if (!active.autoCreateWaypoints || !active.waypointRecipients.contains(player.getUUID())) {
                continue;
            }

            PcOrganizerNetworkBridge.sendToClient(player, JourneyMapWaypointPayload.create(entry.getKey(), active.waypoint));
        }
    }

    public static void onServerStopping() {
        ACTIVE_PORTALS.clear();
        PENDING_WAYPOINT_REMOVALS.clear();
        lastCleanupTick = 0L;
    }

    /**
     * Requires the global feature flag, a compiled config, and both its enabled and chat flags; a
     * null compiled config counts as off.
     */
    private static boolean areSpawnNotificationsEnabled() {
        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        return CobblemonQoLConfig.global.features.spawnNotifications
                && config != null
                && config.enabled
                && config.chatEnabled;
    }

    /**
     * Class.forName with initialize false looks the class up without initializing it; the getters
     * are static, so they are invoked with a null receiver. A negative radius is clamped to 0. A
     * lookup or linkage failure is logged and returns null, which makes the caller return false.
     */
    private static SafariPortalSettings readSafariSettings(ClassLoader loader) {
        try {
            Class<?> configClass = Class.forName(SAFARI_CONFIG_CLASS, false, loader);
            boolean enabled = (boolean) configClass.getMethod("isNotificationEnabled").invoke(null);
            int radius = (int) configClass.getMethod("getNotificationRadius").invoke(null);
            return new SafariPortalSettings(enabled, Math.max(0, radius));
        } catch (ReflectiveOperationException | LinkageError exception) {
            CobblemonQoLSuite.log("Could not read CobbleSafari portal notification settings: " + exception.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the method is missing or fails, or when it returns anything other than a
     * UUID.
     */
    private static UUID readPortalId(BlockEntity portal) {
        try {
            Object id = portal.getClass().getMethod("getPortalId").invoke(portal);
            return id instanceof UUID uuid ? uuid : null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            CobblemonQoLSuite.log("Could not read CobbleSafari portal id: " + exception.getMessage());
            return null;
        }
    }

    /**
     * Builds the fixed data for one portal: display strings for the dimension, biome and
     * coordinates, plus the waypoint payload string. The biome becomes "Unknown" when it has no
     * registry key, and its name falls back to the title-cased path when no translation exists.
     */
    private static ActivePortal createActivePortal(
            UUID portalId,
            ServerLevel level,
            BlockPos portalPos,
            CompiledSpawnNotificationConfig config,
            ClassLoader safariClassLoader
    ) {
        ResourceLocation dimensionId = level.dimension().location();
        String dimensionName = SpawnNotificationFormatting.formatDimensionName(dimensionId, Style.EMPTY).getString();
        ResourceLocation biomeId = level.getBiome(portalPos)
                .unwrapKey()
                .map(ResourceKey::location)
                .orElse(null);
        String biomeName = biomeId == null
                ? "Unknown"
                : Component.translatableWithFallback(
                        Util.makeDescriptionId("biome", biomeId),
                        SpawnNotificationFormatting.toTitleCase(biomeId.getPath())
                ).getString();

        // Example: a portal at (10, 64, -5) yields "10, 64, -5".
        String coordinates = portalPos.getX() + ", " + portalPos.getY() + ", " + portalPos.getZ();
        String waypointName = "Hoopa Portal";
        // Example: the same portal in minecraft:overworld gives [name:Hoopa
        // Portal,x:10,y:64,z:-5,dim:minecraft:overworld].
        String waypointPayload = "["
                + "name:" + sanitizeWaypointValue(waypointName) + ","
                + "x:" + portalPos.getX() + ","
                + "y:" + portalPos.getY() + ","
                + "z:" + portalPos.getZ() + ","
                + "dim:" + dimensionId
                + "]";
        // The waypoint colour is the one configured for the "mythical" category.
        JourneyMapLinkPayload waypoint = new JourneyMapLinkPayload(
                waypointPayload,
                waypointName,
                biomeName,
                dimensionName,
                coordinates,
                config.journeyMapWaypointColor("mythical"),
                portalId
        );

        // recipients and waypointRecipients start empty and are filled by
        // replaceNearbyPortalAnnouncement; the class loader is kept for the manager lookup during
        // cleanup.
        return new ActivePortal(
                level.dimension(),
                portalPos.immutable(),
                waypoint,
                config.autoCreateJourneyMapWaypoints,
                new HashSet<>(),
                new HashSet<>(),
                safariClassLoader
        );
    }

    /**
     * Each optional part (dimension, coordinates and waypoint link) becomes an empty component
     * when its config toggle is off, so the message template always receives four arguments. The
     * portal name and the dimension carry the location hover built from the waypoint.
     */
    private static Component buildMessage(CompiledSpawnNotificationConfig config, ActivePortal active, ServerLevel level) {
        HoverEvent locationHover = JourneyMapChatDecorator.buildLocationHoverEvent(active.waypoint);
        Component portalName = Component.translatable("text.cobblemon_qol_suite.cobblesafari.portal.name")
                .setStyle(config.speciesStyle.withHoverEvent(locationHover));
        Component dimension = config.showDimension
                ? withHover(SpawnNotificationFormatting.formatDimensionName(level.dimension().location(), config.dimensionStyle), locationHover)
                : Component.empty();
        Component coordinates = config.showCoordinates
                ? Component.literal(active.waypoint.coordinates()).setStyle(config.coordinatesStyle)
                : Component.empty();
        Component waypointLink = config.enableJourneyMapWaypointChatLink
                ? Component.literal(JourneyMapChatDecorator.wrapWaypointPayload(active.waypoint)).setStyle(config.journeyMapStyle)
                : Component.empty();

        Component dimensionClause = config.showDimension
                ? Component.translatable("message.cobblemon_qol_suite.spawn_notifications.clause.dimension", dimension)
                .setStyle(config.bodyStyle)
                : Component.empty();
        Component coordinatesClause = config.showCoordinates
                ? Component.translatable("message.cobblemon_qol_suite.spawn_notifications.clause.coordinates", coordinates)
                .setStyle(config.bodyStyle)
                : Component.empty();
        Component waypointClause = config.enableJourneyMapWaypointChatLink
                ? Component.translatable("message.cobblemon_qol_suite.spawn_notifications.clause.journeymap", waypointLink)
                .setStyle(config.bodyStyle.withInsertion("cobblemon_qol_suite:journeymap_clause"))
                : Component.empty();

        return Component.translatable(
                "message.cobblemon_qol_suite.cobblesafari.portal.appeared",
                portalName,
                dimensionClause,
                coordinatesClause,
                waypointClause
        ).setStyle(config.bodyStyle);
    }

    /**
     * Returns false when the manager no longer reports the portal id, or when the block at the
     * stored position is no longer this portal. If the manager cannot be reached by reflection,
     * the catch block applies only the block check.
     */
    private static boolean isPortalActive(MinecraftServer server, UUID portalId, ActivePortal active) {
        try {
            Class<?> managerClass = Class.forName(SAFARI_MANAGER_CLASS, false, active.safariClassLoader);
            Method getActivePortal = managerClass.getMethod("getActivePortalById", UUID.class);
            // A null result means the manager no longer tracks this portal.
            if (getActivePortal.invoke(null, portalId) == null) {
                return false;
            }

            // Unloaded chunks cannot be checked, so the portal is kept until it can be.
            ServerLevel level = server.getLevel(active.dimension);
            if (level == null || !level.hasChunkAt(active.position)) {
                return true;
            }

            BlockEntity blockEntity = level.getBlockEntity(active.position);
            // The stored id must also match, so a different portal placed at the same position
            // counts as this one being gone.
            return blockEntity != null
                    && PORTAL_BLOCK_ID.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(active.position).getBlock()))
                    && portalId.equals(readPortalId(blockEntity));
        } catch (ReflectiveOperationException | LinkageError exception) {
            ServerLevel level = server.getLevel(active.dimension);
            if (level == null || !level.hasChunkAt(active.position)) {
                return true;
            }

            BlockEntity blockEntity = level.getBlockEntity(active.position);
            return blockEntity != null
                    && PORTAL_BLOCK_ID.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(active.position).getBlock()))
                    && portalId.equals(readPortalId(blockEntity));
        }
    }

    /**
     * Online recipients get the removal immediately. For offline ones it is queued, and an earlier
     * entry for the same portal is replaced without changing its place in the order.
     */
    private static void clearWaypoints(MinecraftServer server, UUID portalId, ActivePortal active) {
        for (UUID recipientId : active.recipients) {
            ServerPlayer player = server.getPlayerList().getPlayer(recipientId);
            if (player != null) {
                PcOrganizerNetworkBridge.sendToClient(player, JourneyMapWaypointPayload.remove(portalId, active.waypoint));
                continue;
            }

            LinkedHashMap<UUID, JourneyMapLinkPayload> removals = PENDING_WAYPOINT_REMOVALS
                    .computeIfAbsent(recipientId, ignored -> new LinkedHashMap<>());
            removals.put(portalId, active.waypoint);
            // Example: with 256 removals queued, adding a 257th evicts the first-inserted portal,
            // which leaves 256.
            while (removals.size() > MAX_PENDING_REMOVALS_PER_PLAYER) {
                UUID oldest = removals.keySet().iterator().next();
                removals.remove(oldest);
            }
        }
    }

    /**
     * Copies the component before restyling so the one passed in keeps its own style.
     */
    private static Component withHover(Component component, HoverEvent hoverEvent) {
        return component.copy().setStyle(component.getStyle().withHoverEvent(hoverEvent));
    }

    /**
     * Replaces the characters that delimit the waypoint string; for example, "A, [B]" becomes "A
     * B ", then "A B" after trimming and collapsing runs of whitespace.
     */
    private static String sanitizeWaypointValue(String value) {
        return value.replace('[', ' ')
                .replace(']', ' ')
                .replace(',', ' ')
                .replace('\n', ' ')
                .replace('\r', ' ')
                .trim()
                .replaceAll("\\s{2,}", " ");
    }

    /**
     * Settings read from the safari mod, with the radius already clamped to at least 0.
     */
    private record SafariPortalSettings(boolean notificationsEnabled, int notificationRadius) {
    }

    /**
     * recipients holds every player messaged about the portal, and waypointRecipients holds those
     * who were sent a waypoint; both sets are changed in place even though the record itself is
     * immutable.
     */
    private record ActivePortal(
            ResourceKey<Level> dimension,
            BlockPos position,
            JourneyMapLinkPayload waypoint,
            boolean autoCreateWaypoints,
            Set<UUID> recipients,
            Set<UUID> waypointRecipients,
            ClassLoader safariClassLoader
    ) {
    }
}
