// Stand-in for Minecraft's ResourceManager: finds a resource by id across the loaded packs.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);
}
