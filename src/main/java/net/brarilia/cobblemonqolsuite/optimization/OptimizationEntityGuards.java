/*
 * Decides which Pokémon entities the optimizations must leave alone. The tick check covers
 * ownership, battles, busy state and tethering. The despawn check builds on it and adds rare-spawn
 * protection, the species blacklist, rarity flags and a grace period near players. A missing
 * Pokemon or species counts as protected, so entities that cannot be inspected are never acted on.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonRarityResolver;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationFormatting;

final class OptimizationEntityGuards {
    private OptimizationEntityGuards() {
    }

    /**
     * True for a missing Pokemon, and for any owned, battling, busy or tethered entity.
     */
    static boolean isProtectedFromTickOptimization(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return true;
        }

        return pokemon.isPlayerOwned()
                || pokemon.isNPCOwned()
                || entity.getBattleId() != null
                || entity.isBusy()
                || entity.getTethering() != null;
    }

    /**
     * minDespawnRadiusSquared must already be squared, because it is compared with a squared
     * player distance.
     */
    static boolean isProtectedFromDespawn(PokemonEntity entity, CobblemonOptimizationConfig.BatchDespawnSettings config, double minDespawnRadiusSquared) {
        if (isProtectedFromTickOptimization(entity)) {
            return true;
        }

        if (RareDespawnProtectionService.shouldProtectFromDespawn(entity)) {
            return true;
        }

        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return true;
        }

        Species species = pokemon.getSpecies();
        if (species == null) {
            return true;
        }

        // The id is looked up in the normalized blacklist set, which is empty until the settings
        // have been sanitized.
        String speciesId = SpawnNotificationFormatting.normalizeSpeciesId(species);
        if (config.speciesBlacklistSet.contains(speciesId)) {
            return true;
        }

        if (config.protectShiny && pokemon.getShiny()) {
            return true;
        }

        if (config.protectAlpha && pokemon.isAlpha()) {
            return true;
        }

        if (config.protectLegendary && CobblemonRarityResolver.isLegendary(species)) {
            return true;
        }

        if (config.protectMythical && CobblemonRarityResolver.isMythical(species)) {
            return true;
        }

        if (config.protectUltraBeast && CobblemonRarityResolver.isUltraBeast(species)) {
            return true;
        }

        if (config.protectParadox && CobblemonRarityResolver.isParadox(species)) {
            return true;
        }

        // Young mobs near players are spared: with a grace of 600, tickCount 300 and a player 20
        // blocks away (400) against a radius of 32 (1024), the result is true; at tickCount 600 or
        // with the player 40 blocks away, the result is false.
        return config.spawnGracePeriodTicks > 0
                && entity.tickCount < config.spawnGracePeriodTicks
                && PlayerProximityCache.getNearestPlayerDistanceSquared(entity) < minDespawnRadiusSquared;
    }
}
