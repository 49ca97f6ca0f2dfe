// Stand-in for GeckoLib's AnimationState: what a controller's handler is told on a frame.
package software.bernie.geckolib.animation;

public class AnimationState<T> {
    private final T animatable;
    private final boolean moving;
    private AnimationController<?> controller;

    /**
     * GeckoLib's constructor also takes limb swing and partial tick.
     */
    public AnimationState(T animatable, boolean moving) {
        this.animatable = animatable;
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    void setController(AnimationController<?> controller) {
        this.controller = controller;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
