// Stand-in for Minecraft's VertexConsumer: accepts vertices and draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer NOOP = new VertexConsumer() {};

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { return this; }
    default VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    default VertexConsumer setColor(float r, float g, float b, float a) { return this; }
    default VertexConsumer setColor(int argb) { return this; }
    default VertexConsumer setLight(int light) { return this; }
}
