// Stand-in for Fabric API's UseEntityCallback: right-click on an entity (from the server's loader hook); the first non-PASS result wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public interface UseEntityCallback {
    Event<UseEntityCallback> EVENT = hook(new Event<>(ls -> (player, world, hand, entity, hit) -> {
        for (UseEntityCallback l : ls) {
            InteractionResult result = l.interact(player, world, hand, entity, hit);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }));

    InteractionResult interact(Player player, Level world, InteractionHand hand, Entity entity, EntityHitResult hitResult);

    private static Event<UseEntityCallback> hook(Event<UseEntityCallback> event) {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            // The hit result is always null here; Fabric API also fires this callback with a hit
            // result for position-aimed interactions.
            public InteractionResult interactEntity(Player player, Entity entity, InteractionHand hand) {
                return event.invoker().interact(player, player.level(), hand, entity, null);
            }
        });
        return event;
    }
}
