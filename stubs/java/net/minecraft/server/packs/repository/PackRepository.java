// Stand-in for Minecraft's PackRepository: the server's selected packs.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
    private final List<Pack> selected = new ArrayList<>();

    public Collection<Pack> getSelectedPacks() { return List.copyOf(selected); }
    public Collection<String> getSelectedIds() { return selected.stream().map(Pack::getId).toList(); }
}
