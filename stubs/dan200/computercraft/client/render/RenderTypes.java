// Stand-in for CC:Tweaked's RenderTypes.
package dan200.computercraft.client.render;

import net.minecraft.client.renderer.RenderType;

public final class RenderTypes {
    public static final RenderType TERMINAL = new RenderType("computercraft:terminal", null);

    private RenderTypes() {
    }
}
