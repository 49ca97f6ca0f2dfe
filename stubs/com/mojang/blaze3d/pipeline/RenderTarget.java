// Stand-in for Mojang's RenderTarget: an offscreen image of a size; nothing is drawn into it.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextTextureId = 1;
    public int width;
    public int height;
    private final int colorTextureId = nextTextureId++;

    protected RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
    }

    public void clear(boolean onOsx) {
    }

    public void bindWrite(boolean setViewport) {
    }

    public void unbindWrite() {
    }

    /**
     * Ids come from a counter starting at 1, not from OpenGL as in Minecraft.
     */
    public int getColorTextureId() {
        return colorTextureId;
    }

    public void resize(int width, int height, boolean onOsx) {
        this.width = width;
        this.height = height;
    }
}
