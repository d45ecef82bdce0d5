/*
 * Carries a PcOrganizerHeldItemState object as a custom packet. It is encoded as JSON under the
 * state-sized limit of 524,288 characters.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemState;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerHeldStatePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerHeldStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_held_state"));
    /**
     * Encoding throws if the serialized state goes past STATE_CHARS, so the size of the state sets
     * whether it can be sent at all.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerHeldStatePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerHeldStatePayload.class, PcOrganizerPayloadJson.STATE_CHARS);

    /**
     * Non-null by default; the no-argument constructor yields an empty but encodable state.
     */
    public PcOrganizerHeldItemState state = new PcOrganizerHeldItemState();

    public PcOrganizerHeldStatePayload() {
    }

    public PcOrganizerHeldStatePayload(PcOrganizerHeldItemState state) {
        this.state = state;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
