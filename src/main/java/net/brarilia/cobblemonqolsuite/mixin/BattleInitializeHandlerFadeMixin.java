/*
 * Before Cobblemon handles a battle initialize packet, sets the client battle overlay to half
 * opacity whenever the battle interface is enabled. The hook runs at HEAD, so the original handler
 * runs afterwards and can still change the overlay itself.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.net.battle.BattleInitializeHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleInitializePacket;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleInitializeHandler.class)
public abstract class BattleInitializeHandlerFadeMixin {
    @Inject(method = "handle", at = @At("HEAD"), remap = false)
    private void cobblemonQolSuite$resetBattleOpacity(
            BattleInitializePacket packet,
            Minecraft client,
            CallbackInfo callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        CobblemonClient.INSTANCE.getBattleOverlay().setOpacity(0.5);
    }
}
