/*
 * Renders a ComputerCraft terminal into an offscreen texture, runs a post-processing shader chain
 * over it, and draws the result as a quad at a screen position. One offscreen target is shared by
 * all effects and resized as needed. Chains, their last applied size and load failures are cached
 * per effect id string. render fetches the chain first, since a first load may shrink the shared
 * target to 1x1, and only then sizes the target for the terminal.
 */
package melnoro.core.postfx;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import dan200.computercraft.client.render.RenderTypes;
import dan200.computercraft.client.render.text.FixedWidthFontRenderer;
import dan200.computercraft.core.terminal.Terminal;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import melnoro.core.Atmos;

/**
 * Draws a terminal into an offscreen target, runs a post-processing chain over
 * it and blits the result to the screen at the given position.
 * Chains that fail to load are remembered and not retried.
 */
public final class PostEffectRenderer {

    /**
     * Keyed by the raw id string, so "crt" and "minecraft:crt" load as separate chains.
     */
    private static final Map<String, PostChain> LOADED_CHAINS = new HashMap<>();
    private static final Map<String, int[]> CHAIN_SIZES = new HashMap<>();
    /**
     * Nothing in this class removes entries, so a failed id is skipped from then on.
     */
    private static final Map<String, Boolean> FAILED = new HashMap<>();
    private static final ByteBufferBuilder SCRATCH_BUFFER = new ByteBufferBuilder(1024 * 128);

    private static @Nullable RenderTarget offscreen;
    private static int offscreenWidth = -1;
    private static int offscreenHeight = -1;


    private PostEffectRenderer() {
    }

    /**
     * Returns false and draws nothing when the effect's chain is unavailable; otherwise returns
     * true.
     */
    public static boolean render(PoseStack pose, String effectId, int screenX, int screenY, Terminal terminal, float partialTick) {
        PostChain chain = getOrLoadChain(effectId);
        if (chain == null) return false;
        
        // Pixel size plus a 2-pixel border on each side, matching the offset and margins given to
        // drawTerminal; a 51-column terminal is 51 font widths plus 4 pixels wide.
        int renderW = terminal.getWidth() * FixedWidthFontRenderer.FONT_WIDTH + 4;
        int renderH = terminal.getHeight() * FixedWidthFontRenderer.FONT_HEIGHT + 4;

        RenderTarget off = getOrCreateOffscreenTarget(renderW, renderH);
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();

        RenderSystem.disableScissor();
        off.setClearColor(0, 0, 0, 1);
        off.clear(Minecraft.ON_OSX);
        off.bindWrite(true);

        RenderSystem.backupProjectionMatrix();
        // Y runs downward from 0 to renderH. The -11000 shift puts z 0 at the middle of the 1000
        // to 21000 depth range.
        var cam = new Matrix4f().setOrtho(0, renderW, renderH, 0, 1000, 21000);
        RenderSystem.setProjectionMatrix(cam, VertexSorting.ORTHOGRAPHIC_Z);
        RenderSystem.getModelViewStack().pushMatrix().translation(0, 0, -11000);
        RenderSystem.applyModelViewMatrix();

        var bufferSource = MultiBufferSource.immediate(SCRATCH_BUFFER);
        PoseStack terminalPose = new PoseStack();
        VertexConsumer consumer = bufferSource.getBuffer(RenderTypes.TERMINAL);

        var emitter = FixedWidthFontRenderer.toVertexConsumer(terminalPose, consumer);

        // Draws at (2,2) with 2-pixel margins on every side so the border is filled too.
        FixedWidthFontRenderer.drawTerminal(emitter, 2f, 2f, terminal, 2f, 2f, 2f, 2f);
        // Flushes the terminal vertices into the offscreen target before it is unbound.
        bufferSource.endBatch();

        RenderSystem.getModelViewStack().popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
        off.unbindWrite();
        
        int[] dim = CHAIN_SIZES.get(effectId);
        // Resizing rebuilds the chain's internal targets, so it runs only on first use or when the
        // terminal size changes.
        if (dim == null || dim[0] != renderW || dim[1] != renderH) {
            chain.resize(renderW, renderH);
            CHAIN_SIZES.put(effectId, new int[] { renderW, renderH });
        }

        chain.process(partialTick);
        main.bindWrite(true);

        // Output is read from the chain's temp target named swap; without one, the offscreen
        // texture is drawn.
        RenderTarget finalTarget = chain.getTempTarget("swap");
        if (finalTarget == null) finalTarget = off;
        blitTexture(pose, finalTarget.getColorTextureId(), screenX, screenY, renderW, renderH);

        return true;
    }

    private static void blitTexture(PoseStack pose, int textureId, int screenX, int screenY, int width, int height) {
        RenderSystem.setShaderTexture(0, textureId);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Depth is neither tested nor written, so the quad covers what is there; both are restored
        // afterwards.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);

        Matrix4f matrix = pose.last().pose();

        // V is flipped because render target textures are stored bottom-up.
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // Screen top maps to V 1 and bottom to V 0, e.g. the top-left corner samples (0,1).
        builder.addVertex(matrix, screenX, screenY, 0).setUv(0, 1);
        builder.addVertex(matrix, screenX, screenY + height, 0).setUv(0, 0);
        builder.addVertex(matrix, screenX + width, screenY + height, 0).setUv(1, 0);
        builder.addVertex(matrix, screenX + width, screenY, 0).setUv(1, 1);
        BufferUploader.drawWithShader(builder.buildOrThrow());

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static @Nullable PostChain getOrLoadChain(String effectId) {
        if (Boolean.TRUE.equals(FAILED.get(effectId))) return null;
        PostChain existing = LOADED_CHAINS.get(effectId);
        if (existing != null) return existing;

        try {
            ResourceLocation id = ResourceLocation.parse(effectId);
            // Maps an id to its shader file, e.g. x:crt to x:shaders/post/crt.json.
            ResourceLocation shaderLoc = ResourceLocation.fromNamespaceAndPath(
                    id.getNamespace(), "shaders/post/" + id.getPath() + ".json");

            Minecraft mc = Minecraft.getInstance();
            // The chain is bound to the shared offscreen target. render resizes that target back
            // before drawing.
            RenderTarget placeholder = getOrCreateOffscreenTarget(1, 1);
            PostChain chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), placeholder, shaderLoc);
            LOADED_CHAINS.put(effectId, chain);
            return chain;
        } catch (Exception e) {
            Atmos.LOGGER.error("Failed to load post effect '{}': {}", effectId, e.toString());
            // Any error, including a malformed id, marks the id as failed so the load is not
            // retried.
            FAILED.put(effectId, true);
            return null;
        }
    }

    private static RenderTarget getOrCreateOffscreenTarget(int width, int height) {
        // Created on first call; later calls resize it only when the requested size differs from
        // the last one.
        if (offscreen == null) {
            offscreen = new TextureTarget(width, height, false, Minecraft.ON_OSX);
            offscreenWidth = width;
            offscreenHeight = height;
        } else if (offscreenWidth != width || offscreenHeight != height) {
            offscreen.resize(width, height, Minecraft.ON_OSX);
            offscreenWidth = width;
            offscreenHeight = height;
        }
        return offscreen;
    }
}
