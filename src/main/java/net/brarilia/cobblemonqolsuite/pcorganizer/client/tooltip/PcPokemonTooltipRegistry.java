/*
 * Keeps the ordered list of tooltip line entries, each identified by id, with three defaults
 * registered when the class loads.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PcPokemonTooltipRegistry {
    /**
     * Replaced wholesale on each register with an immutable copy, so readers of entries() get a
     * stable snapshot without locking.
     */
    private static volatile List<PcPokemonTooltipEntry> entries = List.of();

    static {
        register(new PcPokemonTooltipEntry("ivs", cfg -> cfg.ivs, pokemon -> true,
                PokemonTooltipFormatter::ivs));
        register(new PcPokemonTooltipEntry("original_trainer", cfg -> cfg.originalTrainer,
                PokemonTooltipFormatter::hasOriginalTrainer,
                PokemonTooltipFormatter::originalTrainer));
        // The moves line has no config switch and depends only on whether the Pokémon has moves.
        register(new PcPokemonTooltipEntry("moves", cfg -> true,
                PokemonTooltipFormatter::hasMoves, PokemonTooltipFormatter::moves));
    }

    private PcPokemonTooltipRegistry() {}

    public static synchronized void register(PcPokemonTooltipEntry entry) {
        Objects.requireNonNull(entry, "entry");
        // Registering an id that already exists is silently ignored, so the first entry for an id
        // wins and keeps its position.
        if (entries.stream().anyMatch(existing -> existing.id().equals(entry.id()))) return;
        List<PcPokemonTooltipEntry> updated = new ArrayList<>(entries);
        updated.add(entry);
        entries = List.copyOf(updated);
    }

    public static List<PcPokemonTooltipEntry> entries() { return entries; }
}
