/*
 * Replaces Cobblemon's tag-based season lookup with the Serene Seasons season when integration and
 * native sync are both enabled and the level is a full Level. If the snapshot is unavailable or
 * blank, or its name matches no CobblemonSeason constant, the hook leaves the original resolver to
 * decide.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.pokemon.feature.CobblemonSeason;
import com.cobblemon.mod.common.pokemon.feature.TagSeasonResolver;

import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SereneSeasonsCompat;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TagSeasonResolver.class, remap = false)
abstract class TagSeasonResolverMixin {
    /**
     * A HEAD injection that can cancel. Setting a return value skips Cobblemon's tag resolution
     * entirely, and returning early lets it run.
     */
    @Inject(method = "invoke", at = @At("HEAD"), cancellable = true)
    private void cobblemon_qol_suite$useSereneSeason(
            LevelAccessor level,
            BlockPos pos,
            CallbackInfoReturnable<CobblemonSeason> cir) {
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.seasonIntegration == null
                || !CobblemonQoLConfig.global.features.seasonIntegration
                || !CobblemonQoLConfig.seasonIntegration.syncNativeCobblemonSeason
                || !(level instanceof Level minecraftLevel)) {
            return;
        }

        SereneSeasonsCompat.SeasonSnapshot snapshot = SereneSeasonsCompat.getSeason(minecraftLevel);
        if (snapshot.available() && !snapshot.season().isBlank()) {
            try {
                // valueOf needs an exact, case-sensitive match with a constant name, and it throws
                // IllegalArgumentException for any other string.
                cir.setReturnValue(CobblemonSeason.valueOf(snapshot.season()));
            } catch (IllegalArgumentException ignored) {
                // Seasons without a matching native Cobblemon season fall back to the default resolver.
            }
        }
    }
}
