// Stand-in for GeckoLib's GeoEntityRenderer. A render bakes the model, picks the render type, runs the
// animation controllers, scales the pose and runs each layer, per bone and then whole; it draws nothing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    private static final int NO_OVERLAY = 655360;
    protected final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> layers = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        layers.add(layer);
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Unlike GeckoLib, which renders the model's cubes, this stub draws no geometry of its
        // own, so only the layers can put anything on screen.
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        RenderType renderType = model.getRenderType(entity, getTextureLocation(entity));
        VertexConsumer buffer = bufferSource.getBuffer(renderType);
        model.getAnimationResource(entity);
        // Moving is always false here, whereas GeckoLib works it out from the entity's limb swing.
        AnimationState<T> state = new AnimationState<>(entity, false);
        for (AnimationController<?> controller : entity.getAnimatableInstanceCache().getManager().getControllers()) {
            controller.process(state);
        }
        poseStack.pushPose();
        scaleModelForRender(1, 1, poseStack, entity, baked, false, partialTick, packedLight, NO_OVERLAY);
        getRenderColor(entity, partialTick, packedLight);
        for (GeoBone bone : baked.topLevelBones()) {
            for (GeoRenderLayer<T> layer : layers) {
                layer.renderForBone(poseStack, entity, bone, renderType, bufferSource, buffer, partialTick, packedLight, NO_OVERLAY);
            }
        }
        for (GeoRenderLayer<T> layer : layers) {
            layer.render(poseStack, entity, baked, renderType, bufferSource, buffer, partialTick, packedLight, NO_OVERLAY);
        }
        poseStack.popPose();
    }

    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, T animatable, BakedGeoModel model,
                                    boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        poseStack.scale(widthScale, heightScale, widthScale);
    }
}
