/*
 * Carries a PcOrganizerExportData object as a custom packet. It is encoded as JSON under the
 * largest of the codec limits, so whole exports can fit in one packet.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportData;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerExportDataPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerExportDataPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_export_data"));
    /**
     * EXPORT_CHARS is 786,432 characters; encoding a larger export throws instead of sending.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerExportDataPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerExportDataPayload.class, PcOrganizerPayloadJson.EXPORT_CHARS);

    /**
     * Non-null by default, so the no-argument constructor yields an encodable empty export.
     */
    public PcOrganizerExportData data = new PcOrganizerExportData();

    public PcOrganizerExportDataPayload() {
    }

    public PcOrganizerExportDataPayload(PcOrganizerExportData data) {
        this.data = data;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
