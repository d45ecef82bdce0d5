// Stand-in for Cobblemon's battle packets to the client: a battle's start, messages, faints and end reach the client handlers.
package standin;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.client.net.battle.BattleEndHandler;
import com.cobblemon.mod.common.client.net.battle.BattleInitializeHandler;
import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleEndPacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleInitializePacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

final class BattleActions {
  private BattleActions() {}

  /** Fainting and the end of a battle the player is in reach the client, whichever action caused them. */
  static void register(Host host) {
    CobblemonEvents.BATTLE_FAINTED.subscribe(event -> message(host, event.getBattle(),
        Component.translatable("cobblemon.battle.fainted", event.getKilled().getEffectedPokemon().getDisplayName())));
    CobblemonEvents.BATTLE_ENDED.subscribe(event -> {
      if (hasPlayer(host, event.getBattle())) {
        host.client.execute(() -> BattleEndHandler.INSTANCE.handle(new BattleEndPacket(), host.client));
      }
    });
  }

  /** A battle has started: the client gets its initialize packet, then the first turn's message. */
  static PokemonBattle started(Host host, PokemonBattle battle) {
    if (battle == null || !hasPlayer(host, battle)) {
      return battle;
    }
    // The format is always singles here; Cobblemon sends the battle's own format.
    BattleInitializePacket packet = new BattleInitializePacket(battle.getBattleId(), BattleFormat.GEN_9_SINGLES,
        actors(battle.getSide1(), "p1"), actors(battle.getSide2(), "p2"));
    // The client's copy of the party is in step with the server's before the battle opens, as in the game.
    host.syncClientStorage(host.player);
    host.client.execute(() -> BattleInitializeHandler.INSTANCE.handle(packet, host.client));
    message(host, battle, Component.translatable("cobblemon.battle.turn", 1));
    return battle;
  }

  private static void message(Host host, PokemonBattle battle, Component... messages) {
    if (hasPlayer(host, battle)) {
      BattleMessagePacket packet = new BattleMessagePacket(List.of(messages));
      host.client.execute(() -> BattleMessageHandler.INSTANCE.handle(packet, host.client));
    }
  }

  private static boolean hasPlayer(Host host, PokemonBattle battle) {
    return battle.getActors().stream().anyMatch(actor -> actor.getUuid().equals(host.player.getUUID()));
  }

  /** Each actor with its first battler out: the player's own with its HP in points, the others' as a ratio. */
  private static List<BattleInitializePacket.ActorInfo> actors(BattleSide side, String showdownId) {
    List<BattleInitializePacket.ActorInfo> actors = new ArrayList<>();
    for (BattleActor actor : side.getActors()) {
      boolean player = actor instanceof PlayerBattleActor;
      // Only the first battler of each actor is sent; Cobblemon sends each actor's active
      // battlers.
      BattlePokemon first = actor.getPokemonList().getFirst();
      Pokemon pokemon = first.getEffectedPokemon();
      float hp = player ? pokemon.getCurrentHealth() : pokemon.getCurrentHealth() / (float) pokemon.getMaxHealth();
      List<BattleInitializePacket.ActivePokemonInfo> active = List.of(new BattleInitializePacket.ActivePokemonInfo(
          first.getUuid(), pokemon.getDisplayName(), pokemon.getSpecies(), pokemon.getLevel(), pokemon.getAspects(),
          hp, pokemon.getMaxHealth(), player, pokemon.getStatus() == null ? null : pokemon.getStatus().getStatus()));
      actors.add(new BattleInitializePacket.ActorInfo(showdownId, player ? ((PlayerBattleActor) actor).getEntity().getName().copy()
          : pokemon.getDisplayName(), actor.getUuid(), actor.getType(), active));
    }
    return actors;
  }
}
