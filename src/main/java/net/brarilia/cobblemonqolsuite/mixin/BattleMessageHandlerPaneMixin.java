/*
 * Changes how Cobblemon's battle message handler lays out incoming messages, and records the
 * messages for the custom pane. Each int constant 146 in handle is swapped for the pane's line
 * width while the battle interface is enabled. After handling finishes, the battle's message list
 * is recorded together with the raw packet messages.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;

import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneLayout;
import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneTextLayout;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BattleMessageHandler.class, remap = false)
public abstract class BattleMessageHandlerPaneMixin {
    @ModifyConstant(
            method = "handle",
            constant = @Constant(intValue = 146),
            remap = false)
    private int cobblemonQolSuite$wrapMessagesToPaneWidth(int original) {
        // When the feature is off, the constant is returned unchanged, so Cobblemon's layout stays
        // exactly as it is.
        return CobblemonQoLConfig.isBattleInterfaceEnabled()
                ? BattleMessagePaneLayout.messageLineWidth()
                : original;
    }

    @Inject(method = "handle", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$rememberOriginalMessages(
            BattleMessagePacket packet,
            Minecraft client,
            CallbackInfo callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        // With no client battle there is no message list to record, so the packet is skipped.
        if (battle != null) {
            BattleMessagePaneTextLayout.record(
                    battle.getMessages(),
                    battle,
                    packet.getMessages());
        }
    }
}
