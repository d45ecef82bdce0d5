/*
 * Reports a click on an inventory slot within a held-item session. It carries the session, a
 * version number, the slot and the mouse button, all encoded as JSON under the 512-character cap.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerHeldInventoryClickPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerHeldInventoryClickPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_held_inventory_click"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerHeldInventoryClickPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerHeldInventoryClickPayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    public UUID sessionId;
    /**
     * Like the other int fields, this reads as 0 when the sender leaves it unset.
     */
    public int expectedVersion;
    /**
     * Refers to a slot in the inventory, and button to the mouse button used for the click.
     */
    public int inventorySlot;
    public int button;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
