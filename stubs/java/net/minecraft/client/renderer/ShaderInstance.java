// Stand-in for Minecraft's ShaderInstance: a named core shader whose JSON is read through the resource manager (nothing compiled).
package net.minecraft.client.renderer;

import com.google.gson.JsonParser;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(ResourceManager provider, String name, VertexFormat format) throws IOException {
        this.name = name;
        ResourceLocation json = ResourceLocation.withDefaultNamespace("shaders/core/" + name + ".json");
        try (Reader reader = new InputStreamReader(provider.getResource(json).orElseThrow(() -> new FileNotFoundException(json.toString())).open(), StandardCharsets.UTF_8)) {
            // The JSON is parsed and then dropped; the game also loads, compiles and links the
            // shader programs it names.
            JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
    ShaderInstance(String name) { this.name = name; }

    public String getName() { return name; }
    public void close() {}
}
