/*
 * Sends one open flag as a small JSON custom packet limited to 512 characters.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerHeldOpenPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerHeldOpenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_held_open"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerHeldOpenPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerHeldOpenPayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    /**
     * Defaults to true, so a payload built without touching this field carries true. The class's
     * implicit no-argument constructor lets JSON lacking the field decode to true as well.
     */
    public boolean open = true;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
