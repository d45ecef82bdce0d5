/*
 * Registers the /hunt command tree and turns its subcommands into calls on HuntJournalService,
 * replying with translated chat messages. Every handler first checks that tracking is enabled,
 * then requires a player source. Species names are resolved through PokemonTrackerService, both
 * for a requested target and for ids stored in sessions and journal entries. Each handler returns
 * the Brigadier result count, with 0 on failure.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class HuntCommands {
	private HuntCommands() {
	}

	/**
	 * A bare /hunt behaves like /hunt status. start takes an optional single-word species, and
	 * omitting it begins a hunt for any species.
	 */
	public static LiteralArgumentBuilder<CommandSourceStack> create() {
		return Commands.literal("hunt")
				.executes(ctx -> executeStatus(ctx.getSource()))
				.then(Commands.literal("start")
						.executes(ctx -> executeStart(ctx.getSource(), null))
						.then(Commands.argument("species", StringArgumentType.word())
								.executes(ctx -> executeStart(ctx.getSource(), StringArgumentType.getString(ctx, "species")))))
				.then(Commands.literal("stop").executes(ctx -> executeStop(ctx.getSource())))
				.then(Commands.literal("status").executes(ctx -> executeStatus(ctx.getSource())))
				.then(Commands.literal("journal").executes(ctx -> executeJournal(ctx.getSource())));
	}

	/**
	 * The enabled check runs before getPlayerOrException, so a disabled feature is reported even
	 * to non-player sources. An empty target id stands for any species.
	 */
	private static int executeStart(CommandSourceStack source, String rawSpecies) throws CommandSyntaxException {
		if (!requireEnabled(source)) {
			return 0;
		}
		ServerPlayer player = source.getPlayerOrException();
		String targetSpeciesId = "";
		Component targetName = Component.translatable("command.cobblemon_qol_suite.hunt.target.any");
		if (rawSpecies != null) {
			Species species = PokemonTrackerService.resolveSpecies(rawSpecies).orElse(null);
			if (species == null) {
				source.sendFailure(Component.translatable("command.cobblemon_qol_suite.tracker.species.not_found", rawSpecies));
				return 0;
			}
			targetSpeciesId = PokemonTrackerService.speciesKey(species);
			targetName = species.getTranslatedName();
		}

		// An active session is reported with its own target name, not the one just requested.
		PlayerStatisticProfile.HuntSession current = HuntJournalService.session(player);
		if (current != null && current.active()) {
			source.sendFailure(Component.translatable(
					"command.cobblemon_qol_suite.hunt.start.already_active",
					targetName(current.targetSpeciesId())
			));
			return 0;
		}
		// start can still return false, for instance when no saved data is reachable. That case
		// reuses the already-active message with the requested target.
		if (!HuntJournalService.start(player, targetSpeciesId)) {
			source.sendFailure(Component.translatable(
					"command.cobblemon_qol_suite.hunt.start.already_active",
					targetName
			));
			return 0;
		}
		source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.hunt.start.success", targetName));
		return 1;
	}

	private static int executeStop(CommandSourceStack source) throws CommandSyntaxException {
		if (!requireEnabled(source)) {
			return 0;
		}
		ServerPlayer player = source.getPlayerOrException();
		// A null result covers both the case of no running hunt and the case of no reachable saved
		// data. The stopped session supplies the final capture and knockout totals.
		PlayerStatisticProfile.HuntSession session = HuntJournalService.stop(player);
		if (session == null) {
			source.sendFailure(Component.translatable("command.cobblemon_qol_suite.hunt.no_active"));
			return 0;
		}
		source.sendSystemMessage(Component.translatable(
				"command.cobblemon_qol_suite.hunt.stop.success",
				targetName(session.targetSpeciesId()),
				session.captures(),
				session.knockouts()
		));
		return 1;
	}

	private static int executeStatus(CommandSourceStack source) throws CommandSyntaxException {
		if (!requireEnabled(source)) {
			return 0;
		}
		ServerPlayer player = source.getPlayerOrException();
		PlayerStatisticProfile.HuntSession session = HuntJournalService.session(player);
		// Having no session at all still counts as success. An inactive session is shown as the
		// last hunt's totals.
		if (session == null) {
			source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.hunt.no_active"));
			return 1;
		}
		String messageKey = session.active()
				? "command.cobblemon_qol_suite.hunt.status.active"
				: "command.cobblemon_qol_suite.hunt.status.last";
		source.sendSystemMessage(Component.translatable(
				messageKey,
				targetName(session.targetSpeciesId()),
				session.captures(),
				session.knockouts()
		));
		return 1;
	}

	private static int executeJournal(CommandSourceStack source) throws CommandSyntaxException {
		if (!requireEnabled(source)) {
			return 0;
		}
		ServerPlayer player = source.getPlayerOrException();
		List<PlayerStatisticProfile.HuntJournalEntry> entries = HuntJournalService.journal(player);
		source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.hunt.journal.header")
				.withStyle(ChatFormatting.AQUA));
		if (entries.isEmpty()) {
			source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.hunt.journal.empty")
					.withStyle(ChatFormatting.GRAY));
			return 1;
		}
		for (PlayerStatisticProfile.HuntJournalEntry entry : entries) {
			// The switch expression must cover every HuntJournalEvent constant, so a new event
			// needs its own message key here or compilation fails.
			String eventKey = switch (entry.event()) {
				case SPAWN_ALERT -> "command.cobblemon_qol_suite.hunt.event.spawn_alert";
				case CAPTURE -> "command.cobblemon_qol_suite.hunt.event.capture";
				case KNOCKOUT -> "command.cobblemon_qol_suite.hunt.event.knockout";
			};
			// Ids that no longer resolve to a species are shown raw instead of failing.
			Component speciesName = PokemonTrackerService.resolveSpecies(entry.speciesId())
					.map(Species::getTranslatedName)
					.orElseGet(() -> Component.literal(entry.speciesId()));
			source.sendSystemMessage(Component.translatable(
					"command.cobblemon_qol_suite.hunt.journal.entry",
					Component.translatable(eventKey),
					speciesName
			).withStyle(ChatFormatting.GRAY));
		}
		// The result is the number of entries printed, or 1 when the journal is empty.
		return entries.size();
	}

	/**
	 * A blank id is how an any-species hunt is stored, matching the empty target that executeStart
	 * sets.
	 */
	private static Component targetName(String targetSpeciesId) {
		if (targetSpeciesId == null || targetSpeciesId.isBlank()) {
			return Component.translatable("command.cobblemon_qol_suite.hunt.target.any");
		}
		return PokemonTrackerService.resolveSpecies(targetSpeciesId)
				.map(Species::getTranslatedName)
				.orElseGet(() -> Component.literal(targetSpeciesId));
	}

	private static boolean requireEnabled(CommandSourceStack source) {
		if (HuntJournalService.isEnabled()) {
			return true;
		}
		source.sendFailure(Component.translatable("command.cobblemon_qol_suite.disabled"));
		return false;
	}
}
