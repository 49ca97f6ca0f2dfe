// Stand-in for GeckoLib's AutoGlowingTexture: names the glow mask that goes with a texture.
package software.bernie.geckolib.cache.texture;

import net.minecraft.resources.ResourceLocation;

public final class AutoGlowingTexture {
    private AutoGlowingTexture() {
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation baseResource) {
        String path = baseResource.getPath();
        int dot = path.lastIndexOf('.');
        return baseResource.withPath(dot < 0 ? path + "_glowmask" : path.substring(0, dot) + "_glowmask" + path.substring(dot));
    }
}
