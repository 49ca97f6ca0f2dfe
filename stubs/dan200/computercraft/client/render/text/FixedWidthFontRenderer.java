// Stand-in for CC:Tweaked's FixedWidthFontRenderer: writes terminal quads (6x9 cells) to a vertex consumer.
package dan200.computercraft.client.render.text;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dan200.computercraft.core.terminal.Terminal;

import org.joml.Matrix4f;

public final class FixedWidthFontRenderer {
    public static final int FONT_WIDTH = 6;
    public static final int FONT_HEIGHT = 9;
    private static final int FULL_BRIGHT = 0xF000F0;

    private FixedWidthFontRenderer() {
    }

    public record QuadEmitter(Matrix4f poseMatrix, VertexConsumer consumer) {
    }

    public static QuadEmitter toVertexConsumer(PoseStack transform, VertexConsumer consumer) {
        return new QuadEmitter(transform.last().pose(), consumer);
    }

    public static void drawQuad(QuadEmitter emitter, float x, float y, float width, float height, float z, int colour, int light) {
        int a = colour >>> 24, r = colour >> 16 & 0xFF, g = colour >> 8 & 0xFF, b = colour & 0xFF;
        VertexConsumer c = emitter.consumer();
        c.addVertex(emitter.poseMatrix(), x, y, z).setColor(r, g, b, a).setUv(0, 0).setLight(light);
        c.addVertex(emitter.poseMatrix(), x, y + height, z).setColor(r, g, b, a).setUv(0, 1).setLight(light);
        c.addVertex(emitter.poseMatrix(), x + width, y + height, z).setColor(r, g, b, a).setUv(1, 1).setLight(light);
        c.addVertex(emitter.poseMatrix(), x + width, y, z).setColor(r, g, b, a).setUv(1, 0).setLight(light);
    }

    public static void drawEmptyTerminal(QuadEmitter emitter, float x, float y, float width, float height) {
        drawQuad(emitter, x, y, width, height, 0, 0xFF000000, FULL_BRIGHT);
    }

    /** The background with its margins, then a quad for each character that is not a space. */
    public static void drawTerminal(QuadEmitter emitter, float x, float y, Terminal terminal, float topMargin,
                                    float bottomMargin, float leftMargin, float rightMargin) {
        drawQuad(emitter, x - leftMargin, y - topMargin, terminal.getWidth() * FONT_WIDTH + leftMargin + rightMargin,
                terminal.getHeight() * FONT_HEIGHT + topMargin + bottomMargin, 0, 0xFF000000, FULL_BRIGHT);
        for (int row = 0; row < terminal.getHeight(); row++) {
            String line = terminal.getLine(row);
            for (int col = 0; col < line.length(); col++) {
                if (line.charAt(col) != ' ') {
                    // Each character is a plain light block, not its glyph from CC:Tweaked's font
                    // texture, and the terminal's colours and cursor are not drawn.
                    drawQuad(emitter, x + col * FONT_WIDTH, y + row * FONT_HEIGHT, FONT_WIDTH, FONT_HEIGHT, 0, 0xFFF0F0F0, FULL_BRIGHT);
                }
            }
        }
    }
}
