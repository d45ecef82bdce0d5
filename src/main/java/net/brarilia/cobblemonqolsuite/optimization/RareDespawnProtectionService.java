/*
 * Keeps wild Pokemon the configuration marks as rare from natural despawn, and keeps a small debug
 * record of the ones it protects. The spawn hook calls markSpawnBucket, which tags entities from
 * protected spawn buckets. shouldProtectFromDespawn later reads that tag alongside alpha, shiny,
 * whitelist and label checks. Each entity is protected only inside the configured age window or,
 * for always-protected legendaries and alphas, at any age. Protections are logged once per entity
 * UUID and appended to a bounded newest-first list that buildDebugStatus renders. resetDebugState
 * clears both collections.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonRarityResolver;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class RareDespawnProtectionService {
    /**
     * Entity tag written at spawn time and read back by protectionReason, so a bucket match is
     * remembered on the entity itself rather than in this class.
     */
    private static final String ULTRA_RARE_BUCKET_TAG = "cobblemon_qol_suite.rare_despawn_protection.ultra_rare_bucket";
    /**
     * Cap on RECENT_EVENTS; the oldest entries are dropped once a thirteenth event is added.
     */
    private static final int MAX_RECENT_EVENTS = 12;

    /**
     * Newest-first history of protections shown by buildDebugStatus; all access is synchronized on
     * the class.
     */
    private static final ArrayDeque<ProtectionEvent> RECENT_EVENTS = new ArrayDeque<>();
    /**
     * UUIDs already logged, so an entity asked about on many ticks produces one log line and one
     * event; it only empties through resetDebugState.
     */
    private static final Set<UUID> LOGGED_PROTECTED_ENTITIES = new HashSet<>();

    private RareDespawnProtectionService() {
    }

    /**
     * The tag is added only if the feature and bucket protection are on when the Pokemon spawns;
     * turning them on later does not tag existing entities. Bucket names are compared after
     * normalize, so " Ultra-Rare " matches a configured "ultra-rare".
     */
    public static void markSpawnBucket(PokemonEntity entity, String bucketName) {
        if (entity == null || bucketName == null || bucketName.isBlank()) {
            return;
        }

        CobblemonOptimizationConfig.RareDespawnProtectionSettings settings = settings();
        if (!settings.enabled || !settings.protectUltraRareBuckets) {
            return;
        }

        if (settings.protectedBucketNameSet.contains(normalize(bucketName))) {
            entity.addTag(ULTRA_RARE_BUCKET_TAG);
        }
    }

    /**
     * Returns true only for a server-side wild Pokemon that has a protection reason and is either
     * within the duration window or always protected; it records the protection as a side effect.
     */
    public static boolean shouldProtectFromDespawn(PokemonEntity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return false;
        }

        CobblemonOptimizationConfig.RareDespawnProtectionSettings settings = settings();
        if (!settings.enabled) {
            return false;
        }

        Pokemon pokemon = entity.getPokemon();
        if (!isWild(entity, pokemon)) {
            return false;
        }

        Species species = pokemon.getSpecies();
        if (species == null) {
            return false;
        }

        Optional<String> reason = protectionReason(entity, pokemon, species, settings);
        if (reason.isEmpty()) {
            return false;
        }

        // A duration of zero or less disables age-based protection. With 6000, an entity aged 6000
        // ticks is still protected, but at 6001 only the always-protected case keeps it.
        boolean durationActive = settings.protectionDurationTicks > 0 && entity.getTicksLived() <= settings.protectionDurationTicks;
        // Always-protected legendaries and alphas need both their "always" flag and their normal
        // protect flag, so disabling protectLegendary also disables alwaysProtectLegendary.
        boolean alwaysProtected = (settings.alwaysProtectLegendary && settings.protectLegendary && CobblemonRarityResolver.isLegendary(species))
                || (settings.alwaysProtectAlpha && settings.protectAlpha && pokemon.isAlpha());
        if (!durationActive && !alwaysProtected) {
            return false;
        }

        recordProtection(entity, species, reason.get(), settings, alwaysProtected);
        return true;
    }

    public static List<Component> buildDebugStatus() {
        CobblemonOptimizationConfig.RareDespawnProtectionSettings settings = settings();
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("Rare Despawn Protection"));
        lines.add(Component.literal(
                "enabled=" + onOff(settings.enabled)
                        + " | durationTicks=" + settings.protectionDurationTicks
                        + " | alwaysProtectLegendary=" + onOff(settings.alwaysProtectLegendary)
        ));
        lines.add(Component.literal(
                "protectAlpha=" + onOff(settings.protectAlpha)
                        + " | alwaysProtectAlpha=" + onOff(settings.alwaysProtectAlpha)
        ));
        lines.add(Component.literal(
                "wildOnly=true | protectedLabels=" + settings.protectedLabels
                        + " | protectedBuckets=" + settings.protectedBucketNames
                        + " | speciesWhitelist=" + settings.speciesWhitelist
        ));

        // Locked on the class so the iteration cannot run while recordProtection, which is
        // synchronized on the same monitor, is changing the deque.
        synchronized (RareDespawnProtectionService.class) {
            if (RECENT_EVENTS.isEmpty()) {
                lines.add(Component.literal("recent: none"));
            } else {
                lines.add(Component.literal("recent protections:"));
                for (ProtectionEvent event : RECENT_EVENTS) {
                    lines.add(Component.literal(
                            "- " + event.pokemonName()
                                    + " reason=" + event.reason()
                                    + " age=" + event.ageTicks() + "t"
                                    + " mode=" + (event.alwaysProtected() ? "always" : event.durationTicks() + "t")
                                    + " at " + event.dimension() + " " + event.x() + ", " + event.y() + ", " + event.z()
                    ));
                }
            }
        }

        return lines;
    }

    public static synchronized void resetDebugState() {
        RECENT_EVENTS.clear();
        LOGGED_PROTECTED_ENTITIES.clear();
    }

    /**
     * Checks run in a fixed order and the first match becomes the reason. A shiny alpha reports
     * "alpha", and a whitelisted legendary reports "species:" plus its ID. The legendary,
     * mythical, ultra beast and paradox checks also require the matching has-label flag from the
     * settings. Configured custom labels are tried last.
     */
    private static Optional<String> protectionReason(
            PokemonEntity entity,
            Pokemon pokemon,
            Species species,
            CobblemonOptimizationConfig.RareDespawnProtectionSettings settings
    ) {
        String speciesId = SpawnNotificationFormatting.normalizeSpeciesId(species);
        if (settings.protectAlpha && pokemon.isAlpha()) {
            return Optional.of("alpha");
        }
        // The whitelist is matched against the normalized species ID, so entries must use that
        // same form.
        if (settings.speciesWhitelistSet.contains(speciesId)) {
            return Optional.of("species:" + speciesId);
        }
        if (settings.protectShiny && pokemon.getShiny()) {
            return Optional.of("shiny");
        }
        if (settings.protectUltraRareBuckets && entity.getTags().contains(ULTRA_RARE_BUCKET_TAG)) {
            return Optional.of("bucket:ultra-rare");
        }
        Set<String> labels = species.getLabels();
        if (settings.protectLegendary && settings.hasLegendaryLabel && CobblemonRarityResolver.isLegendary(species)) {
            return Optional.of("label:legendary");
        }
        if (settings.protectMythical && settings.hasMythicalLabel && CobblemonRarityResolver.isMythical(species)) {
            return Optional.of("label:mythical");
        }
        if (settings.protectUltraBeast && settings.hasUltraBeastLabel && CobblemonRarityResolver.isUltraBeast(species)) {
            return Optional.of("label:ultra_beast");
        }
        if (settings.protectParadox && settings.hasParadoxLabel && CobblemonRarityResolver.isParadox(species)) {
            return Optional.of("label:paradox");
        }

        Optional<String> customLabel = firstConfiguredCustomLabel(labels, settings.customProtectedLabels);
        return customLabel.map(label -> "label:" + label);
    }

    /**
     * Synchronized because it updates both shared collections. An entity with a null UUID is
     * neither recorded nor logged, although the caller still reports it as protected.
     */
    private static synchronized void recordProtection(
            PokemonEntity entity,
            Species species,
            String reason,
            CobblemonOptimizationConfig.RareDespawnProtectionSettings settings,
            boolean alwaysProtected
    ) {
        UUID entityId = entity.getUUID();
        if (entityId == null || LOGGED_PROTECTED_ENTITIES.contains(entityId)) {
            return;
        }

        LOGGED_PROTECTED_ENTITIES.add(entityId);
        String pokemonName = species.getTranslatedName().getString();
        String dimension = entity.level() instanceof ServerLevel serverLevel
                ? serverLevel.dimension().location().toString()
                : entity.level().dimension().location().toString();
        ProtectionEvent event = new ProtectionEvent(
                pokemonName,
                reason,
                entity.getTicksLived(),
                settings.protectionDurationTicks,
                alwaysProtected,
                dimension,
                (int) entity.getX(),
                (int) entity.getY(),
                (int) entity.getZ()
        );
        // Adding at the front and trimming at the back keeps the twelve most recent events, newest
        // first.
        RECENT_EVENTS.addFirst(event);
        while (RECENT_EVENTS.size() > MAX_RECENT_EVENTS) {
            RECENT_EVENTS.removeLast();
        }

        CobblemonQoLSuite.log("Protected wild " + pokemonName
                + " from natural despawn (reason=" + reason
                + ", age=" + event.ageTicks() + " ticks"
                + ", mode=" + (alwaysProtected ? "always" : settings.protectionDurationTicks + " ticks")
                + ", pos=" + dimension + " " + event.x() + " " + event.y() + " " + event.z() + ").");
    }

    private static CobblemonOptimizationConfig.RareDespawnProtectionSettings settings() {
        return CobblemonOptimizationService.getSanitizedConfig().rareDespawnProtection;
    }

    /**
     * Every ownership, battle, busy and tethering check must pass, so a Pokemon that reports
     * itself as wild is still refused while it has an owner UUID or is in a battle.
     */
    private static boolean isWild(PokemonEntity entity, Pokemon pokemon) {
        return pokemon != null
                && pokemon.isWild()
                && !pokemon.isPlayerOwned()
                && !pokemon.isNPCOwned()
                && entity.getOwnerUUID() == null
                && entity.getBattleId() == null
                && !entity.isBusy()
                && entity.getTethering() == null;
    }

    /**
     * Walks the configured list in its own order, so the first configured label the species
     * carries is the one reported. An empty or null input on either side yields no label.
     */
    private static Optional<String> firstConfiguredCustomLabel(Set<String> labels, List<String> configuredLabels) {
        if (labels == null || labels.isEmpty() || configuredLabels == null || configuredLabels.isEmpty()) {
            return Optional.empty();
        }

        for (String configuredLabel : configuredLabels) {
            if (hasLabel(labels, configuredLabel)) {
                return Optional.of(configuredLabel);
            }
        }

        return Optional.empty();
    }

    /**
     * Compares case-insensitively and skips null entries, so a configured "Fossil" matches a
     * species label "fossil".
     */
    private static boolean hasLabel(Set<String> labels, String expected) {
        if (labels == null || labels.isEmpty()) {
            return false;
        }
        for (String label : labels) {
            if (label != null && label.equalsIgnoreCase(expected)) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static String onOff(boolean enabled) {
        return enabled ? "on" : "off";
    }

    private record ProtectionEvent(
            String pokemonName,
            String reason,
            int ageTicks,
            int durationTicks,
            boolean alwaysProtected,
            String dimension,
            int x,
            int y,
            int z
    ) {
    }
}
