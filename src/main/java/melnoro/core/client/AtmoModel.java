/*
 * GeckoLib model that takes the geometry, texture and animation files for an AtmoEntity from the
 * skin registry entry for the entity's skin id, looked up afresh on every call. Colorable skins
 * draw with the Veil render type from AtmoRenderTypes; other skins keep GeckoLib's default render
 * type.
 */
package melnoro.core.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.skin.AtmoSkinDefinition;
import melnoro.core.skin.AtmoSkinRegistry;

public class AtmoModel extends GeoModel<AtmoEntity> {

    @Override
    public ResourceLocation getModelResource(AtmoEntity entity) {
        return AtmoSkinRegistry.INSTANCE.get(entity.getSkinId()).geo();
    }

    @Override
    public ResourceLocation getTextureResource(AtmoEntity entity) {
        return AtmoSkinRegistry.INSTANCE.get(entity.getSkinId()).texture();
    }

    @Override
    public ResourceLocation getAnimationResource(AtmoEntity entity) {
        return AtmoSkinRegistry.INSTANCE.get(entity.getSkinId()).animation();
    }

    @Override
    public RenderType getRenderType(AtmoEntity entity, ResourceLocation texture) {
        AtmoSkinDefinition skin = AtmoSkinRegistry.INSTANCE.get(entity.getSkinId());
        // The texture chosen above is passed into the colorable type, so both paths draw the same
        // skin texture.
        return skin.colorable() ? AtmoRenderTypes.colorable(texture) : super.getRenderType(entity, texture);
    }
}
