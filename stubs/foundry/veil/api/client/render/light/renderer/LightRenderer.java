// Stand-in for Veil's LightRenderer: the lights in the scene.
package foundry.veil.api.client.render.light.renderer;

import java.util.ArrayList;
import java.util.List;

import foundry.veil.api.client.render.light.data.LightData;

public class LightRenderer {
    private final List<LightData> lights = new ArrayList<>();

    public List<LightData> getLights() {
        return lights;
    }

    public <T extends LightData> LightRenderHandle<T> addLight(T light) {
        lights.add(light);
        return new LightRenderHandle<>() {
            private boolean valid = true;

            @Override
            public T getLightData() {
                return light;
            }

            @Override
            public boolean isValid() {
                return valid;
            }

            // Does nothing in this stub, while in Veil it flags the light's data to be uploaded
            // again before the next frame.
            @Override
            public void markDirty() {
            }

            @Override
            public void free() {
                valid = false;
                lights.remove(light);
            }
        };
    }
}
