// Stand-in for Minecraft's PackResources: the files of one resource or data pack.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {

    Set<String> getNamespaces(PackType type);

    /** Every file under <type>/<namespace>/<path>, named namespace:relative/path. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    @Override void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> { }
}
