// Stand-in for Veil's PointLightData: a light at a point with a radius.
package foundry.veil.api.client.render.light.data;

import org.joml.Vector3d;

public class PointLightData extends LightData {
    private final Vector3d position = new Vector3d();
    private float radius = 1.0F;

    public PointLightData setPosition(double x, double y, double z) {
        position.set(x, y, z);
        return this;
    }

    public PointLightData setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public Vector3d getPosition() {
        return position;
    }

    public float getRadius() {
        return radius;
    }
}
