// Stand-in for Minecraft's GameRenderer: the shaders it hands out; the stand-in has none loaded.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

public class GameRenderer {
    @Nullable
    public static ShaderInstance getPositionTexShader() {
        return null;
    }
}
