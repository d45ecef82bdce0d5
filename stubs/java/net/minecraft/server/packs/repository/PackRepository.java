// Stand-in for Minecraft's PackRepository: the server's available and selected packs.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
    private final List<Pack> available = new ArrayList<>();
    private final List<Pack> selected = new ArrayList<>();

    /** Adds a pack to the list and selects it, as an enabled world datapack is. */
    public void addSelected(Pack pack) { available.add(pack); selected.add(pack); }

    public Collection<Pack> getAvailablePacks() { return List.copyOf(available); }
    public Collection<Pack> getSelectedPacks() { return List.copyOf(selected); }
    public Collection<String> getSelectedIds() { return selected.stream().map(Pack::getId).toList(); }
}
