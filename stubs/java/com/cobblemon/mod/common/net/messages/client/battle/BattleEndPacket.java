// Stand-in for Cobblemon's BattleEndPacket: tells the client its battle is over.
package com.cobblemon.mod.common.net.messages.client.battle;

public record BattleEndPacket() {}
