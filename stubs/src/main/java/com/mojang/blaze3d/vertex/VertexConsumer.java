// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: receives the vertices a renderer
// emits; the stand-in's recorder (SubmitNodeStorage) keeps them.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    /** Transforms the point by the pose before emitting it. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(p.x, p.y, p.z);
    }
}
