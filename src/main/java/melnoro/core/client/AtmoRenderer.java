/*
 * GeckoLib renderer for AtmoEntity driven by the skin definition, which sets the model files, a
 * uniform scale, whether a glow pass runs, which bone holds the equipped item and whether the body
 * is tinted. After each normal render it updates the entity's lantern light through
 * AtmoLightManager. The added layers are an emissive re-render for glowing skins and an item layer
 * on the skin's item bone.
 */
package melnoro.core.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.texture.AutoGlowingTexture;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.Color;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.skin.AtmoSkinDefinition;
import melnoro.core.skin.AtmoSkinRegistry;

public class AtmoRenderer extends GeoEntityRenderer<AtmoEntity> {

    // Re-renders the model with the skin's emissive texture for skins that have a glow layer.
    private static class SkinGlowLayer extends GeoRenderLayer<AtmoEntity> {

        SkinGlowLayer(GeoRenderer<AtmoEntity> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack,
                           AtmoEntity animatable,
                           BakedGeoModel bakedModel,
                           RenderType renderType,
                           MultiBufferSource bufferSource,
                           VertexConsumer buffer,
                           float partialTick,
                           int packedLight,
                           int packedOverlay) {
            // Skins without a glow layer draw nothing in this pass.
            if (!AtmoSkinRegistry.INSTANCE.get(animatable.getSkinId()).hasGlowLayer()) {
                return;
            }
            // The emissive texture is found from the body texture through GeckoLib's
            // AutoGlowingTexture and drawn with the colorable glow type.
            ResourceLocation glowTexture = AutoGlowingTexture.getEmissiveResource(getTextureResource(animatable));
            RenderType glowRenderType = AtmoRenderTypes.colorableGlow(glowTexture);
            // Taken from this renderer's getRenderColor, so the body tint and any hue packed into
            // alpha reach the glow pass as well.
            int colorArgb = getRenderer().getRenderColor(animatable, partialTick, packedLight).argbInt();
            getRenderer().reRender(bakedModel,
                    poseStack,
                    bufferSource,
                    animatable,
                    glowRenderType,
                    bufferSource.getBuffer(glowRenderType),
                    partialTick,
                    packedLight,
                    packedOverlay,
                    colorArgb);
        }
    }

    public AtmoRenderer(EntityRendererProvider.Context context) {
        super(context, new AtmoModel());
        addRenderLayer(new SkinGlowLayer(this));
        // Only the bone whose name equals the skin's itemBone gets the stack in the entity's
        // equipped inventory slot; every other bone, and every skin without an item bone, gets
        // EMPTY. The second function returns null for every bone, so the layer supplies no block
        // state.
        addRenderLayer(new BlockAndItemGeoLayer<AtmoEntity>(this,
                (bone, atmo) -> {
                    AtmoSkinDefinition skin = AtmoSkinRegistry.INSTANCE.get(atmo.getSkinId());
                    return skin.hasItemBone() && bone.getName().equals(skin.itemBone())
                            ? atmo.getInternalInventory().getItem(atmo.getEquippedSlot())
                            : ItemStack.EMPTY;
                },
                (bone, atmo) -> null));
    }

    @Override
    public void render(AtmoEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        // Runs after the model is drawn, so the lantern light follows the entity's position each
        // rendered frame.
        AtmoLightManager.update(entity);
    }

    @Override
    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, AtmoEntity animatable, BakedGeoModel model, boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        // Scales all three axes by the skin's single factor in place of the width and height scale
        // arguments.
        float scale = AtmoSkinRegistry.INSTANCE.get(animatable.getSkinId()).scale();
        poseStack.scale(scale, scale, scale);
    }

    /*
     * Colorable skins are tinted with the body colour. For skins with a secondary
     * colour, the hue of that colour is passed in the alpha channel.
     */
    @Override
    public Color getRenderColor(AtmoEntity animatable, float partialTick, int packedLight) {
        Color base = super.getRenderColor(animatable, partialTick, packedLight);
        AtmoSkinDefinition skin = AtmoSkinRegistry.INSTANCE.get(animatable.getSkinId());
        if (!skin.colorable()) {
            return base;
        }
        // The body colour's top byte is masked off so only its RGB is used; the base alpha is kept
        // unless the skin also has a secondary colour.
        int rgb = animatable.getBodyColor() & 0xFFFFFF;
        int alpha = base.getAlpha();
        if (skin.secondaryColorable()) {
            int secondaryRgb = animatable.getSecondaryBodyColor() & 0xFFFFFF;
            // Only the hue of the secondary colour is kept: pure green, 0x00FF00, has hue 1/3, so
            // alpha becomes round(85.0) = 85, while pure red has hue 0 and gives alpha 0.
            float hue = java.awt.Color.RGBtoHSB(
                    (secondaryRgb >> 16) & 0xFF, (secondaryRgb >> 8) & 0xFF, secondaryRgb & 0xFF, null)[0];
            alpha = Math.round(hue * 255.0F);
        }
        // Channels come from the masked body colour, so 0x336699 gives red 0x33, green 0x66 and
        // blue 0x99.
        return Color.ofARGB(alpha, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }
}
