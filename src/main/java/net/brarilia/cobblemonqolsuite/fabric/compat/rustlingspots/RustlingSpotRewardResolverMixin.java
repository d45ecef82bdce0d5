/*
 * Intercepts RustlingSpots' shiny-find announcement so it reaches every player only when the
 * compat check allows it. Without suppression, the original broadcast call is made unchanged with
 * the same message and overlay flag.
 */
package net.brarilia.cobblemonqolsuite.fabric.compat.rustlingspots;

import net.brarilia.cobblemonqolsuite.compat.rustlingspots.RustlingSpotsAnnouncementCompat;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the player-list broadcast in RustlingSpots' {@code SpotRewardResolver.announceShinySpotFind}
 * so the global shiny announcement can be suppressed.
 */
@Mixin(targets = "net.levelscraft7.rustlingspots.spot.SpotRewardResolver")
@Pseudo
public abstract class RustlingSpotRewardResolverMixin {

    /**
     * With require set to zero, a missing call site leaves the method untouched instead of failing
     * the load. Remap off keeps the target descriptor matched exactly as written.
     */
    @Redirect(
        method = "announceShinySpotFind",
        require = 0,
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3324;method_43514(Lnet/minecraft/class_2561;Z)V", remap = false),
        remap = false
    )
    private static void cqs$suppressRustlingSpotsGlobalShinyBroadcast(final PlayerList players, final Component message, final boolean overlay) {
        // Returning early skips the broadcast entirely.
        if (RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast()) {
            return;
        }

        // Forwarding both arguments keeps the original behaviour identical when suppression is
        // off.
        players.broadcastSystemMessage(message, overlay);
    }
}
