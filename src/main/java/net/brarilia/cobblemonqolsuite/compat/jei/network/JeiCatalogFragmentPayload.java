/*
 * Network payload carrying one chunk of a catalog of one kind: drops, evolution items or spawns.
 * Each chunk is tagged with a generation and its index and total, so the receiver can place it.
 * Only the list that matches kind is serialized, and on read the other two come back empty. The
 * wire order is kind, generation, index, total, entry count, then that many entries. Both write
 * and read reject more than 24 entries.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.network;

import java.util.ArrayList;
import java.util.List;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class JeiCatalogFragmentPayload implements CustomPacketPayload {
    public static final Type<JeiCatalogFragmentPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "jei_catalog_fragment"));
    public static final StreamCodec<RegistryFriendlyByteBuf, JeiCatalogFragmentPayload> STREAM_CODEC = StreamCodec.of(JeiCatalogFragmentPayload::write, JeiCatalogFragmentPayload::read);
    /**
     * Selects which of the three lists is written and which one read fills.
     */
    public final JeiCatalogData.Kind kind;
    public final long generation;
    public final int index;
    public final int total;
    public final List<JeiCatalogData.PokemonDropsRecipe> drops;
    public final List<JeiCatalogData.EvolutionItemRecipe> evolutions;
    public final List<JeiCatalogData.SpawnInfoRecipe> spawns;

    public JeiCatalogFragmentPayload(JeiCatalogData.Kind kind, long generation, int index, int total, List<JeiCatalogData.PokemonDropsRecipe> drops, List<JeiCatalogData.EvolutionItemRecipe> evolutions, List<JeiCatalogData.SpawnInfoRecipe> spawns) {
        this.kind = kind;
        this.generation = generation;
        this.index = index;
        this.total = total;
        // Null lists become empty copies, so write can call size without null checks.
        this.drops = drops == null ? List.of() : List.copyOf(drops);
        this.evolutions = evolutions == null ? List.of() : List.copyOf(evolutions);
        this.spawns = spawns == null ? List.of() : List.copyOf(spawns);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    private static void write(RegistryFriendlyByteBuf buffer, JeiCatalogFragmentPayload payload) {
        buffer.writeEnum(payload.kind);
        buffer.writeLong(payload.generation);
        buffer.writeVarInt(payload.index);
        buffer.writeVarInt(payload.total);
        // Lists that do not match kind are not written, so any entries in them are lost in
        // transit.
        switch (payload.kind) {
            case POKEMON_DROPS -> {
                // Throws IllegalArgumentException past 24 entries; the header fields are already
                // in the buffer by then.
                validateFragmentSize(payload.drops.size());
                buffer.writeVarInt(payload.drops.size());
                for (int index = 0; index < payload.drops.size(); index++) JeiCatalogData.writeDropRecipe(buffer, payload.drops.get(index));
            }
            case EVOLUTION_ITEMS -> {
                validateFragmentSize(payload.evolutions.size());
                buffer.writeVarInt(payload.evolutions.size());
                for (int index = 0; index < payload.evolutions.size(); index++) JeiCatalogData.writeEvolutionRecipe(buffer, payload.evolutions.get(index));
            }
            case POKEMON_SPAWNS -> {
                validateFragmentSize(payload.spawns.size());
                buffer.writeVarInt(payload.spawns.size());
                for (int index = 0; index < payload.spawns.size(); index++) JeiCatalogData.writeSpawnRecipe(buffer, payload.spawns.get(index));
            }
        }
    }

    private static JeiCatalogFragmentPayload read(RegistryFriendlyByteBuf buffer) {
        // Fields are read in exactly the order write emits them.
        JeiCatalogData.Kind kind = buffer.readEnum(JeiCatalogData.Kind.class);
        long generation = buffer.readLong();
        int index = buffer.readVarInt();
        int total = buffer.readVarInt();
        int count = buffer.readVarInt();
        // The count is checked before any entry is read, so a malformed count cannot drive the
        // loop past 24 reads.
        validateFragmentSize(count);
        List<JeiCatalogData.PokemonDropsRecipe> drops = new ArrayList<>();
        List<JeiCatalogData.EvolutionItemRecipe> evolutions = new ArrayList<>();
        List<JeiCatalogData.SpawnInfoRecipe> spawns = new ArrayList<>();
        for (int entryIndex = 0; entryIndex < count; entryIndex++) {
            switch (kind) {
                case POKEMON_DROPS -> drops.add(JeiCatalogData.readDropRecipe(buffer));
                case EVOLUTION_ITEMS -> evolutions.add(JeiCatalogData.readEvolutionRecipe(buffer));
                case POKEMON_SPAWNS -> spawns.add(JeiCatalogData.readSpawnRecipe(buffer));
            }
        }
        return new JeiCatalogFragmentPayload(kind, generation, index, total, drops, evolutions, spawns);
    }

    /**
     * The accepted range is 0 to 24 inclusive.
     */
    private static void validateFragmentSize(int count) { if (count < 0 || count > 24) throw new IllegalArgumentException("Invalid JEI catalog fragment size: " + count); }
}
