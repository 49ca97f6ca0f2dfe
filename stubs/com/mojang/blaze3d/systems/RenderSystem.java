// Stand-in for Mojang's RenderSystem: GL state calls, which do nothing here; the model-view stack is a
// real joml stack.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);

    private RenderSystem() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
    }

    public static void disableScissor() {
    }

    public static void backupProjectionMatrix() {
    }

    public static void restoreProjectionMatrix() {
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
    }

    public static void setShaderTexture(int unit, int textureId) {
    }

    /**
     * The supplier is never invoked here, while Minecraft's RenderSystem calls it to set the
     * active shader.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void disableDepthTest() {
    }

    public static void enableDepthTest() {
    }

    public static void depthMask(boolean mask) {
    }
}
