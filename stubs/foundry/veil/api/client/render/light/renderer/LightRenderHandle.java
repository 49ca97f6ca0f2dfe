// Stand-in for Veil's LightRenderHandle: a light added to the renderer, until freed.
package foundry.veil.api.client.render.light.renderer;

import foundry.veil.api.client.render.light.data.LightData;

public interface LightRenderHandle<T extends LightData> {
    T getLightData();

    boolean isValid();

    void markDirty();

    void free();
}
