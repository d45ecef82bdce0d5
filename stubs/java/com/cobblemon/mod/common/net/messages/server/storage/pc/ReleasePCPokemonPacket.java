// Stand-in for Cobblemon's ReleasePCPokemonPacket: asks the server to release the Pokémon at a PC position.
package com.cobblemon.mod.common.net.messages.server.storage.pc;

import java.util.UUID;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;

public class ReleasePCPokemonPacket implements NetworkPacket {
    private final UUID pokemonID;
    private final PCPosition position;

    public ReleasePCPokemonPacket(UUID pokemonID, PCPosition position) { this.pokemonID = pokemonID; this.position = position; }

    public UUID getPokemonID() { return pokemonID; }
    public PCPosition getPosition() { return position; }
}
