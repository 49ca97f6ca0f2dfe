/*
 * Builds Veil render types for a given texture from two definitions in the ccatmos namespace: one
 * for colorable bodies, used by AtmoModel, and one for their glow, used by the renderer's glow
 * layer. Each call goes through VeilRenderType.get.
 */
package melnoro.core.client;

import foundry.veil.api.client.render.rendertype.VeilRenderType;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class AtmoRenderTypes {

    private static final ResourceLocation COLORABLE =
            ResourceLocation.fromNamespaceAndPath("ccatmos", "atmo_colorable");
    private static final ResourceLocation COLORABLE_GLOW =
            ResourceLocation.fromNamespaceAndPath("ccatmos", "atmo_colorable_glow");

    private AtmoRenderTypes() {
    }

    public static RenderType colorable(ResourceLocation texture) {
        return VeilRenderType.get(COLORABLE, texture);
    }

    public static RenderType colorableGlow(ResourceLocation texture) {
        return VeilRenderType.get(COLORABLE_GLOW, texture);
    }
}
