// Stand-in for the oscobblemon helper library's PokemonStorage: a player's PC and party from Cobblemon's store manager.
package com.ourstory.oscobblemon.storage;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import net.minecraft.server.level.ServerPlayer;

public final class PokemonStorage {
  private PokemonStorage() {}

  public static PCStore pc(ServerPlayer player) {
    return Cobblemon.INSTANCE.getStorage().getPC(player);
  }

  public static PlayerPartyStore party(ServerPlayer player) {
    return Cobblemon.INSTANCE.getStorage().getParty(player);
  }
}
