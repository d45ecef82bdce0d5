// Stand-in for Minecraft's MultiBufferSource: hands out no-op vertex consumers; ending a batch sets up and clears each used render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate() { return new BufferSource(); }

    class BufferSource implements MultiBufferSource {
        private final Set<RenderType> pending = new LinkedHashSet<>();

        public VertexConsumer getBuffer(RenderType type) { pending.add(type); return VertexConsumer.NOOP; }
        public void endBatch() { for (RenderType t : pending.toArray(new RenderType[0])) endBatch(t); }
        public void endBatch(RenderType type) {
            if (!pending.remove(type)) return;
            type.setupRenderState();
            type.clearRenderState();
        }
    }
}
