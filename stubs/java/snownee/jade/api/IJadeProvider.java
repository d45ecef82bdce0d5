// Stand-in for Jade's IJadeProvider: a provider's id, priority and whether it can be switched off.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();

    default int getDefaultPriority() { return 0; }

    default boolean isRequired() { return false; }
}
