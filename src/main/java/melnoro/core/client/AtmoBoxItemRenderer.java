package melnoro.core.client;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.registry.AtmosEntities;

/** Draws the boxed Atmo as an Atmo with the default skin, through the Atmo's own renderer. */
public class AtmoBoxItemRenderer extends BlockEntityWithoutLevelRenderer {

    /** A display-only Atmo in the client level; it is never added to the level. */
    @Nullable
    private AtmoEntity displayAtmo;

    public AtmoBoxItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        if (displayAtmo == null || displayAtmo.level() != minecraft.level) {
            displayAtmo = AtmosEntities.ATMO.get().create(minecraft.level);
        }
        if (displayAtmo != null) {
            minecraft.getEntityRenderDispatcher().render(displayAtmo, 0.5, 0.0, 0.5, 0.0F, 0.0F,
                    poseStack, bufferSource, packedLight);
        }
    }
}
