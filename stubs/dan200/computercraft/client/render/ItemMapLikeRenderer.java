// Stand-in for CC:Tweaked's ItemMapLikeRenderer: draws an item held like a map in first person.
package dan200.computercraft.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public abstract class ItemMapLikeRenderer {
    protected abstract void renderItem(PoseStack transform, MultiBufferSource render, ItemStack stack, int light);

    public void renderItemFirstPerson(PoseStack transform, MultiBufferSource render, int lightTexture, InteractionHand hand,
                                      float pitch, float equipProgress, float swingProgress, ItemStack stack) {
        transform.pushPose();
        // Ignores pitch and swing and draws no arm, unlike the library's vanilla-style held-map
        // pose.
        transform.translate(hand == InteractionHand.MAIN_HAND ? 0.5 : -0.5, -0.5 * equipProgress, -0.7);
        renderItem(transform, render, stack, lightTexture);
        transform.popPose();
    }
}
