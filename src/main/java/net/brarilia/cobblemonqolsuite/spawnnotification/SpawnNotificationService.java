/*
 * Announces noteworthy wild Pokémon spawns and follows each one until it is captured, killed or
 * despawned, sending chat messages, Discord webhook jobs and JourneyMap waypoint packets. An
 * observed entity goes through tryNotify, a chain of config, ownership, blacklist, category and
 * cooldown checks; when Cobblemon data is incomplete it returns RETRY_LATER, the entity waits in
 * PENDING_CHECKS, and onServerTick retries it once per tick up to a limit. A successful
 * announcement writes to the static maps: a cooldown timestamp per dimension, species and
 * category, the announced context by Pokémon UUID, and an active announcement holding the entity,
 * recipients and waypoint. Each tick also expires old contexts and resolves active announcements
 * whose entity died, was discarded or stayed unseen too long, while onPokemonCaptured consumes
 * those entries to build a capture message. All of this state lives in unsynchronized HashMaps
 * touched by every entry point, and onServerStopping empties it.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.JourneyMapWaypointPayload;
import net.brarilia.cobblemonqolsuite.tracker.HuntJournalService;
import net.brarilia.cobblemonqolsuite.util.PokemonIvFormatting;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder with a private constructor; every member is static, so the maps below are
 * shared by all levels of one server.
 */
public final class SpawnNotificationService {
    private static final String SHINY_TEMPLATE_KEY = "message.cobblemon_qol_suite.spawn_notifications.template.shiny";
    private static final String RARE_TEMPLATE_KEY = "message.cobblemon_qol_suite.spawn_notifications.template.rare";
    private static final String CAPTURE_FULL_KEY = "message.cobblemon_qol_suite.spawn_notifications.capture.full";
    private static final String NEAR_PLAYER_CLAUSE_KEY = "message.cobblemon_qol_suite.spawn_notifications.clause.near_player";
    private static final String DIMENSION_CLAUSE_KEY = "message.cobblemon_qol_suite.spawn_notifications.clause.dimension";
    private static final String COORDINATES_CLAUSE_KEY = "message.cobblemon_qol_suite.spawn_notifications.clause.coordinates";
    private static final String JOURNEYMAP_CLAUSE_KEY = "message.cobblemon_qol_suite.spawn_notifications.clause.journeymap";
    private static final String POKEMON_HOVER_TITLE_KEY = "message.cobblemon_qol_suite.spawn_notifications.pokemon.hover.title";
    /**
     * Entity tag added once an entity is announced and checked early in tryNotify, so observing
     * the same entity again never repeats the announcement; vanilla saves entity tags with the
     * entity, so the mark survives a chunk reload.
     */
    private static final String NOTIFIED_ENTITY_TAG = "cobblemon_qol_suite.spawn_notified";
    /**
     * Retries left on the first queued check; the queue tries at 20, 19 and so on down to 0, which
     * is 21 queued attempts after the immediate one, one game tick apart.
     */
    private static final int MAX_PENDING_RETRIES = 20;
    /**
     * 24000 ticks is one Minecraft day; stored capture contexts older than this, measured against
     * overworld time, are dropped.
     */
    private static final long RECENT_ANNOUNCEMENT_TTL_TICKS = 24000L;
    /**
     * An announcement whose entity has gone unseen and unresolved for this many overworld ticks
     * has its waypoint removed silently.
     */
    private static final long UNLOADED_SPAWN_TTL_TICKS = 24000L;

    /**
     * Game time at which each dimension, species and category key last produced an announcement,
     * read by isCoolingDown; entries are only overwritten, and cleared when the server stops.
     */
    private static final Map<NotificationKey, Long> LAST_NOTIFICATION_BY_KEY = new HashMap<>();
    /**
     * Keyed by entity UUID (entity.getUUID()), not Pokémon UUID; holds entities whose data was not
     * ready on first observation.
     */
    private static final Map<UUID, PendingNotificationCheck> PENDING_CHECKS = new HashMap<>();
    /**
     * Keyed by Pokémon UUID; keeps the context from the spawn announcement so a capture can reuse
     * its location, biome and nearest player. Entries leave through capture, resolution or the TTL
     * sweep.
     */
    private static final Map<UUID, SpawnNotificationContext> RECENT_ANNOUNCEMENTS_BY_POKEMON = new HashMap<>();
    /**
     * Keyed by Pokémon UUID; tracks live announced entities so they can be resolved as killed or
     * despawned, and so waypoints can be re-sent on join or removed later.
     */
    private static final Map<UUID, ActiveAnnouncement> ACTIVE_ANNOUNCEMENTS = new HashMap<>();

    private SpawnNotificationService() {
    }

    /**
     * Entry point for each Pokémon entity the server sees; client-side levels are ignored.
     */
    public static void onPokemonEntityObserved(PokemonEntity entity) {
        if (entity.level().isClientSide() || !(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Rebinds a tracked announcement to this entity object before tryNotify runs, because a
        // reloaded entity is a new object for the same Pokémon and tryNotify returns early on
        // tagged entities; without this processActiveAnnouncements would keep watching the old
        // removed object.
        Pokemon observedPokemon = entity.getPokemon();
        if (observedPokemon != null && observedPokemon.getUuid() != null) {
            ActiveAnnouncement active = ACTIVE_ANNOUNCEMENTS.get(observedPokemon.getUuid());
            if (active != null) {
                active.entity = entity;
            }
        }

        AttemptResult result = tryNotify(entity, serverLevel);
        if (result == AttemptResult.RETRY_LATER) {
            // putIfAbsent keeps an existing entry, so repeated observations of the same entity do
            // not reset its retry budget; the first queued attempt is due on the next game tick of
            // that level.
            PENDING_CHECKS.putIfAbsent(entity.getUUID(), new PendingNotificationCheck(entity, serverLevel.getGameTime() + 1L, MAX_PENDING_RETRIES));
        }
    }

    /**
     * Runs the TTL sweep and announcement resolution before the retry queue, so a retry that
     * announces this tick starts with a fresh ActiveAnnouncement that is first checked next tick.
     */
    public static void onServerTick(MinecraftServer server) {
        cleanupRecentAnnouncements(server);
        processActiveAnnouncements(server);
        Iterator<Map.Entry<UUID, PendingNotificationCheck>> iterator = PENDING_CHECKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingNotificationCheck> entry = iterator.next();
            PendingNotificationCheck pending = entry.getValue();
            PokemonEntity entity = pending.entity();
            // Removed entities, or ones no longer in a server level, are dropped without a further
            // attempt.
            if (entity.isRemoved() || !(entity.level() instanceof ServerLevel serverLevel)) {
                iterator.remove();
                continue;
            }
            // Entries from another server instance or not yet due are left in place untouched, not
            // removed.
            if (serverLevel.getServer() != server || serverLevel.getGameTime() < pending.nextAttemptTick()) {
                continue;
            }

            AttemptResult result = tryNotify(entity, serverLevel);
            // Only RETRY_LATER with budget left is requeued, one tick later with one retry fewer;
            // replacing the value through the entry is allowed while iterating.
            if (result == AttemptResult.RETRY_LATER && pending.retriesRemaining() > 0) {
                entry.setValue(new PendingNotificationCheck(entity, serverLevel.getGameTime() + 1L, pending.retriesRemaining() - 1));
                continue;
            }
            // Reached on DONE or when the budget hits zero, so an entity still not ready after its
            // last retry is simply never announced.
            iterator.remove();
        }
    }

    /**
     * The maps are static and outlive a server instance in the same JVM, so everything is cleared
     * here along with the name cache and the Discord queue.
     */
    public static void onServerStopping() {
        PENDING_CHECKS.clear();
        LAST_NOTIFICATION_BY_KEY.clear();
        RECENT_ANNOUNCEMENTS_BY_POKEMON.clear();
        ACTIVE_ANNOUNCEMENTS.clear();
        PokemonSpeciesNameResolver.clearCache();
        DiscordWebhookNotifier.shutdown();
    }

    /**
     * Drops cached species names so they are resolved again after datapacks change.
     */
    public static void onDatapackReload() {
        PokemonSpeciesNameResolver.clearCache();
    }

    /**
     * Recipients are stored by UUID, so a player who rejoins while an announcement is still active
     * gets its waypoint re-sent; players who were not recipients get nothing.
     */
    public static void onPlayerJoined(ServerPlayer player) {
        if (player == null) {
            return;
        }

        for (Map.Entry<UUID, ActiveAnnouncement> entry : ACTIVE_ANNOUNCEMENTS.entrySet()) {
            ActiveAnnouncement active = entry.getValue();
            if (active.waypointRecipients.contains(player.getUUID())) {
                PcOrganizerNetworkBridge.sendToClient(player, JourneyMapWaypointPayload.create(entry.getKey(), active.waypoint));
            }
        }
    }

    /**
     * Handles a capture whether or not the Pokémon was announced at spawn, using the stored
     * context when one exists.
     */
    public static void onPokemonCaptured(PokemonCapturedEvent event) {
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) {
            return;
        }

        ServerPlayer player = event.getPlayer();
        Pokemon pokemon = event.getPokemon();
        UUID pokemonId = pokemon.getUuid();
        // Tracking is removed and the waypoint withdrawn before any config check, so both are
        // cleaned up even when capture notifications are turned off.
        ActiveAnnouncement active = pokemonId == null ? null : ACTIVE_ANNOUNCEMENTS.remove(pokemonId);
        if (active != null) {
            removeAutomaticWaypoint(player.getServer(), pokemonId, active);
        }

        // Consumed for the same reason: once captured, the spawn context must not be reused.
        SpawnNotificationContext announcedContext = pokemonId == null
                ? null
                : RECENT_ANNOUNCEMENTS_BY_POKEMON.remove(pokemonId);
        if (!CobblemonQoLConfig.global.features.spawnNotifications) {
            return;
        }
        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        if (!config.enabled || !config.notifyCaptured) {
            return;
        }

        // The recent context expires after one day of overworld time, but an active announcement
        // can live longer while its entity is seen, so its copy of the context serves as fallback.
        if (announcedContext == null && active != null) {
            announcedContext = active.context;
        }
        // Blacklist is rechecked because the config may have been reloaded since the spawn
        // announcement.
        if (announcedContext != null && config.isBlacklisted(announcedContext.speciesId())) {
            return;
        }
        // An announced capture keeps its spawn location and refreshes the Pokémon details; an
        // unannounced one must pass the category checks itself and may yield null.
        SpawnNotificationContext context = announcedContext == null
                ? buildUnannouncedCaptureContext(config, event, pokemon, player)
                : rebuildCapturedContext(announcedContext, pokemon, player);
        if (context == null) {
            return;
        }
        // Both flags are checked together so a profile matching neither channel ends here with a
        // debug line.
        boolean shouldSendChat = config.shouldSendChatFor(context.profile());
        boolean shouldSendDiscord = config.shouldSendDiscordFor(context.profile());
        if (!shouldSendChat && !shouldSendDiscord) {
            debug("Ignored captured " + context.speciesId() + " because it did not match any enabled delivery channel.");
            return;
        }

        // Capture messages go to every player passing the permission check, with no distance or
        // dimension filter, unlike spawn alerts.
        if (shouldSendChat) {
            Component speciesName = speciesNameComponent(player.getServer(), pokemon.getSpecies(), context.pokemonName());
            broadcastGlobal(config, player.getServer(), buildCaptureMessage(config, context, speciesName, pokemon));
        }
        if (shouldSendDiscord) {
            DiscordWebhookNotifier.enqueue(config, context);
        }
        debug("Announced capture of " + context.speciesId() + " by " + player.getGameProfile().getName() + ".");
    }

    /**
     * Returns DONE for any final decision, announced or not, and RETRY_LATER only when entity data
     * is incomplete, which makes the caller queue another attempt.
     */
    private static AttemptResult tryNotify(PokemonEntity entity, ServerLevel serverLevel) {
        if (!CobblemonQoLConfig.global.features.spawnNotifications) {
            debug("Ignored observed Pokemon because the spawn notification feature is globally disabled.");
            return AttemptResult.DONE;
        }

        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        if (!config.enabled) {
            debug("Ignored observed Pokemon because spawn notifications are disabled in spawn_notifications.json.");
            return AttemptResult.DONE;
        }

        // Tagged entities were announced before, including in an earlier session, since the tag is
        // saved with the entity.
        if (entity.getTags().contains(NOTIFIED_ENTITY_TAG)) {
            debug("Ignored observed Pokemon because this entity was already notified once.");
            return AttemptResult.DONE;
        }

        Pokemon pokemon = entity.getPokemon();
        // A missing Pokémon or species means the entity is not fully set up yet, so these cases
        // retry instead of ending.
        if (pokemon == null) {
            debug("Delayed notification because Cobblemon data is not attached yet.");
            return AttemptResult.RETRY_LATER;
        }
        // Owned Pokémon, whether by a player or an NPC, are never announced.
        if (pokemon.isPlayerOwned() || pokemon.isNPCOwned()) {
            debug("Ignored " + pokemonSummary(pokemon) + " because it is owned and not a wild/server spawn.");
            return AttemptResult.DONE;
        }

        Species species = pokemon.getSpecies();
        if (species == null) {
            debug("Delayed notification because the Pokemon species data is not ready yet.");
            return AttemptResult.RETRY_LATER;
        }

        String speciesId = SpawnNotificationFormatting.normalizeSpeciesId(species);
        if (config.isBlacklisted(speciesId)) {
            debug("Ignored " + speciesId + " because it is present in the species blacklist.");
            return AttemptResult.DONE;
        }

        // The delay check runs before the null profile check, so a species with no match yet still
        // retries during its first ticks instead of being rejected for good.
        SpawnNotificationProfile profile = getAlertProfile(pokemon, species, config, speciesId);
        if (shouldDelayAnnouncement(entity, species, config, profile)) {
            debug("Delayed " + speciesId + " because Cobblemon rarity labels are not ready yet.");
            return AttemptResult.RETRY_LATER;
        }
        if (profile == null) {
            debug("Ignored " + speciesId + " because it did not match any enabled notification category.");
            return AttemptResult.DONE;
        }
        boolean shouldSendChat = config.shouldSendChatFor(profile);
        boolean shouldSendDiscord = config.shouldSendDiscordFor(profile);
        boolean shouldCreateWaypoint = config.autoCreateJourneyMapWaypoints;
        // With no chat, no Discord and no automatic waypoint there is nothing to deliver, and the
        // cooldown is not stamped.
        if (!shouldSendChat && !shouldSendDiscord && !shouldCreateWaypoint) {
            debug("Ignored " + speciesId + " because it did not match any enabled delivery channel.");
            return AttemptResult.DONE;
        }

        // The key includes the dimension, so the same species and category can be announced in two
        // dimensions at once, and cooldown is measured with that level's game time.
        NotificationKey notificationKey = new NotificationKey(serverLevel.dimension().location(), speciesId, profile.cooldownKey());
        if (isCoolingDown(notificationKey, config.duplicateCooldownTicks, serverLevel.getGameTime())) {
            debug("Ignored " + speciesId + " because the duplicate cooldown for " + profile.cooldownKey() + " is still active.");
            return AttemptResult.DONE;
        }

        SpawnNotificationContext context = buildContext(config, pokemon, species, profile, serverLevel, entity.position());
        // The cooldown stamp and the entity tag are written once the context exists, before
        // delivery, so later observations in this window are suppressed even if no player receives
        // the message.
        LAST_NOTIFICATION_BY_KEY.put(notificationKey, serverLevel.getGameTime());
        entity.addTag(NOTIFIED_ENTITY_TAG);
        if (pokemon.getUuid() != null) {
            RECENT_ANNOUNCEMENTS_BY_POKEMON.put(pokemon.getUuid(), context);
        }
        // Recipients are chosen once from current positions and kept; kill and despawn messages
        // later go to this same set even if those players have moved away.
        Set<UUID> recipients = eligibleRecipients(config, serverLevel, entity.position());
        // Waypoint recipients are empty unless automatic waypoints or chat links are enabled,
        // which makes removeAutomaticWaypoint do nothing for this announcement.
        Set<UUID> waypointRecipients = shouldCreateWaypoint || config.enableJourneyMapWaypointChatLink
                ? recipients
                : Set.of();
        // The payload is built even when no waypoint is sent now, because join re-sends and
        // removals need it.
        JourneyMapLinkPayload waypointPayload = buildJourneyMapPayload(config, profile, species, serverLevel, context, pokemon.getUuid());
        if (pokemon.getUuid() != null) {
            // Pokémon without a UUID are announced but not tracked, so they get no kill or despawn
            // follow-up.
            ACTIVE_ANNOUNCEMENTS.put(pokemon.getUuid(), new ActiveAnnouncement(entity, context, waypointPayload, recipients,
                    waypointRecipients, config.removeResolvedJourneyMapWaypoints, serverLevel.getGameTime()));
        }

        if (shouldSendChat) {
            Component message = buildMessage(config, pokemon, species, profile, serverLevel, context, pokemon.getUuid());
            sendSpawnAlertToRecipients(serverLevel.getServer(), recipients, message, context.speciesId());
        }

        // Automatic waypoints carry the Pokémon UUID so the client can match the later removal
        // packet.
        if (shouldCreateWaypoint && pokemon.getUuid() != null) {
            JourneyMapWaypointPayload payload = JourneyMapWaypointPayload.create(pokemon.getUuid(), waypointPayload);
            sendPayloadToRecipients(serverLevel.getServer(), recipients, payload);
        }

        if (shouldSendDiscord) {
            DiscordWebhookNotifier.enqueue(config, context);
        }
        debug("Announced " + formatJourneyMapName(profile, context) + " at " + context.coordinatesDetailed() + " in " + context.dimensionName() + ".");
        return AttemptResult.DONE;
    }

    /**
     * Returns null when nothing qualifies. Shiny and alpha count only when their notify flags are
     * on. Primary category priority is whitelist, then matched rarity category, then alpha, then
     * shiny: a shiny alpha with no category gets ALPHA as primary and keeps shiny set, and a
     * whitelisted shiny gets SPECIAL.
     */
    private static SpawnNotificationProfile getAlertProfile(Pokemon pokemon, Species species, CompiledSpawnNotificationConfig config, String speciesId) {
        boolean shiny = config.notifyShiny && pokemon.getShiny();
        boolean alpha = config.notifyAlpha && pokemon.isAlpha();
        boolean whitelisted = config.isWhitelisted(speciesId);
        SpawnNotificationCategory matchedCategory = getMatchedCategory(species, config);
        if (!shiny && !alpha && !whitelisted && matchedCategory == SpawnNotificationCategory.NONE) {
            return null;
        }
        SpawnNotificationCategory primaryCategory = whitelisted
                ? SpawnNotificationCategory.SPECIAL
                : matchedCategory != SpawnNotificationCategory.NONE
                        ? matchedCategory
                        : alpha
                                ? SpawnNotificationCategory.ALPHA
                                : SpawnNotificationCategory.SHINY;
        return new SpawnNotificationProfile(primaryCategory, matchedCategory, shiny, alpha, whitelisted);
    }

    /**
     * Delays only during an entity's first 20 ticks, only when not whitelisted, only when some
     * rarity category is enabled, and only while the species has no labels; then it delays if no
     * profile matched or only shiny did, since a rarity category could still match once labels
     * exist. Example: tickCount 5, empty labels, null profile gives true and a retry; at tickCount
     * 20 it gives false and the null profile ends the attempt.
     */
    private static boolean shouldDelayAnnouncement(PokemonEntity entity, Species species, CompiledSpawnNotificationConfig config, SpawnNotificationProfile profile) {
        if (entity.tickCount >= 20 || (profile != null && profile.whitelisted()) || !hasCategoryNotificationsEnabled(config)) {
            return false;
        }
        Set<String> labels = species.getLabels();
        if (labels != null && !labels.isEmpty()) {
            return false;
        }
        return profile == null || profile.primaryCategory() == SpawnNotificationCategory.SHINY;
    }

    /**
     * True when any label-based rarity category is enabled; only these categories depend on
     * species labels.
     */
    private static boolean hasCategoryNotificationsEnabled(CompiledSpawnNotificationConfig config) {
        return config.notifyLegendary || config.notifyMythical || config.notifyUltraBeast || config.notifyParadox || config.notifyStarter;
    }

    /**
     * Returns NONE when no enabled category matches, which getAlertProfile treats as no rarity
     * match.
     */
    private static SpawnNotificationCategory getMatchedCategory(Species species, CompiledSpawnNotificationConfig config) {
        return CobblemonRarityResolver.matchCategory(species,
                config.notifyLegendary,
                config.notifyMythical,
                config.notifyUltraBeast,
                config.notifyParadox,
                config.notifyStarter);
    }

    /**
     * A cooldown of zero or less disables the check. Example: last announcement at 1000 and
     * cooldown 600 means cooling down through game time 1599 and free again from 1600, since 1000
     * + 600 > 1600 is false.
     */
    private static boolean isCoolingDown(NotificationKey key, long cooldownTicks, long currentGameTime) {
        if (cooldownTicks <= 0L) {
            return false;
        }
        Long lastGameTime = LAST_NOTIFICATION_BY_KEY.get(key);
        return lastGameTime != null && lastGameTime + cooldownTicks > currentGameTime;
    }

    /**
     * Builds the spawn context from the entity position; the final null is the capturer name,
     * filled only for captures.
     */
    private static SpawnNotificationContext buildContext(CompiledSpawnNotificationConfig config, Pokemon pokemon, Species species, SpawnNotificationProfile profile, ServerLevel level, Vec3 position) {
        boolean shouldLookupNearestPlayer = config.showNearestPlayer || config.discordShowNearestPlayer;
        // The nearest player search runs only when chat or Discord will show it, and returns null
        // when nobody is within the radius.
        ServerPlayer nearestPlayer = shouldLookupNearestPlayer ? findNearestPlayer(level, position, config.nearestPlayerSearchRadiusSquared) : null;
        String nearestPlayerName = nearestPlayer == null ? null : nearestPlayer.getGameProfile().getName();
        // BlockPos.containing floors each axis, so x = -0.5 becomes -1 and not 0.
        BlockPos blockPos = BlockPos.containing(position);
        int x = blockPos.getX();
        int y = blockPos.getY();
        int z = blockPos.getZ();
        int nationalDexNumber = species.getNationalPokedexNumber();

        // A dex number of zero or less becomes null so the hover leaves out the dex line; IVs and
        // ability are blank strings unless wild details may be revealed, while EVs, nature and
        // gender are always filled.
        return new SpawnNotificationContext(profile,
                SpawnNotificationFormatting.normalizeSpeciesId(species),
                PokemonSpeciesNameResolver.resolve(level.getServer(), species),
                nationalDexNumber > 0 ? nationalDexNumber : null,
                formatBiomeName(level, x, y, z),
                pokemon.getLevel(),
                canExposeWildDetails() ? formatIvSummary(pokemon) : "",
                formatEvSummary(pokemon),
                CobblemonLangResolver.resolve(pokemon.getNature().getDisplayName(), pokemon.getNature().getName().getPath()),
                canExposeWildDetails() ? CobblemonLangResolver.resolve(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName()) : "",
                formatGender(pokemon),
                nearestPlayerName,
                level.dimension().location(),
                SpawnNotificationFormatting.formatDimensionName(level.dimension().location(), Style.EMPTY).getString(),
                x,
                y,
                z,
                level.getGameTime(),
                null);
    }

    /**
     * Keeps profile, species id, biome, nearest player, dimension and coordinates from the spawn
     * announcement and takes level, IVs, EVs, nature, ability and gender from the captured
     * Pokémon. IVs and ability are always shown here, since the Pokémon now has an owner; game
     * time becomes the capture time.
     */
    private static SpawnNotificationContext rebuildCapturedContext(SpawnNotificationContext announcedContext, Pokemon pokemon, ServerPlayer player) {
        Species species = pokemon.getSpecies();
        // With no species, the dex number falls back to the announced one and the name to the
        // announced name.
        int nationalDexNumber = species == null ? 0 : species.getNationalPokedexNumber();
        String pokemonName = species == null
                ? announcedContext.pokemonName()
                : PokemonSpeciesNameResolver.resolve(player.getServer(), species);
        return new SpawnNotificationContext(announcedContext.profile(),
                announcedContext.speciesId(),
                pokemonName,
                nationalDexNumber > 0 ? Integer.valueOf(nationalDexNumber) : announcedContext.nationalDexNumber(),
                announcedContext.biomeName(),
                pokemon.getLevel(),
                formatIvSummary(pokemon),
                formatEvSummary(pokemon),
                CobblemonLangResolver.resolve(pokemon.getNature().getDisplayName(), pokemon.getNature().getName().getPath()),
                CobblemonLangResolver.resolve(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName()),
                formatGender(pokemon),
                announcedContext.nearestPlayerName(),
                announcedContext.dimensionId(),
                announcedContext.dimensionName(),
                announcedContext.x(),
                announcedContext.y(),
                announcedContext.z(),
                player.serverLevel().getGameTime(),
                player.getGameProfile().getName());
    }

    /**
     * Returns null when the species is missing, blacklisted or matches no enabled category, so an
     * unannounced capture is only reported for Pokémon that would have been announced at spawn.
     */
    private static SpawnNotificationContext buildUnannouncedCaptureContext(CompiledSpawnNotificationConfig config,
                                                                          PokemonCapturedEvent event,
                                                                          Pokemon pokemon,
                                                                          ServerPlayer player) {
        Species species = pokemon.getSpecies();
        if (species == null) {
            debug("Ignored captured Pokemon because it had no prior spawn announcement and its species data was not ready.");
            return null;
        }

        String speciesId = SpawnNotificationFormatting.normalizeSpeciesId(species);
        if (config.isBlacklisted(speciesId)) {
            debug("Ignored captured " + speciesId + " because it is present in the species blacklist.");
            return null;
        }

        SpawnNotificationProfile profile = getAlertProfile(pokemon, species, config, speciesId);
        if (profile == null) {
            debug("Ignored captured " + speciesId + " because it had no prior spawn announcement and did not match any enabled notification category.");
            return null;
        }

        // Location defaults to the capturing player, then moves to the Pokémon entity or the Poké
        // Ball entity when one is in a server level.
        ServerLevel level = player.serverLevel();
        Vec3 position = player.position();
        Entity locationEntity = captureLocationEntity(event, pokemon);
        if (locationEntity != null && locationEntity.level() instanceof ServerLevel entityLevel) {
            level = entityLevel;
            position = locationEntity.position();
        }

        debug("Recovered capture notification context for previously unannounced " + speciesId + ".");
        return buildContext(config, pokemon, species, profile, level, position)
                .capturedBy(player.getGameProfile().getName(), player.serverLevel().getGameTime());
    }

    /**
     * Prefers the Pokémon entity and falls back to the ball entity; the caller handles a null
     * result by keeping the player position.
     */
    private static Entity captureLocationEntity(PokemonCapturedEvent event, Pokemon pokemon) {
        PokemonEntity pokemonEntity = pokemon.getEntity();
        if (pokemonEntity != null) {
            return pokemonEntity;
        }
        return event.getPokeBallEntity();
    }

    /**
     * Builds the spawn chat line. Each clause is empty when its option is off or its text is
     * empty, and the clauses are positional template arguments, so their order must match the
     * language entries; the shiny template takes the symbol as one extra leading argument.
     */
    private static Component buildMessage(CompiledSpawnNotificationConfig config, Pokemon pokemon, Species species, SpawnNotificationProfile profile, ServerLevel level, SpawnNotificationContext context, UUID pokemonId) {
        Style rarityStyle = config.categoryStyle(profile.styleKey());
        // The JourneyMap payload is rebuilt from the same inputs used in tryNotify, so the chat
        // link and the automatic waypoint describe the same point.
        JourneyMapLinkPayload journeyMapPayload = buildJourneyMapPayload(config, profile, species, level, context, pokemonId);
        HoverEvent locationHover = JourneyMapChatDecorator.buildLocationHoverEvent(journeyMapPayload);
        // The nearest player is shown only when showNearestPlayer is on; buildContext may have
        // looked the player up just for Discord.
        Component nearestPlayerName = context.hasNearestPlayer()
                ? literal(context.nearestPlayerName(), config.nearestPlayerStyle)
                : Component.empty();
        Component dimension = config.showDimension
                ? withHover(SpawnNotificationFormatting.formatDimensionName(context.dimensionId(), config.dimensionStyle), locationHover)
                : Component.empty();
        Component coordinates = config.showCoordinates
                ? literal(context.coordinatesCompact(), config.coordinatesStyle)
                : Component.empty();
        Component journeyMapWaypoint = config.enableJourneyMapWaypointChatLink
                ? literal(JourneyMapChatDecorator.wrapWaypointPayload(journeyMapPayload), config.journeyMapStyle)
                : Component.empty();
        Component symbol = profile.shiny() && config.showShinySymbol
                ? literal(config.shinySymbol, rarityStyle)
                : Component.empty();
        Component rarity = formatRarityLabel(profile, rarityStyle);
        // The resolved name is copied before restyling so the component returned by the resolver
        // keeps its own style.
        Component resolvedPokemonName = speciesNameComponent(level.getServer(), species, context.pokemonName()).copy().setStyle(config.speciesStyle);
        HoverEvent pokemonHover = buildPokemonHoverEvent(config, context, false, resolvedPokemonName, pokemon);
        Component pokemonName = pokemonHover == null ? resolvedPokemonName : withHover(resolvedPokemonName, pokemonHover);
        Component nearestPlayerClause = config.showNearestPlayer && !nearestPlayerName.getString().isEmpty()
                ? Component.translatable(NEAR_PLAYER_CLAUSE_KEY, nearestPlayerName.copy()).setStyle(config.bodyStyle)
                : Component.empty();
        Component dimensionClause = config.showDimension && !dimension.getString().isEmpty()
                ? Component.translatable(DIMENSION_CLAUSE_KEY, dimension.copy()).setStyle(config.bodyStyle)
                : Component.empty();
        Component coordinatesClause = config.showCoordinates && !coordinates.getString().isEmpty()
                ? Component.translatable(COORDINATES_CLAUSE_KEY, coordinates.copy()).setStyle(config.bodyStyle)
                : Component.empty();
        // The journeyMap clause style also carries an insertion string in the body style.
        Component journeyMapClause = config.enableJourneyMapWaypointChatLink && !journeyMapWaypoint.getString().isEmpty()
                ? Component.translatable(JOURNEYMAP_CLAUSE_KEY, journeyMapWaypoint.copy()).setStyle(config.bodyStyle.withInsertion("cobblemon_qol_suite:journeymap_clause"))
                : Component.empty();

        if (profile.shiny()) {
            return Component.translatable(
                            SHINY_TEMPLATE_KEY,
                            symbol,
                            rarity,
                            pokemonName,
                            nearestPlayerClause,
                            dimensionClause,
                            coordinatesClause,
                            journeyMapClause)
                    .setStyle(config.bodyStyle);
        }

        return Component.translatable(
                        RARE_TEMPLATE_KEY,
                        rarity,
                        pokemonName,
                        nearestPlayerClause,
                        dimensionClause,
                        coordinatesClause,
                        journeyMapClause)
                .setStyle(config.bodyStyle);
    }

    /**
     * force is true for capture messages, which always show the hover whatever hoverPokemonName
     * says. Because the category line is always appended, the result is non-null whenever the
     * first check passes.
     */
    private static HoverEvent buildPokemonHoverEvent(CompiledSpawnNotificationConfig config, SpawnNotificationContext context, boolean force, Component pokemonName, Pokemon pokemon) {
        if (!force && !config.hoverPokemonName) {
            return null;
        }

        MutableComponent hover = Component.empty();
        boolean hasAnyLine = false;
        hover.append(Component.translatable(POKEMON_HOVER_TITLE_KEY, pokemonName.copy().setStyle(config.speciesStyle)).withStyle(config.bodyStyle));

        appendHoverLine(hover, "text.cobblemon_qol_suite.notification.category_label",
                formatRarityLabel(context.profile(), config.categoryStyle(context.profile().styleKey())));
        hasAnyLine = true;

        // Optional lines appear only when their value is present and not blank, each formatted by
        // appendHoverLine as label, colon and value.
        if (context.nationalDexNumber() != null) {
                appendHoverLine(hover, "text.cobblemon_qol_suite.notification.dex_label",
                        Component.literal(String.valueOf(context.nationalDexNumber())).withStyle(Style.EMPTY.withColor(ChatFormatting.WHITE)));
            hasAnyLine = true;
        }
        if (context.level() != null) {
                appendHoverLine(hover, "text.cobblemon_qol_suite.notification.level_label",
                        Component.literal(String.valueOf(context.level())).withStyle(config.levelStyle));
            hasAnyLine = true;
        }
        Component gender = genderComponent(context.genderName());
        if (gender != null) {
            appendHoverLine(hover, "text.cobblemon_qol_suite.notification.gender_label", gender);
            hasAnyLine = true;
        }
        if (context.biomeName() != null && !context.biomeName().isBlank()) {
                appendHoverLine(hover, "text.cobblemon_qol_suite.notification.biome_label", context.biomeName());
            hasAnyLine = true;
        }
        // For a wild spawn with hidden details the IV summary is an empty string, so this line
        // drops out even when hoverShowIvs is on.
        if (config.hoverShowIvs && context.ivSummary() != null && !context.ivSummary().isBlank()) {
            appendHoverLine(hover, "text.cobblemon_qol_suite.notification.ivs_label", PokemonIvFormatting.detailFromPlain(context.ivSummary()));
            hasAnyLine = true;
        }
        if (config.hoverShowNature && context.natureName() != null && !context.natureName().isBlank()) {
                appendHoverLine(hover, "text.cobblemon_qol_suite.notification.nature_label", natureNameComponent(pokemon, context.natureName()));
            hasAnyLine = true;
        }
        if (config.hoverShowAbility && context.abilityName() != null && !context.abilityName().isBlank()) {
                appendHoverLine(hover, "text.cobblemon_qol_suite.notification.ability_label", abilityNameComponent(pokemon, context.abilityName()));
            hasAnyLine = true;
        }

        return hasAnyLine ? new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover) : null;
    }

    /**
     * Builds the capture chat line from the context, with the capturer name, Pokémon name, rarity
     * and optional level, dimension and coordinates clauses.
     */
    private static Component buildCaptureMessage(CompiledSpawnNotificationConfig config, SpawnNotificationContext context, Component speciesName, Pokemon pokemon) {
        Style rarityStyle = config.categoryStyle(context.profile().styleKey());
        // This payload feeds only the location hover, so its waypoint string is empty and it
        // carries no Pokémon UUID.
        JourneyMapLinkPayload locationPayload = new JourneyMapLinkPayload(
                "",
                context.pokemonName(),
                context.biomeName(),
                context.dimensionName(),
                context.coordinatesDetailed(),
                config.journeyMapWaypointColor(context.profile().styleKey()));
        HoverEvent locationHover = JourneyMapChatDecorator.buildLocationHoverEvent(locationPayload);
        Component playerName = withHover(literal(context.capturedByPlayerName(), config.nearestPlayerStyle), buildCapturerHoverEvent(config, context, speciesName));
        Component rarity = formatRarityLabel(context.profile(), rarityStyle);
        Component styledPokemonName = speciesName.copy().setStyle(config.speciesStyle);
        HoverEvent pokemonHover = buildPokemonHoverEvent(config, context, true, styledPokemonName, pokemon);
        Component pokemonName = pokemonHover == null ? styledPokemonName : withHover(styledPokemonName, pokemonHover);
        Component levelClause = context.level() == null
                ? Component.empty()
                : Component.translatable("message.cobblemon_qol_suite.spawn_notifications.clause.level", literal(String.valueOf(context.level()), config.levelStyle)).setStyle(config.bodyStyle);
        // Unlike buildMessage, these clauses depend only on the config flags and not on whether
        // their text is empty.
        Component dimensionClause = config.showDimension
                ? Component.translatable(DIMENSION_CLAUSE_KEY, withHover(SpawnNotificationFormatting.formatDimensionName(context.dimensionId(), config.dimensionStyle), locationHover)).setStyle(config.bodyStyle)
                : Component.empty();
        Component coordinatesClause = config.showCoordinates
                ? Component.translatable(COORDINATES_CLAUSE_KEY, withHover(literal(context.coordinatesCompact(), config.coordinatesStyle), locationHover)).setStyle(config.bodyStyle)
                : Component.empty();

        return Component.translatable(
                        CAPTURE_FULL_KEY,
                        playerName,
                        pokemonName,
                        rarity,
                        levelClause,
                        dimensionClause,
                        coordinatesClause)
                .setStyle(config.bodyStyle);
    }

    /**
     * Hover on the capturer name: a title with the player, then species, category and, when known,
     * level.
     */
    private static HoverEvent buildCapturerHoverEvent(CompiledSpawnNotificationConfig config, SpawnNotificationContext context, Component speciesName) {
        MutableComponent hover = Component.empty()
                .append(Component.translatable("message.cobblemon_qol_suite.spawn_notifications.capture.player.hover.title", literal(context.capturedByPlayerName(), config.nearestPlayerStyle))
                        .withStyle(config.bodyStyle));
        appendHoverLine(hover, "text.cobblemon_qol_suite.notification.species_label", speciesName.copy().setStyle(config.speciesStyle));
        appendHoverLine(hover, "text.cobblemon_qol_suite.notification.category_label", formatRarityLabel(context.profile(), config.categoryStyle(context.profile().styleKey())));
        if (context.level() != null) {
            appendHoverLine(hover, "text.cobblemon_qol_suite.notification.level_label", literal(String.valueOf(context.level()), config.levelStyle));
        }
        return new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover);
    }

    /**
     * Joins labels in the fixed order shiny, alpha, primary, skipping a flag already equal to the
     * primary. Example: a shiny that matched only as shiny has primary SHINY, so the first call is
     * skipped, alpha adds nothing, and the last call gives just the shiny label; a shiny alpha
     * with a rarity category shows shiny, alpha and that category.
     */
    private static Component formatRarityLabel(SpawnNotificationProfile profile, Style rarityStyle) {
        MutableComponent result = Component.empty();
        appendCategory(result, profile.shiny(), SpawnNotificationCategory.SHINY, profile.primaryCategory(), rarityStyle);
        appendCategory(result, profile.alpha(), SpawnNotificationCategory.ALPHA, profile.primaryCategory(), rarityStyle);
        appendCategory(result, true, profile.primaryCategory(), null, rarityStyle);
        return result;
    }

    /**
     * Adds a space only between parts; getString rebuilds the full text each call, which is cheap
     * for the three labels used here.
     */
    private static void appendCategory(MutableComponent result, boolean include, SpawnNotificationCategory category, SpawnNotificationCategory skip, Style style) {
        if (!include || category == skip) {
            return;
        }
        if (!result.getString().isEmpty()) {
            result.append(Component.literal(" ").setStyle(style));
        }
        result.append(SpawnNotificationFormatting.categoryLabelComponent(category, style));
    }

    /**
     * Builds a bracketed key:value waypoint string. Only the name is sanitized, because brackets
     * and commas act as delimiters; if the name were "Shiny Eevee" at 10, 64, -20 in
     * minecraft:overworld the result would be [name:Shiny
     * Eevee,x:10,y:64,z:-20,dim:minecraft:overworld].
     */
    private static String formatJourneyMapWaypoint(SpawnNotificationProfile profile, Species species, ServerLevel level, SpawnNotificationContext context) {
        String waypointName = sanitizeJourneyMapValue(formatJourneyMapName(profile, context));
        return "[name:" + waypointName
                + ",x:" + context.x()
                + ",y:" + context.y()
                + ",z:" + context.z()
                + ",dim:" + level.dimension().location()
                + "]";
    }

    /**
     * The Pokémon UUID rides along so the client can link this payload to a later removal.
     */
    private static JourneyMapLinkPayload buildJourneyMapPayload(CompiledSpawnNotificationConfig config, SpawnNotificationProfile profile, Species species, ServerLevel level, SpawnNotificationContext context, UUID pokemonId) {
        return new JourneyMapLinkPayload(
                formatJourneyMapWaypoint(profile, species, level, context),
                formatJourneyMapName(profile, context),
                context.biomeName(),
                context.dimensionName(),
                context.coordinatesDetailed(),
                config.journeyMapWaypointColor(profile.styleKey()),
                pokemonId);
    }

    /**
     * The combined category label, a space, then the display name; used for the waypoint name and
     * the debug line.
     */
    private static String formatJourneyMapName(SpawnNotificationProfile profile, SpawnNotificationContext context) {
        return SpawnNotificationFormatting.combinedCategoryLabel(profile) + " " + context.pokemonName();
    }

    /**
     * Replaces delimiters and line breaks with spaces, trims, then collapses whitespace runs.
     * Example: "Alpha [Onix], big" becomes "Alpha  Onix   big" and then "Alpha Onix big".
     */
    private static String sanitizeJourneyMapValue(String value) {
        return value.replace('[', ' ')
                .replace(']', ' ')
                .replace(',', ' ')
                .replace('\n', ' ')
                .replace('\r', ' ')
                .trim()
                .replaceAll("\\s{2,}", " ");
    }

    private static MutableComponent literal(String text, Style style) {
        return Component.literal(text).setStyle(style);
    }

    /**
     * Prefers the resolver's component for a known species; otherwise uses the stored name, or
     * "?????" when that is null or blank.
     */
    private static Component speciesNameComponent(MinecraftServer server, Species species, String fallbackName) {
        if (species != null) {
            return PokemonSpeciesNameResolver.resolveComponent(server, species);
        }
        return Component.literal(fallbackName == null || fallbackName.isBlank() ? "?????" : fallbackName);
    }

    /**
     * Prefers a freshly resolved component from the live Pokémon and falls back to the stored
     * text, or an empty string.
     */
    private static Component natureNameComponent(Pokemon pokemon, String fallbackName) {
        if (pokemon != null && pokemon.getNature() != null) {
            return CobblemonLangResolver.resolveComponent(pokemon.getNature().getDisplayName(), pokemon.getNature().getName().getPath());
        }
        return Component.literal(fallbackName == null ? "" : fallbackName);
    }

    /**
     * Same fallback pattern as natureNameComponent, for the ability.
     */
    private static Component abilityNameComponent(Pokemon pokemon, String fallbackName) {
        if (pokemon != null && pokemon.getAbility() != null) {
            return CobblemonLangResolver.resolveComponent(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName());
        }
        return Component.literal(fallbackName == null ? "" : fallbackName);
    }

    /**
     * Works on a copy, keeps the existing style and only adds the hover, so the same component can
     * get different hovers in different places.
     */
    private static Component withHover(Component component, HoverEvent hoverEvent) {
        return component.copy().setStyle(component.getStyle().withHoverEvent(hoverEvent));
    }

    private static void appendHoverLine(MutableComponent hover, String labelKey, String value) {
        appendHoverLine(hover, labelKey, Component.literal(value).withStyle(Style.EMPTY.withColor(ChatFormatting.WHITE)));
    }

    /**
     * Each line starts with a newline after the title, then a gray translated label, a dark gray
     * ": " and the value; a null value leaves the label with nothing after it.
     */
    private static void appendHoverLine(MutableComponent hover, String labelKey, Component value) {
        hover.append(Component.literal("\n"));
        hover.append(Component.translatable(labelKey).withStyle(configLabelStyle()));
        hover.append(Component.literal(": ").withStyle(Style.EMPTY.withColor(ChatFormatting.DARK_GRAY)));
        hover.append(value == null ? Component.empty() : value);
    }

    /**
     * Maps the English strings produced by formatGender back to translation keys so the hover is
     * localized; any other string is shown as is, and blank input gives null so the gender line is
     * skipped.
     */
    private static Component genderComponent(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        String key = switch (value) {
            case "Male" -> "text.cobblemon_qol_suite.gender.male";
            case "Female" -> "text.cobblemon_qol_suite.gender.female";
            case "Genderless" -> "text.cobblemon_qol_suite.gender.genderless";
            default -> null;
        };
        return (key == null ? Component.literal(value) : Component.translatable(key))
                .withStyle(Style.EMPTY.withColor(ChatFormatting.WHITE));
    }

    private static Style configLabelStyle() {
        return Style.EMPTY.withColor(ChatFormatting.GRAY);
    }

    /**
     * Returns "Unknown" for a biome holder without a registry key. Otherwise it uses the
     * biome.namespace.path translation key with a title-cased path as fallback, resolved to a
     * plain string with the server's language when the context is built.
     */
    private static String formatBiomeName(ServerLevel level, int x, int y, int z) {
        Holder<Biome> biomeHolder = level.getBiome(BlockPos.containing(x, y, z));
        ResourceKey<Biome> biomeKey = biomeHolder.unwrapKey().orElse(null);
        if (biomeKey == null) {
            return "Unknown";
        }

        ResourceLocation id = biomeKey.location();
        String fallback = SpawnNotificationFormatting.toTitleCase(id.getPath());
        return Component.translatableWithFallback(Util.makeDescriptionId("biome", id), fallback).getString();
    }

    private static String formatIvSummary(Pokemon pokemon) {
        return PokemonIvFormatting.plainDetail(pokemon);
    }

    /**
     * Six EV values in the fixed order HP, Attack, Defence, Special Attack, Special Defence,
     * Speed, such as "(0/0/0/0/0/0)" for a Pokémon with no EVs.
     */
    private static String formatEvSummary(Pokemon pokemon) {
        return "("
                + pokemon.getEvs().getOrDefault(Stats.HP) + "/"
                + pokemon.getEvs().getOrDefault(Stats.ATTACK) + "/"
                + pokemon.getEvs().getOrDefault(Stats.DEFENCE) + "/"
                + pokemon.getEvs().getOrDefault(Stats.SPECIAL_ATTACK) + "/"
                + pokemon.getEvs().getOrDefault(Stats.SPECIAL_DEFENCE) + "/"
                + pokemon.getEvs().getOrDefault(Stats.SPEED)
                + ")";
    }

    /**
     * These exact strings are the keys genderComponent matches, so changing one here needs the
     * same change there.
     */
    private static String formatGender(Pokemon pokemon) {
        return switch (pokemon.getGender()) {
            case MALE -> "Male";
            case FEMALE -> "Female";
            case GENDERLESS -> "Genderless";
        };
    }

    /**
     * A null compiled config counts as not allowed, so details stay hidden.
     */
    private static boolean canExposeWildDetails() {
        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        return config != null && config.revealWildDetails;
    }

    /**
     * Starts with the radius as the best distance, so only players within it can win; it searches
     * only the given level. Ties go to the later player because only a strictly greater distance
     * is skipped. Example: radius squared 10000 with players at 2500 and 900 picks the one at 900.
     */
    private static ServerPlayer findNearestPlayer(ServerLevel level, Vec3 origin, long radiusSquared) {
        ServerPlayer nearestPlayer = null;
        double nearestDistanceSquared = radiusSquared;

        for (ServerPlayer player : level.players()) {
            double distanceSquared = player.distanceToSqr(origin);
            if (distanceSquared > nearestDistanceSquared) {
                continue;
            }

            nearestDistanceSquared = distanceSquared;
            nearestPlayer = player;
        }

        return nearestPlayer;
    }

    /**
     * Applies the same permission and distance rules as eligibleRecipients but sends directly
     * instead of collecting UUIDs.
     */
    private static void broadcast(CompiledSpawnNotificationConfig config, ServerLevel level, Vec3 origin, Component message) {
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (config.minimumReceiverPermissionLevel > 0 && !player.hasPermissions(config.minimumReceiverPermissionLevel)) {
                continue;
            }

            boolean sameDimension = player.level() == level;
            double distanceSquared = sameDimension ? player.distanceToSqr(origin) : Double.POSITIVE_INFINITY;
            if (!canReceiveSpawnNotification(sameDimension, config.crossDimensionBroadcast, config.broadcastRadiusBlocks,
                    distanceSquared, config.broadcastRadiusSquared)) {
                continue;
            }
            player.sendSystemMessage(message);
        }
    }

    /**
     * Sends to every online player passing the permission check, whatever their dimension or
     * distance.
     */
    private static void broadcastGlobal(CompiledSpawnNotificationConfig config, MinecraftServer server, Component message) {
        if (server == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (config.minimumReceiverPermissionLevel > 0 && !player.hasPermissions(config.minimumReceiverPermissionLevel)) {
                continue;
            }
            player.sendSystemMessage(message);
        }
    }

    /**
     * A permission level of zero or less admits everyone; players in other dimensions get an
     * infinite distance, so only the cross-dimension flag decides for them. Set.copyOf returns an
     * immutable set, so the stored recipient sets cannot change afterwards.
     */
    private static Set<UUID> eligibleRecipients(CompiledSpawnNotificationConfig config, ServerLevel level, Vec3 origin) {
        Set<UUID> recipients = new HashSet<>();
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (config.minimumReceiverPermissionLevel > 0 && !player.hasPermissions(config.minimumReceiverPermissionLevel)) {
                continue;
            }

            boolean sameDimension = player.level() == level;
            double distanceSquared = sameDimension ? player.distanceToSqr(origin) : Double.POSITIVE_INFINITY;
            if (!canReceiveSpawnNotification(sameDimension, config.crossDimensionBroadcast, config.broadcastRadiusBlocks,
                    distanceSquared, config.broadcastRadiusSquared)) {
                continue;
            }
            recipients.add(player.getUUID());
        }
        return Set.copyOf(recipients);
    }

    /**
     * Other dimensions receive only when cross-dimension broadcast is on; in the same dimension a
     * radius of zero or less means unlimited. Example: radius 64 with a squared radius of 4096
     * rejects a player 70 blocks away, since 4900 > 4096.
     */
    static boolean canReceiveSpawnNotification(boolean sameDimension,
                                               boolean crossDimensionBroadcast,
                                               int broadcastRadiusBlocks,
                                               double distanceSquared,
                                               long broadcastRadiusSquared) {
        if (!sameDimension) {
            return crossDimensionBroadcast;
        }
        return broadcastRadiusBlocks <= 0 || distanceSquared <= broadcastRadiusSquared;
    }

    /**
     * Players who have logged out since the set was built are skipped.
     */
    private static void sendToRecipients(MinecraftServer server, Set<UUID> recipients, Component message) {
        if (server == null || recipients == null || recipients.isEmpty()) {
            return;
        }

        for (UUID playerId : recipients) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player != null) {
                player.sendSystemMessage(message);
            }
        }
    }

    /**
     * Like sendToRecipients, but also records in the hunt journal each player who actually got the
     * alert.
     */
    private static void sendSpawnAlertToRecipients(MinecraftServer server, Set<UUID> recipients, Component message, String speciesId) {
        if (server == null || recipients == null || recipients.isEmpty()) {
            return;
        }

        for (UUID playerId : recipients) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player != null) {
                player.sendSystemMessage(message);
                HuntJournalService.recordSpawnAlertDelivered(player, speciesId);
            }
        }
    }

    /**
     * Sends a custom payload to each recipient still online; nothing happens for a missing server
     * or an empty set.
     */
    private static void sendPayloadToRecipients(MinecraftServer server, Set<UUID> recipients, CustomPacketPayload payload) {
        if (server == null || recipients == null || recipients.isEmpty()) {
            return;
        }

        for (UUID playerId : recipients) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player != null) {
                PcOrganizerNetworkBridge.sendToClient(player, payload);
            }
        }
    }

    /**
     * Uses overworld game time as a single clock. A live entity refreshes lastSeenTick; a dead or
     * killed one resolves as KILLED and a discarded one as DESPAWNED. Any other removal, such as
     * unloading with its chunk, keeps the entry until it goes unseen longer than the TTL; then
     * only the waypoint is removed. Example: last seen at 5000, removed once now passes 29000.
     */
    private static void processActiveAnnouncements(MinecraftServer server) {
        if (server == null || ACTIVE_ANNOUNCEMENTS.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<UUID, ActiveAnnouncement>> iterator = ACTIVE_ANNOUNCEMENTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveAnnouncement> entry = iterator.next();
            ActiveAnnouncement active = entry.getValue();
            PokemonEntity entity = active.entity;
            // A reloaded entity gets rebound in onPokemonEntityObserved, so an entry left by a
            // chunk unload comes back to life here.
            if (entity != null && !entity.isRemoved() && entity.isAlive()) {
                active.lastSeenTick = now;
                continue;
            }

            Entity.RemovalReason removalReason = entity == null ? null : entity.getRemovalReason();
            if (entity != null && (entity.isDeadOrDying() || removalReason == Entity.RemovalReason.KILLED)) {
                resolveActiveAnnouncement(server, entry.getKey(), active, Resolution.KILLED);
                iterator.remove();
            } else if (removalReason == Entity.RemovalReason.DISCARDED) {
                resolveActiveAnnouncement(server, entry.getKey(), active, Resolution.DESPAWNED);
                iterator.remove();
            } else if (active.lastSeenTick + UNLOADED_SPAWN_TTL_TICKS < now) {
                removeAutomaticWaypoint(server, entry.getKey(), active);
                iterator.remove();
            }
        }
    }

    /**
     * Cleanup always runs; the chat message needs the matching notify flag, chat enabled and a
     * profile that qualifies for chat, and it goes only to the players who got the spawn alert.
     */
    private static void resolveActiveAnnouncement(MinecraftServer server, UUID pokemonId, ActiveAnnouncement active, Resolution resolution) {
        removeAutomaticWaypoint(server, pokemonId, active);
        RECENT_ANNOUNCEMENTS_BY_POKEMON.remove(pokemonId);
        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        boolean notify = resolution == Resolution.KILLED ? config.notifyKilled : config.notifyDespawned;
        if (!notify || !config.chatEnabled || !config.shouldSendChatFor(active.context.profile())) {
            return;
        }
        String key = resolution == Resolution.KILLED
                ? "message.cobblemon_qol_suite.spawn_notifications.resolved.killed"
                : "message.cobblemon_qol_suite.spawn_notifications.resolved.despawned";
        // Uses the live species when the entity still has data, otherwise the name stored in the
        // context.
        Pokemon pokemon = active.entity == null ? null : active.entity.getPokemon();
        Species species = pokemon == null ? null : pokemon.getSpecies();
        Component pokemonName = speciesNameComponent(server, species, active.context.pokemonName()).copy().setStyle(config.speciesStyle);
        sendToRecipients(server, active.notificationRecipients, Component.translatable(key, pokemonName).setStyle(config.bodyStyle));
    }

    /**
     * Does nothing if waypoint removal was off when the announcement was made, since the flag is
     * copied into ActiveAnnouncement then, or if no one received a waypoint or link.
     */
    private static void removeAutomaticWaypoint(MinecraftServer server, UUID pokemonId, ActiveAnnouncement active) {
        if (active == null || !active.removeResolvedWaypoint || active.waypointRecipients.isEmpty()) {
            return;
        }
        if (server == null || pokemonId == null) {
            return;
        }
        sendPayloadToRecipients(server, active.waypointRecipients, JourneyMapWaypointPayload.remove(pokemonId, active.waypoint));
    }

    /**
     * Compares overworld time with the game time stored in each context; null values are removed
     * too. Example: a context stamped 1000 is dropped once overworld time passes 25000.
     */
    private static void cleanupRecentAnnouncements(MinecraftServer server) {
        if (server == null || RECENT_ANNOUNCEMENTS_BY_POKEMON.isEmpty()) {
            return;
        }

        long gameTime = server.overworld().getGameTime();
        RECENT_ANNOUNCEMENTS_BY_POKEMON.entrySet()
                .removeIf(entry -> entry.getValue() == null || entry.getValue().gameTime() + RECENT_ANNOUNCEMENT_TTL_TICKS < gameTime);
    }

    /**
     * Case-insensitive match that skips null labels; the set itself must not be null.
     */
    private static boolean hasLabel(Set<String> labels, String expected) {
        for (String label : labels) {
            if (label != null && label.equalsIgnoreCase(expected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short species path for debug text, or a placeholder when the species is missing.
     */
    private static String pokemonSummary(Pokemon pokemon) {
        Species species = pokemon.getSpecies();
        return species == null ? "an unknown Pokemon" : species.getResourceIdentifier().getPath();
    }

    /**
     * Stores the message only while debug recording is on; the string is still built by the caller
     * either way.
     */
    private static void debug(String message) {
        if (SpawnNotificationDebugState.isEnabled()) {
            SpawnNotificationDebugState.record(message);
        }
    }

    /**
     * DONE ends handling of an entity for now; RETRY_LATER makes the caller queue or requeue it.
     */
    private enum AttemptResult {
        DONE,
        RETRY_LATER
    }

    /**
     * How an announced Pokémon left the world, which picks both the config flag and the message
     * key.
     */
    private enum Resolution { KILLED, DESPAWNED }

    /**
     * Record equality over all three fields makes this a map key; alertKey comes from
     * profile.cooldownKey().
     */
    private record NotificationKey(ResourceLocation dimensionId, String speciesId, String alertKey) {
    }

    /**
     * Immutable; the retry loop swaps in a new instance with a later tick and one fewer retry.
     */
    private record PendingNotificationCheck(PokemonEntity entity, long nextAttemptTick, int retriesRemaining) {
    }

    /**
     * Mutable tracking entry for one announced Pokémon: entity and lastSeenTick change over time,
     * the rest is fixed at announcement.
     */
    private static final class ActiveAnnouncement {
        /**
         * Reassigned when the same Pokémon is observed as a new entity object.
         */
        private PokemonEntity entity;
        private final SpawnNotificationContext context;
        private final JourneyMapLinkPayload waypoint;
        /**
         * Players who received the chat alert; kill and despawn messages go only to them.
         */
        private final Set<UUID> notificationRecipients;
        /**
         * Players who received the waypoint or link; join re-sends and removals use this set,
         * which may be empty.
         */
        private final Set<UUID> waypointRecipients;
        private final boolean removeResolvedWaypoint;
        /**
         * Overworld game time of the last tick the entity was seen alive; starts at the game time
         * of the level where it spawned.
         */
        private long lastSeenTick;

        private ActiveAnnouncement(
                PokemonEntity entity,
                SpawnNotificationContext context,
                JourneyMapLinkPayload waypoint,
                Set<UUID> notificationRecipients,
                Set<UUID> waypointRecipients,
                boolean removeResolvedWaypoint,
                long lastSeenTick) {
            this.entity = entity;
            this.context = context;
            this.waypoint = waypoint;
            this.notificationRecipients = notificationRecipients;
            this.waypointRecipients = waypointRecipients;
            this.removeResolvedWaypoint = removeResolvedWaypoint;
            this.lastSeenTick = lastSeenTick;
        }
    }
}
