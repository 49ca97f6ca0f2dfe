/*
 * Holds one parsed skin: model, texture and animation locations, display text, animation slots
 * with optional timed variants, callable animations, face animations, colors, sounds, glow, item
 * bone, scale and hitbox. The lookup methods read straight from the record's maps, so an absent
 * key gives false from the supports methods and null from the getters. AnimEntry turns its base
 * name into a GeckoLib RawAnimation that either loops or plays once.
 */
package melnoro.core.skin;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.RawAnimation;

public record AtmoSkinDefinition(
    ResourceLocation geo,
    ResourceLocation texture,
    ResourceLocation animation,
    String displayName,
    String description,
    Map<String, AnimEntry> animations,
    Map<String, CallableAnim> callableAnimations,
    Map<String, String> faces,
    boolean colorable,
    int defaultColor,
    boolean secondaryColorable,
    int defaultSecondaryColor,
    Map<String, ResourceLocation> sounds,
    boolean glow,
    String itemBone,
    float scale,
    float hitboxWidth,
    float hitboxHeight,
    float hitboxOffsetX,
    float hitboxOffsetY,
    float hitboxOffsetZ
) {

    /**
     * One alternative animation for a slot; when the JSON omits them, the registry fills in weight
     * 1, loop false, intervals 15 to 45 and duration 5.
     */
    public record Variant(String name, int weight, boolean loop,
                          float minInterval, float maxInterval, float duration) {}

    public record AnimEntry(String baseName, boolean baseLoop, List<Variant> variants) {
        public boolean hasVariants() { return !variants.isEmpty(); }
        /**
         * Builds a new RawAnimation on each call, using thenLoop when baseLoop is set and thenPlay
         * otherwise.
         */
        public RawAnimation baseRaw() {
            return baseLoop
                ? RawAnimation.begin().thenLoop(baseName)
                : RawAnimation.begin().thenPlay(baseName);
        }
    }

    /**
     * getAnimation returns null exactly when supports returns false for the same slot.
     */
    public boolean supports(String slot) { return animations.containsKey(slot); }
    public AnimEntry getAnimation(String slot) { return animations.get(slot); }
    public boolean supportsCallable(String name) { return callableAnimations.containsKey(name); }
    public CallableAnim getCallable(String name) { return callableAnimations.get(name); }

    public record CallableAnim(String animationKey, boolean loop, float duration) {}

    public boolean supportsFace(String name) { return faces.containsKey(name); }
    public String getFaceAnimation(String name) { return faces.get(name); }

    public ResourceLocation getSound(String key) { return sounds.get(key); }

    /** True when the skin declares a glow layer. */
    public boolean hasGlowLayer() { return glow; }

    /** True when the skin names a non-empty item bone. */
    public boolean hasItemBone() { return itemBone != null && !itemBone.isEmpty(); }
}
