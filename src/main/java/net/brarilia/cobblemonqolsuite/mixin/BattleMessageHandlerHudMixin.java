/*
 * After Cobblemon finishes handling each battle message packet, passes the current client battle
 * and the packet's messages to the battle HUD state, but only when the battle interface is
 * enabled. Running at TAIL means the original handler has already applied the messages before the
 * HUD state sees them.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;

import net.brarilia.cobblemonqolsuite.client.battle.BattleHudState;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleMessageHandler.class)
public abstract class BattleMessageHandlerHudMixin {
    @Inject(method = "handle", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$trackBattleMessages(
            BattleMessagePacket packet,
            Minecraft client,
            CallbackInfo callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        BattleHudState.accept(
                CobblemonClient.INSTANCE.getBattle(),
                packet.getMessages());
    }
}
