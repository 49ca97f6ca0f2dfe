// Stand-in for Veil's LightData.
package foundry.veil.api.client.render.light.data;

public abstract class LightData {
}
