// Stand-in for Veil's VeilRenderType: a render type defined by id in a resource pack.
package foundry.veil.api.client.render.rendertype;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class VeilRenderType {
    private VeilRenderType() {
    }

    /** Null without a definition in assets/<namespace>/pinwheel/rendertypes/<path>.json. */
    @Nullable
    public static RenderType get(ResourceLocation id, ResourceLocation... textures) {
        if (VeilRenderType.class.getResource("/assets/" + id.getNamespace() + "/pinwheel/rendertypes/" + id.getPath() + ".json") == null) return null;
        return new RenderType(id.toString(), textures.length > 0 ? textures[0] : null);
    }
}
