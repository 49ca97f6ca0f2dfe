/*
 * Renders the pocket computer item as a flat terminal inside a textured frame with a status light,
 * using cached sync data for the stack's computer id. renderItem looks up the cache and falls back
 * to the OFF state and the default terminal size when there is no entry. It then sets a pose that
 * fits the framed area into the item, draws the border through drawBorder and quad, then a post
 * effect or the plain terminal, and finally the light. A single shared INSTANCE is exposed, and
 * the constructor is private.
 */
package melnoro.core.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dan200.computercraft.client.render.ItemMapLikeRenderer;
import dan200.computercraft.client.render.RenderTypes;
import dan200.computercraft.client.render.text.FixedWidthFontRenderer;
import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import melnoro.core.computer.pc.PocketPCRuntime;
import melnoro.core.item.pc.UpgradablePocketComputerItem;
import melnoro.core.postfx.PostEffectRenderer;

/** 3D model renderer for the upgradable pocket computer item. */
public class PocketPCItemRenderer extends ItemMapLikeRenderer {

    public static final PocketPCItemRenderer INSTANCE = new PocketPCItemRenderer();

    /** Custom border texture: 3x3 grid of 12px cells. */
    private static final ResourceLocation BORDER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "ccatmos", "textures/item/upgradable/pocket_computer_border.png");
    private static final int TEX_SIZE    = 36; // texture size in pixels
    private static final int TEX_BORDER  = 12;  // border cell size in texture pixels
    /**
     * TEX_UNIT turns texture pixels into UV coordinates, so a 12px cell is 1/3 of the texture.
     */
    private static final float TEX_UNIT  = 1f / TEX_SIZE;

    /**
     * BORDER is the frame width, in terminal pixels, added on every side of the render area.
     */
    private static final int BORDER     = 12;
    private static final int LIGHT_SIZE = 6;

    private PocketPCItemRenderer() {}

    @Override
    protected void renderItem(PoseStack pose, MultiBufferSource bufferSource,
                               ItemStack stack, int light) {

        // A negative id skips the lookup, so the item renders as an empty, unlit terminal.
        int computerId = UpgradablePocketComputerItem.getComputerId(stack);
        // Fetch cached state/terminal from client-side network cache
        PocketPCClientCache.Entry cached = computerId >= 0
            ? PocketPCClientCache.get(computerId)
            : null;

        NetworkedTerminal serverTerm = cached != null ? cached.terminal() : null;
        ComputerState state          = cached != null ? cached.state()    : ComputerState.OFF;
        String postEffect            = cached != null ? cached.postEffect() : null;

        int termW = serverTerm != null ? serverTerm.getWidth()  : PocketPCRuntime.TERMINAL_SIZE.width();
        int termH = serverTerm != null ? serverTerm.getHeight() : PocketPCRuntime.TERMINAL_SIZE.height();

        // Render area = terminal pixels + 2px margin on each side
        int renderW = AtmosTerminalWidget.getWidth(termW);
        int renderH = AtmosTerminalWidget.getHeight(termH);

        pose.pushPose();
        // Two 180° turns about Y and Z together equal one 180° turn about X, which flips y and z
        // so y grows downward as in screen space.
        pose.mulPose(Axis.YP.rotationDegrees(180f));
        pose.mulPose(Axis.ZP.rotationDegrees(180f));
        pose.scale(0.5f, 0.5f, 0.5f);

        // The longer framed side, with 8 extra units of height, is scaled to 0.75 units; for
        // renderW=100 and renderH=80, max(124, 112)=124 gives a scale of 0.75/124.
        float size = 0.75f / Math.max(renderW + BORDER*2, renderH + BORDER*2 + 8);
        pose.scale(size, size, -1f);
        // Shifting by half the render size centres the terminal, not the whole frame, on the
        // origin.
        pose.translate(-0.5 * renderW, -0.5 * renderH, 0);

        // Border drawn first, behind the terminal
        drawBorder(pose, bufferSource, light, renderW, renderH);

        boolean skipFallback = false;
        // A post effect is only tried when both a terminal and an effect name are cached;
        // skipFallback becomes true only if PostEffectRenderer reports that it drew.
        if (serverTerm != null && postEffect != null) {
            skipFallback = PostEffectRenderer.render(
                pose, postEffect, 0, 0, serverTerm,
                Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false)
            );
        }

        VertexConsumer term = bufferSource.getBuffer(RenderTypes.TERMINAL);
        FixedWidthFontRenderer.QuadEmitter emitter =
            FixedWidthFontRenderer.toVertexConsumer(pose, term);

        if (!skipFallback) {
            // With no cached terminal, the whole render area is filled as an empty terminal.
            if (serverTerm == null) {
                FixedWidthFontRenderer.drawEmptyTerminal(
                    emitter, 0, 0, renderW, renderH
                );
            } else {
                // Draw inside the 2px margin
                FixedWidthFontRenderer.drawTerminal(
                    emitter, 2, 2, serverTerm, 2, 2, 2, 2
                );
            }
        }

        // The switch covers all three states, so each state has exactly one light colour.
        int lightColour = switch (state) {
            case OFF      -> 0xFF202020;
            case ON       -> 0xFF3FA9F5;
            case BLINKING -> 0xFFFFD23F;
        };

        // The light is 6px square, right-aligned to the terminal edge, and spans renderH+4 to
        // renderH+10, inside the 12px bottom border band.
        FixedWidthFontRenderer.drawQuad(
            emitter, renderW - LIGHT_SIZE, renderH + BORDER - LIGHT_SIZE - 2,
            LIGHT_SIZE, LIGHT_SIZE, 0, lightColour, light
        );

        pose.popPose();
    }

    /** Draw a 9-slice border using the custom texture at TEX_BORDER pixel intervals. */
    private static void drawBorder(PoseStack pose, MultiBufferSource bufferSource,
                                    int light, int renderW, int renderH) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.text(BORDER_TEXTURE));
        Matrix4f matrix = pose.last().pose();

        // The inner corners work out to (0,0) and (renderW,renderH), so the frame wraps exactly
        // around the terminal area.
        float x0 = -BORDER,          y0 = -BORDER;
        float x1 = renderW + BORDER,  y1 = renderH + BORDER;
        float xI0 = x0 + BORDER,      yI0 = y0 + BORDER;
        float xI1 = x1 - BORDER,      yI1 = y1 - BORDER;

        // Column/row boundaries in UV space using actual texture cell size
        float mid  = TEX_BORDER * TEX_UNIT;     // = 1/3
        // Each border cell maps to the matching third of the texture, and the edge quads stretch
        // the middle third across the full width or height.
        float high = (TEX_SIZE - TEX_BORDER) * TEX_UNIT; // = 2/3

        // 8 border quads; the middle cell is skipped
        // corners
        quad(matrix, consumer, light, x0,  y0,  xI0, yI0, 0,    0,    mid, mid);
        quad(matrix, consumer, light, xI1, y0,  x1,  yI0, high, 0,    1,   mid);
        quad(matrix, consumer, light, x0,  yI1, xI0, y1,  0,    high, mid, 1);
        quad(matrix, consumer, light, xI1, yI1, x1,  y1,  high, high, 1,   1);
        // top/bottom edges
        quad(matrix, consumer, light, xI0, y0,  xI1, yI0, mid,  0,    high, mid);
        quad(matrix, consumer, light, xI0, yI1, xI1, y1,  mid,  high, high, 1);
        // left/right edges
        quad(matrix, consumer, light, x0,  yI0, xI0, yI1, 0,    mid,  mid,  high);
        quad(matrix, consumer, light, xI1, yI0, x1,  yI1, high, mid,  1,    high);
    }

    private static void quad(Matrix4f matrix, VertexConsumer v, int light,
                              float x0, float y0, float x1, float y1,
                              float u0, float v0, float u1, float v1) {
        // Vertices go x0y0, x0y1, x1y1, x1y0 around the quad; the opaque white colour leaves the
        // texture colours unchanged.
        v.addVertex(matrix, x0, y0, 0).setColor(255, 255, 255, 255).setUv(u0, v0).setLight(light);
        v.addVertex(matrix, x0, y1, 0).setColor(255, 255, 255, 255).setUv(u0, v1).setLight(light);
        v.addVertex(matrix, x1, y1, 0).setColor(255, 255, 255, 255).setUv(u1, v1).setLight(light);
        v.addVertex(matrix, x1, y0, 0).setColor(255, 255, 255, 255).setUv(u1, v0).setLight(light);
    }
}
