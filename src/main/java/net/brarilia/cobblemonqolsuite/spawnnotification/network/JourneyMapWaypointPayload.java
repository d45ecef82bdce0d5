/*
 * Network message telling a client to create or remove the JourneyMap waypoint tied to one Pokémon
 * id, carrying the waypoint as an encoded string. The create and remove factories build it, and
 * STREAM_CODEC writes and reads the fields in a fixed order.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification.network;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.spawnnotification.JourneyMapLinkPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record JourneyMapWaypointPayload(Action action, UUID pokemonId, String encodedWaypoint) implements CustomPacketPayload {
	public static final Type<JourneyMapWaypointPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "journeymap_waypoint"));
	public static final StreamCodec<RegistryFriendlyByteBuf, JourneyMapWaypointPayload> STREAM_CODEC = StreamCodec.of(
		JourneyMapWaypointPayload::write,
		JourneyMapWaypointPayload::read
	);

	/**
	 * Nulls become REMOVE, a zero UUID and an empty string, so write never receives a null field.
	 */
	public JourneyMapWaypointPayload {
		action = action == null ? Action.REMOVE : action;
		pokemonId = pokemonId == null ? new UUID(0L, 0L) : pokemonId;
		encodedWaypoint = encodedWaypoint == null ? "" : encodedWaypoint;
	}

	/**
	 * Unlike remove, this factory needs a non-null waypoint because encode is called on it
	 * directly.
	 */
	public static JourneyMapWaypointPayload create(UUID pokemonId, JourneyMapLinkPayload waypoint) {
		return new JourneyMapWaypointPayload(Action.CREATE, pokemonId, waypoint.encode());
	}

	public static JourneyMapWaypointPayload remove(UUID pokemonId, JourneyMapLinkPayload waypoint) {
		return new JourneyMapWaypointPayload(Action.REMOVE, pokemonId, waypoint == null ? "" : waypoint.encode());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * writeEnum sends the ordinal, so reordering Action changes the wire format. The encoded
	 * waypoint is capped at 8192 characters on both sides, and a longer one makes encoding fail.
	 */
	private static void write(RegistryFriendlyByteBuf buffer, JourneyMapWaypointPayload payload) {
		buffer.writeEnum(payload.action);
		buffer.writeUUID(payload.pokemonId);
		buffer.writeUtf(payload.encodedWaypoint, 8192);
	}

	private static JourneyMapWaypointPayload read(RegistryFriendlyByteBuf buffer) {
		return new JourneyMapWaypointPayload(buffer.readEnum(Action.class), buffer.readUUID(), buffer.readUtf(8192));
	}

	public enum Action {
		CREATE,
		REMOVE
	}
}
