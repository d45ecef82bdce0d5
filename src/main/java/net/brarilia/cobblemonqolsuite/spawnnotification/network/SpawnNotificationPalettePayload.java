/*
 * Carries the five highlight colours of a PcBoxHighlightServerPalette from server to client as
 * plain ints. The extra constructor and palette() convert between this payload and the palette
 * record.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification.network;

import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightServerPalette;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpawnNotificationPalettePayload(int shinyRgb, int legendaryRgb, int mythicalRgb, int ultraBeastRgb, int paradoxRgb)
		implements CustomPacketPayload {
	public static final Type<SpawnNotificationPalettePayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "spawn_notification_palette")
	);
	public static final StreamCodec<RegistryFriendlyByteBuf, SpawnNotificationPalettePayload> STREAM_CODEC = StreamCodec.of(
			SpawnNotificationPalettePayload::write,
			SpawnNotificationPalettePayload::read
	);

	/**
	 * Keeps only the low 24 RGB bits, including for values read off the network, since read goes
	 * through this constructor. For example, 0xFF112233 becomes 0x112233.
	 */
	public SpawnNotificationPalettePayload {
		shinyRgb &= 0xFFFFFF;
		legendaryRgb &= 0xFFFFFF;
		mythicalRgb &= 0xFFFFFF;
		ultraBeastRgb &= 0xFFFFFF;
		paradoxRgb &= 0xFFFFFF;
	}

	public SpawnNotificationPalettePayload(PcBoxHighlightServerPalette palette) {
		this(palette.shinyRgb(), palette.legendaryRgb(), palette.mythicalRgb(), palette.ultraBeastRgb(), palette.paradoxRgb());
	}

	/**
	 * Builds a new palette from the masked values, so the client never sees bits above 0xFFFFFF.
	 */
	public PcBoxHighlightServerPalette palette() {
		return new PcBoxHighlightServerPalette(shinyRgb, legendaryRgb, mythicalRgb, ultraBeastRgb, paradoxRgb);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * Writes five ints in the order shiny, legendary, mythical, ultra beast, paradox. read must
	 * consume them in the same order, or colours swap between categories.
	 */
	private static void write(RegistryFriendlyByteBuf buffer, SpawnNotificationPalettePayload payload) {
		buffer.writeInt(payload.shinyRgb);
		buffer.writeInt(payload.legendaryRgb);
		buffer.writeInt(payload.mythicalRgb);
		buffer.writeInt(payload.ultraBeastRgb);
		buffer.writeInt(payload.paradoxRgb);
	}

	private static SpawnNotificationPalettePayload read(RegistryFriendlyByteBuf buffer) {
		return new SpawnNotificationPalettePayload(
				buffer.readInt(),
				buffer.readInt(),
				buffer.readInt(),
				buffer.readInt(),
				buffer.readInt()
		);
	}
}
