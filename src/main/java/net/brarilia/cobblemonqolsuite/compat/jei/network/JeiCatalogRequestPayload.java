/*
 * Payload with no body, used as a catalog request: its codec writes nothing, and read returns a
 * fresh instance. Only the TYPE identifier distinguishes it on the wire.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class JeiCatalogRequestPayload implements CustomPacketPayload {
    /**
     * The channel id under which this empty request is sent and matched.
     */
    public static final Type<JeiCatalogRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "jei_catalog_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, JeiCatalogRequestPayload> STREAM_CODEC = StreamCodec.of(
        (buffer, payload) -> {},
        buffer -> new JeiCatalogRequestPayload()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
