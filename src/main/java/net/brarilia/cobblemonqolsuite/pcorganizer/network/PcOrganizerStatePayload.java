/*
 * Carries a PcOrganizerStateSnapshot under the pc_organizer_state id through the shared JSON codec
 * with 524288 as its size argument. The constructor that takes a snapshot does not store it
 * directly. It passes it through slimSnapshot, which works on the object returned by
 * PcOrganizerJson.copy and strips per-profile detail from it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;

import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.ProfileValidationSnapshot;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerStatePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerStatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerStatePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerStatePayload.class, 524288);

    public PcOrganizerStateSnapshot snapshot = new PcOrganizerStateSnapshot();

    public PcOrganizerStatePayload() {}
    public PcOrganizerStatePayload(PcOrganizerStateSnapshot snapshot) {
        // Only this constructor slims; the no-argument one keeps a default empty snapshot.
        this.snapshot = slimSnapshot(snapshot);
    }

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    // Copies the snapshot and drops validation reports and living dex placements before sending.
    private static PcOrganizerStateSnapshot slimSnapshot(PcOrganizerStateSnapshot source) {
        // A null source yields a new empty snapshot instead of a copy.
        PcOrganizerStateSnapshot copy = source == null ? new PcOrganizerStateSnapshot() : PcOrganizerJson.copy(source, PcOrganizerStateSnapshot.class);
        // A null copy result also falls back to an empty snapshot, while a copy without a profile
        // list is returned unchanged.
        if (copy == null || copy.profiles == null) return copy == null ? new PcOrganizerStateSnapshot() : copy;
        for (PcOrganizerProfileState state : copy.profiles) {
            // Null entries are skipped but stay in the list.
            if (state == null) continue;
            if (state.profile != null) {
                // Sets a default validation object rather than null.
                state.profile.validation = ProfileValidationSnapshot.createDefault();
            }
            if (state.resolved != null && state.resolved.livingDexLayout != null) {
                // Empties the placements while keeping the layout object itself.
                state.resolved.livingDexLayout.placements = new ArrayList<>();
            }
        }
        return copy;
    }
}
