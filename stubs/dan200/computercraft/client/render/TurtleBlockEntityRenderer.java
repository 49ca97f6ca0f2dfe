// Stand-in for CC:Tweaked's TurtleBlockEntityRenderer; the stand-in draws no blocks.
package dan200.computercraft.client.render;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

public class TurtleBlockEntityRenderer implements BlockEntityRenderer<TurtleBlockEntity> {
    /**
     * Ignores the context; CC:Tweaked's renderer takes its font from it.
     */
    public TurtleBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }
}
