// Stand-in for NeoForge's PlayerInteractEvent: a player's right-click (from the server's loader hook); cancelling makes the cancellation result the outcome.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class PlayerInteractEvent extends PlayerEvent {
    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public InteractionResult interactEntity(Player player, Entity entity, InteractionHand hand) {
                EntityInteract event = NeoForge.EVENT_BUS.post(new EntityInteract(player, hand, entity));
                return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
            }
        });
    }

    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
