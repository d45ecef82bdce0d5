// Stand-in for the game's entity tracking: the client level mirrors the Pokémon entities near the player, as entity packets do.
package standin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

final class EntityTracking {
  /** Blocks from the player within which the client gets the entities. */
  static final double RANGE = 128;

  private EntityTracking() {}

  static void sync(Host host) {
    ClientLevel level = host.client.level;
    if (level == null || host.client.player == null) {
      return;
    }
    host.client.player.setPos(host.player.position());
    Map<UUID, PokemonEntity> tracked = new HashMap<>();
    for (Entity entity : host.player.serverLevel().getAllEntities()) {
      // One fixed radius applies to every Pokémon, unlike the game, where the tracking distance
      // comes from the entity type's tracking range and the view distance.
      if (entity instanceof PokemonEntity pokemon && entity.distanceToSqr(host.player) < RANGE * RANGE) {
        tracked.put(entity.getUUID(), pokemon);
      }
    }
    for (Entity entity : level.getAllEntities()) {
      if (entity instanceof PokemonEntity && !tracked.containsKey(entity.getUUID())) {
        entity.discard();
      }
    }
    for (PokemonEntity entity : tracked.values()) {
      PokemonEntity copy = level.getEntity(entity.getUUID()) instanceof PokemonEntity known ? known : null;
      if (copy == null) {
        copy = new PokemonEntity(level, entity.getPokemon().clone(false, null));
        copy.setUUID(entity.getUUID());
        level.addFreshEntity(copy);
      }
      copy.setPos(entity.position());
      copy.setYRot(entity.getYRot());
      copy.setBattleId(entity.getBattleId());
      copy.setCustomName(entity.hasCustomName() ? entity.getName() : null);
      copy.setCustomNameVisible(entity.isCustomNameVisible());
    }
  }
}
