/*
 * Bridges NeoForge callers to the common petting logic: tryPet passes the player, Pokemon entity
 * and hand unchanged to PetYourCobblemonService.tryPet and returns its result as is.
 */
package net.brarilia.cobblemonqolsuite.neoforge.petyourcobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonService;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;

/**
 * Deprecated NeoForge bridge that delegates to the common implementation.
 */
@Deprecated(forRemoval = false)
public final class PetYourCobblemonNeoForgeService {

    private PetYourCobblemonNeoForgeService() {
    }

    public static InteractionResult tryPet(ServerPlayer player, PokemonEntity pokemonEntity, InteractionHand hand) {
        return PetYourCobblemonService.tryPet(player, pokemonEntity, hand);
    }
}
