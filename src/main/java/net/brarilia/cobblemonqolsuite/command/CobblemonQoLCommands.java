/*
 * Builds the Brigadier command tree under the root literal "cqs", and a second root "cobblemonqol"
 * that exposes only diagnose. Most leaves hand off to a service class and report back through
 * translatable message keys; a few use literal text or toggle shared debug state. Permission level
 * 2 is required for reload, diagnose, season refresh and the whole debug branch, while info and
 * season status stay open. Handlers return 1 for success and 0 for failure, which Brigadier passes
 * back as the command result.
 */
package net.brarilia.cobblemonqolsuite.command;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.CommandDispatcher;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.diagnostic.CobblemonQoLDiagnostics;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationService;
import net.brarilia.cobblemonqolsuite.optimization.RareDespawnProtectionService;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationDebugState;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationPaletteSync;
import net.brarilia.cobblemonqolsuite.tracker.HuntCommands;
import net.brarilia.cobblemonqolsuite.tracker.PokemonTrackerCommands;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class CobblemonQoLCommands {
    private CobblemonQoLCommands() {
    }

    /**
     * Registers both roots on the given dispatcher in one call, and both diagnose nodes run the
     * same diagnostics handler. The tracker and hunt subtrees are attached as children of "cqs",
     * so any requirements they carry are set inside their own factories, not here.
     */
    public static void registerCommands(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext context,
            Commands.CommandSelection environment) {
        // A requires check on a branch node also applies to everything beneath it, because
        // Brigadier checks each node along the path while parsing. That is why the single check on
        // "debug" covers spawnnotifications, optimizations and despawnprotection as well.
        dispatcher.register(Commands.literal("cqs")
                .then(Commands.literal("info")
                        .executes(ctx -> {
                            ctx.getSource().sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.info"));
                            return 1;
                        }))
                .then(Commands.literal("reload")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> {
                            // The config is reloaded before the palette is broadcast, so the sync
                            // that goes out to all players runs after the new config is in place.
                            CobblemonQoLSuite.reloadConfig();
                            SpawnNotificationPaletteSync.sendToAll(ctx.getSource().getServer());
                            ctx.getSource().sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.reload"));
                            return 1;
                        }))
                .then(Commands.literal("diagnose")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> CobblemonQoLDiagnostics.send(ctx.getSource())))
                .then(Commands.literal("season")
                        .executes(ctx -> {
                            // The bare "season" node and "season status" run the same call, so
                            // either form shows the status.
                            SeasonIntegrationService.sendStatus(ctx.getSource());
                            return 1;
                        })
                        .then(Commands.literal("status")
                                .executes(ctx -> {
                                    SeasonIntegrationService.sendStatus(ctx.getSource());
                                    return 1;
                                }))
                        .then(Commands.literal("refresh")
                                .requires(source -> source.hasPermission(2))
                                .executes(ctx -> {
                                    // The count returned by the refresh is passed as the argument
                                    // of the translated reply, so the message can show how many
                                    // entries changed.
                                    int changed = SeasonIntegrationService.forceRefresh(ctx.getSource().getServer());
                                    ctx.getSource().sendSystemMessage(
                                            Component.translatable("command.cobblemon_qol_suite.season.refresh", changed));
                                    return 1;
                                })))
                .then(Commands.literal("debug")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> {
                            // This config flag is checked only by the bare debug command. The
                            // spawnnotifications, optimizations and despawnprotection children do
                            // not read it and still run when it is off.
                            if (!CobblemonQoLConfig.global.debugCommandEnabled) {
                                ctx.getSource().sendFailure(Component.translatable("command.cobblemon_qol_suite.disabled"));
                                return 0;
                            }
                            // Looks up a fixed species id in the species registry. A null result
                            // is reported as a lookup failure with result 0, and a hit echoes the
                            // species' translated name.
                            Species bidoof = PokemonSpecies.INSTANCE.getByIdentifier(ResourceLocation.fromNamespaceAndPath("cobblemon", "bidoof"));
                            if (bidoof == null) {
                                ctx.getSource().sendFailure(Component.translatable("command.cobblemon_qol_suite.debug.lookup_failed"));
                                return 0;
                            }
                            ctx.getSource().sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.debug.success", bidoof.getTranslatedName()));
                            return 1;
                        })
                        .then(Commands.literal("spawnnotifications")
                                .then(Commands.literal("on")
                                        .executes(ctx -> {
                                            // Flips the shared static debug flag, which the status
                                            // node below reads back.
                                            SpawnNotificationDebugState.setEnabled(true);
                                            ctx.getSource().sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.debug.spawnnotifications.enabled"));
                                            return 1;
                                        }))
                                .then(Commands.literal("off")
                                        .executes(ctx -> {
                                            SpawnNotificationDebugState.setEnabled(false);
                                            ctx.getSource().sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.debug.spawnnotifications.disabled"));
                                            return 1;
                                        }))
                                .then(Commands.literal("status")
                                        .executes(ctx -> {
                                            // Picks one of two message keys from the current flag,
                                            // so the reply carries no formatted argument.
                                            ctx.getSource().sendSystemMessage(Component.translatable(
                                                    SpawnNotificationDebugState.isEnabled()
                                                            ? "command.cobblemon_qol_suite.debug.spawnnotifications.status_on"
                                                            : "command.cobblemon_qol_suite.debug.spawnnotifications.status_off"));
                                            return 1;
                                        }))
                                .then(Commands.literal("last")
                                        .executes(ctx -> {
                                            // Whatever getLastMessage returns is passed as the
                                            // argument of the translated line.
                                            ctx.getSource().sendSystemMessage(Component.translatable(
                                                    "command.cobblemon_qol_suite.debug.spawnnotifications.last",
                                                    SpawnNotificationDebugState.getLastMessage()));
                                            return 1;
                                        })))
                        .then(Commands.literal("optimizations")
                                .then(Commands.literal("status")
                                        .executes(ctx -> {
                                            // Each Component in the returned list is sent as its
                                            // own chat line, so an empty list sends nothing and
                                            // gives no confirmation.
                                            CobblemonOptimizationService.buildDebugStatus().forEach(ctx.getSource()::sendSystemMessage);
                                            return 1;
                                        }))
                                .then(Commands.literal("resetmetrics")
                                        .executes(ctx -> {
                                            CobblemonOptimizationService.resetDebugMetrics();
                                            // Unlike most replies in this tree, this confirmation
                                            // is literal English text rather than a translation
                                            // key.
                                            ctx.getSource().sendSystemMessage(Component.literal("Cobblemon optimization metrics reset."));
                                            return 1;
                                        })))
                        .then(Commands.literal("despawnprotection")
                                .executes(ctx -> {
                                    // The bare despawnprotection node prints the status lines, and
                                    // its "reset" child clears the state.
                                    RareDespawnProtectionService.buildDebugStatus().forEach(ctx.getSource()::sendSystemMessage);
                                    return 1;
                                })
                                .then(Commands.literal("reset")
                                        .executes(ctx -> {
                                            RareDespawnProtectionService.resetDebugState();
                                            ctx.getSource().sendSystemMessage(Component.literal("Rare despawn protection debug state reset."));
                                            return 1;
                                        }))))
                .then(PokemonTrackerCommands.create())
                .then(HuntCommands.create()));

        // A second root that offers only diagnose, with the same level-2 requirement as "cqs
        // diagnose".
        dispatcher.register(Commands.literal("cobblemonqol")
                .then(Commands.literal("diagnose")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> CobblemonQoLDiagnostics.send(ctx.getSource()))));
    }
}
