// Stand-in for NeoForge's IPayloadContext: the receiving side's player for a payload handler.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
