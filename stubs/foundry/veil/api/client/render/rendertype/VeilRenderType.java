// Stand-in for Veil's VeilRenderType: a render type defined by id in a resource pack.
package foundry.veil.api.client.render.rendertype;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class VeilRenderType {
    private VeilRenderType() {
    }

    public static RenderType get(ResourceLocation id, ResourceLocation... textures) {
        return new RenderType(id.toString(), textures.length > 0 ? textures[0] : null);
    }
}
