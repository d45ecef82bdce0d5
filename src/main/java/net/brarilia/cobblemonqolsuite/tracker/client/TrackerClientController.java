/*
 * Turns a tracker chain payload from the server into one chat line for the local player.
 * handleChainMessage is the only entry point: it first checks the client setting, then that a
 * player exists, then picks brokenMessage or trackingMessage by the payload kind. Both builders
 * share displaySpeciesName, which turns a species id into a name, and value, which colours
 * numbers. The one piece of shared state is the static tracker client config, which
 * clientWantsChainMessages writes back on every call.
 */
package net.brarilia.cobblemonqolsuite.tracker.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.tracker.TrackerClientConfig;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerChainMessagePayload;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public final class TrackerClientController {
    private static final String KIND_TRACKING = "tracking";
    private static final String KIND_BROKEN = "broken";
    private static final String ACTION_CAPTURE = "capture";
    private static final String ACTION_KO = "ko";

    private TrackerClientController() {
    }

    public static void handleChainMessage(TrackerChainMessagePayload payload) {
        // A null payload or a disabled chat setting drops the message before the Minecraft
        // instance is touched.
        if (payload == null || !clientWantsChainMessages()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // There is no local player before joining a world, and sendSystemMessage needs one.
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        // Only the exact kind "broken" takes the broken path, so "tracking", an empty kind or any
        // unknown kind all render as a tracking message.
        Component message = KIND_BROKEN.equals(payload.kind)
                ? brokenMessage(payload)
                : trackingMessage(payload);
        minecraft.player.sendSystemMessage(message);
    }

    private static boolean clientWantsChainMessages() {
        // The config is re-read on every message. A null config becomes the defaults, and
        // otherwise whatever sanitize returns is used. The result is stored back so later reads
        // see the same object.
        TrackerClientConfig config = CobblemonQoLConfig.trackerClient == null
                ? TrackerClientConfig.createDefault()
                : CobblemonQoLConfig.trackerClient.sanitize();
        CobblemonQoLConfig.trackerClient = config;
        return config.showChainChatMessages;
    }

    private static Component trackingMessage(TrackerChainMessagePayload payload) {
        // Only "capture" selects capture wording, so "ko", an empty value or an unknown action all
        // get the KO keys.
        boolean capture = ACTION_CAPTURE.equals(payload.actionType);
        // The hover text is built line by line: title, species total, streak, a blank spacer, IV
        // boost, hidden ability chance and shiny boost. For example, with ivGuaranteedPerfect true
        // and ivAdditionalRolls 2, the IV line shows "31" in place of the roll count.
        MutableComponent hover = Component.empty()
                .append(Component.translatable(
                        capture
                                ? "message.cobblemon_qol_suite.tracker.hover.capture_title"
                                : "message.cobblemon_qol_suite.tracker.hover.ko_title",
                        displaySpeciesName(payload.speciesId)
                ).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("\n"))
                .append(Component.translatable(
                        capture
                                ? "message.cobblemon_qol_suite.tracker.hover.capture_species_total"
                                : "message.cobblemon_qol_suite.tracker.hover.ko_species_total",
                        value(payload.speciesTotal, ChatFormatting.AQUA)
                ).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n"))
                .append(Component.translatable(
                        capture
                                ? "message.cobblemon_qol_suite.tracker.hover.capture_streak"
                                : "message.cobblemon_qol_suite.tracker.hover.ko_streak",
                        value(payload.count, ChatFormatting.AQUA)
                ).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n"))
                .append(Component.literal("\n"))
                .append(Component.translatable(
                        "message.cobblemon_qol_suite.tracker.hover.iv_boost",
                        value(payload.ivSelectedStats, ChatFormatting.AQUA),
                        Component.literal(payload.ivGuaranteedPerfect ? "31" : Integer.toString(payload.ivAdditionalRolls))
                                .withStyle(ChatFormatting.AQUA),
                        Component.literal(payload.nextIvTierText).withStyle(ChatFormatting.WHITE)
                ).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n"))
                .append(Component.translatable(
                        "message.cobblemon_qol_suite.tracker.hover.hidden_ability",
                        Component.literal(payload.hiddenChanceText).withStyle(ChatFormatting.AQUA),
                        Component.literal(payload.nextHiddenTierText).withStyle(ChatFormatting.WHITE)
                ).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n"))
                .append(Component.translatable(
                        "message.cobblemon_qol_suite.tracker.hover.shiny_boost",
                        Component.literal(payload.shinyMultiplierText).withStyle(ChatFormatting.AQUA),
                        Component.literal(payload.nextShinyTierText).withStyle(ChatFormatting.WHITE)
                ).withStyle(ChatFormatting.GRAY));

        // copy() styles a new component instead of the species' translated name itself. The hover
        // is attached only to the species name, which turns gold when shiny.
        MutableComponent species = displaySpeciesName(payload.speciesId).copy()
                .withStyle(style -> style
                        .withColor(payload.shiny ? ChatFormatting.GOLD : ChatFormatting.WHITE)
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover)));

        // The visible line is the prefix, then the hoverable species, then the streak suffix
        // filled with count.
        return Component.empty()
                .append(Component.translatable(
                                capture
                                        ? "message.cobblemon_qol_suite.tracker.capture_chain.prefix"
                                        : "message.cobblemon_qol_suite.tracker.ko_chain.prefix")
                        .withStyle(ChatFormatting.WHITE))
                .append(species)
                .append(Component.translatable(
                        "message.cobblemon_qol_suite.tracker.message.streak_suffix",
                        payload.count
                ).withStyle(ChatFormatting.AQUA));
    }

    private static Component brokenMessage(TrackerChainMessagePayload payload) {
        // A null or blank reasonKey gives an empty reason and the template without a reason. The
        // reason is still passed as the fourth argument either way.
        Component reason = payload.reasonKey == null || payload.reasonKey.isBlank()
                ? Component.empty()
                : Component.translatable(payload.reasonKey);
        String key = payload.reasonKey == null || payload.reasonKey.isBlank()
                ? "message.cobblemon_qol_suite.tracker.broken"
                : "message.cobblemon_qol_suite.tracker.broken.with_reason";
        // Arguments are passed in a fixed order of species, action, count and reason, which the
        // translation templates index by position.
        return Component.translatable(
                        key,
                        displaySpeciesName(payload.speciesId).copy().withStyle(ChatFormatting.WHITE),
                        Component.translatable(actionTranslationKey(payload.actionType)).withStyle(ChatFormatting.AQUA),
                        value(payload.count, ChatFormatting.AQUA),
                        reason.copy().withStyle(ChatFormatting.WHITE)
                )
                .withStyle(ChatFormatting.WHITE);
    }

    private static Component displaySpeciesName(String speciesId) {
        // An id that PokemonSpecies does not know falls back to the raw id as literal text.
        Species species = PokemonSpecies.getByName(speciesId);
        return species != null ? species.getTranslatedName() : Component.literal(speciesId);
    }

    private static String actionTranslationKey(String actionType) {
        // Every action that is not "capture" maps to the KO action label.
        return ACTION_CAPTURE.equals(actionType)
                ? "message.cobblemon_qol_suite.tracker.action.capture"
                : "message.cobblemon_qol_suite.tracker.action.ko";
    }

    /**
     * Int fields such as ivSelectedStats widen to long here, so one helper formats all counts.
     */
    private static MutableComponent value(long value, ChatFormatting color) {
        return Component.literal(Long.toString(value)).withStyle(color);
    }
}
