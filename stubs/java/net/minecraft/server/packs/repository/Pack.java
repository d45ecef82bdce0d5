// Stand-in for Minecraft's Pack: an entry of the pack list that can be opened.
package net.minecraft.server.packs.repository;

import java.util.function.Supplier;
import net.minecraft.server.packs.PackResources;

public class Pack {
    private final String id;
    private final Supplier<PackResources> resources;

    public Pack(String id, Supplier<PackResources> resources) { this.id = id; this.resources = resources; }

    public String getId() { return id; }
    public PackResources open() { return resources.get(); }
}
