// Stand-in for Cobblemon's BattleRegistry: the running battles; starts a wild battle (BATTLE_STARTED_PRE, cancelable, then POST), the player having seen the wild species.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;

public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();
    private final Map<UUID, PokemonBattle> battles = new ConcurrentHashMap<>();

    private BattleRegistry() {}

    /** The player's healthy party Pokémon against a wild Pokémon; null when a subscriber canceled it or nothing can fight. */
    public PokemonBattle startWildBattle(ServerPlayer player, PokemonEntity wild) {
        List<BattlePokemon> team = new ArrayList<>();
        for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player)) if (!p.isFainted()) team.add(new BattlePokemon(p));
        if (team.isEmpty() || wild.isBattling() || getBattleByParticipatingPlayer(player) != null) return null;
        PokemonBattle battle = new PokemonBattle(new BattleSide(new PlayerBattleActor(player.getUUID(), team)),
            new BattleSide(new PokemonBattleActor(new BattlePokemon(wild.getPokemon()), wild)));
        if (!CobblemonEvents.BATTLE_STARTED_PRE.postThen(new BattleStartedEvent.Pre(battle), null, null)) return null;
        // The teams go to the battle engine as they are now, between PRE and POST.
        battle.getActors().forEach(actor -> actor.getPokemonList().forEach(BattlePokemon::packStats));
        battles.put(battle.getBattleId(), battle);
        wild.setBattleId(battle.getBattleId());
        Cobblemon.INSTANCE.getPokedexData(player.getUUID()).raise(wild.getPokemon().getSpecies().getResourceIdentifier(), PokedexEntryProgress.SEEN);
        CobblemonEvents.BATTLE_STARTED_POST.post(new BattleStartedEvent.Post(battle));
        return battle;
    }

    public PokemonBattle getBattle(UUID battleId) { return battleId == null ? null : battles.get(battleId); }

    public PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        for (PokemonBattle b : battles.values()) if (b.getActors().stream().anyMatch(a -> a.getUuid().equals(player.getUUID()))) return b;
        return null;
    }

    void closeBattle(PokemonBattle battle) { battles.remove(battle.getBattleId()); }
}
