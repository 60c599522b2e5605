// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeStorage: records each submitted
// node with its pose; custom geometry is run at once and its vertices and colours are kept.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** One submission: what was drawn, the pose it was drawn with, and the vertices emitted. */
    public record Node(String kind, String what, Matrix4f pose, List<Vector3f> vertices, List<Integer> colors) {
        @Override
        public String toString() {
            StringBuilder out = new StringBuilder(kind).append(' ').append(what);
            for (int i = 0; i < vertices.size(); i++) {
                Vector3f v = vertices.get(i);
                out.append(String.format(" (%.3f, %.3f, %.3f", v.x, v.y, v.z));
                if (i < colors.size()) out.append(String.format(" #%08X", colors.get(i)));
                out.append(')');
            }
            return out.toString();
        }
    }

    public final List<Node> nodes = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Node node = new Node("geometry", renderType.toString(), new Matrix4f(poseStack.last().pose()), new ArrayList<>(), new ArrayList<>());
        nodes.add(node);
        // The renderer runs at once against a consumer that records only positions and colours,
        // while the real storage keeps the node for a later render pass.
        renderer.render(poseStack.last().copy(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                node.vertices().add(new Vector3f(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                node.colors().add(argb);
                return this;
            }
        });
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int light, int overlay, int outlineColor) {
        // Light, overlay and outline colour are ignored and no item model is resolved; only the
        // count, item, context and transformed origin are kept.
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        Vector3f origin = pose.transformPosition(0, 0, 0, new Vector3f());
        nodes.add(new Node("item", stack.getCount() + "x " + stack.getItem() + " " + displayContext, pose,
                new ArrayList<>(List.of(origin)), new ArrayList<>()));
    }

    public String dump() {
        StringBuilder out = new StringBuilder();
        for (Node node : nodes) out.append(node).append('\n');
        return out.toString();
    }
}
