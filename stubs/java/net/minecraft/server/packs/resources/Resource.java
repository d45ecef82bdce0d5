// Stand-in for Minecraft's Resource: one file found by a resource manager.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String sourcePackId;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) { this.sourcePackId = sourcePackId; this.streamSupplier = streamSupplier; }

    public String sourcePackId() { return sourcePackId; }
    public InputStream open() throws IOException { return streamSupplier.get(); }
}
