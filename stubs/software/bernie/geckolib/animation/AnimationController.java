// Stand-in for GeckoLib's AnimationController: asks its handler each frame which animation to play.
package software.bernie.geckolib.animation;

import javax.annotation.Nullable;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    @Nullable
    private RawAnimation currentAnimation;

    /**
     * The animatable and transition length are ignored, while GeckoLib uses the ticks to blend
     * from one animation into the next.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    @SuppressWarnings("unchecked")
    public PlayState process(AnimationState<?> state) {
        state.setController(this);
        PlayState result = handler.handle((AnimationState<T>) state);
        if (result == PlayState.STOP) currentAnimation = null;
        return result;
    }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
