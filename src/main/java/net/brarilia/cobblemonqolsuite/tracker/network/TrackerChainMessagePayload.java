/*
 * Carries one chain notification to a client as a custom packet. It is encoded through the shared
 * JSON codec helper, with 8 * 1024 passed as its size argument. Its public mutable fields default
 * to empty strings so the client builders can use them without null checks.
 */
package net.brarilia.cobblemonqolsuite.tracker.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPayloadJson;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class TrackerChainMessagePayload implements CustomPacketPayload {
    /**
     * This id, cobblemon_qol_suite:tracker_chain_message, is what both sides register and match
     * this payload against.
     */
    public static final CustomPacketPayload.Type<TrackerChainMessagePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "cobblemon_qol_suite",
                    "tracker_chain_message"
            ));

    public static final StreamCodec<RegistryFriendlyByteBuf, TrackerChainMessagePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(
            TrackerChainMessagePayload.class,
            8 * 1024
    );

    /**
     * "broken" selects the broken message on the client, and any other value selects the tracking
     * message.
     */
    public String kind = "";
    public String actionType = "";
    public String speciesId = "";
    public boolean shiny;
    /**
     * count is the streak length shown in both messages, while speciesTotal appears only in the
     * hover.
     */
    public long count;
    public long speciesTotal;
    public int ivSelectedStats;
    public int ivAdditionalRolls;
    /**
     * When this is true the client shows 31 in place of ivAdditionalRolls.
     */
    public boolean ivGuaranteedPerfect;
    /**
     * The text fields below are shown as literals, not translated, so the sender must format them
     * already.
     */
    public String nextIvTierText = "";
    public String hiddenChanceText = "";
    public String nextHiddenTierText = "";
    public String shinyMultiplierText = "";
    public String nextShinyTierText = "";
    /**
     * This is a translation key, and null or blank means the broken message has no reason.
     */
    public String reasonKey = "";

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
