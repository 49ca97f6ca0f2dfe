// Stand-in for GeckoLib's AnimatableInstanceCache: builds the animatable's controllers on first use.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager<?> manager;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /**
     * Builds one shared manager on first call; GeckoLib instead keeps managers per unique id.
     */
    public AnimatableManager<?> getManager() {
        if (manager == null) manager = new AnimatableManager<>(animatable);
        return manager;
    }
}
