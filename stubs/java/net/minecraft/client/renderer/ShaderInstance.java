// Stand-in for Minecraft's ShaderInstance: a named shader program (nothing compiled).
package net.minecraft.client.renderer;

import java.io.IOException;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.server.packs.resources.ResourceManager;

public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(ResourceManager provider, String name, VertexFormat format) throws IOException { this.name = name; }
    ShaderInstance(String name) { this.name = name; }

    public String getName() { return name; }
    public void close() {}
}
