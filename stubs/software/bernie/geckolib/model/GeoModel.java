// Stand-in for GeckoLib's GeoModel: an animatable's model, texture and animation files. Baking reads the
// bone names of the .geo.json model from the client resources.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /**
     * Unlike GeckoLib, which returns a model baked ahead of time from its cache, this stub reads
     * and parses the file on every call and keeps only bone names, child bones included, in one
     * flat list.
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        Resource resource = Minecraft.getInstance().getResourceManager().getResource(location)
                .orElseThrow(() -> new IllegalArgumentException("Unable to find model file: " + location));
        List<GeoBone> bones = new ArrayList<>();
        try (Reader reader = resource.openAsReader()) {
            for (JsonElement geometry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("minecraft:geometry")) {
                for (JsonElement bone : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                    bones.add(new GeoBone(bone.getAsJsonObject().get("name").getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to load model " + location, e);
        }
        return new BakedGeoModel(bones);
    }
}
