// Stand-in for Minecraft's Resource: one file found by a resource manager, opened as a stream.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL file;

    public Resource(URL file) { this.file = file; }

    public InputStream open() throws IOException { return file.openStream(); }
}
