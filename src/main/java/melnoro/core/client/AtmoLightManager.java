/*
 * Client-side table of Veil point lights for AtmoEntity lanterns, keyed by entity id. update,
 * called from AtmoRenderer on each render, creates, moves or frees the entity's light according to
 * its lantern state; remove frees one light by id; sweep frees lights whose entity has left the
 * client level or is no longer alive. All three share the static LIGHTS map, and each frees a
 * handle when dropping it from the map.
 */
package melnoro.core.client;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.light.data.PointLightData;
import foundry.veil.api.client.render.light.renderer.LightRenderHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

import melnoro.core.entity.AtmoEntity;

public final class AtmoLightManager {

    // Point lights keyed by entity id.
    private static final Map<Integer, LightRenderHandle<PointLightData>> LIGHTS = new HashMap<>();

    private AtmoLightManager() {
    }

    public static void update(AtmoEntity atmo) {
        // A light exists only with the lantern plugin present, switched on and a level above zero;
        // any other state frees an existing light and returns.
        boolean on = atmo.hasLanternPlugin() && atmo.isLanternOn() && atmo.getLanternLevel() > 0;
        int id = atmo.getId();
        LightRenderHandle<PointLightData> handle = LIGHTS.get(id);

        if (!on) {
            if (handle != null) {
                handle.free();
                LIGHTS.remove(id);
            }
            return;
        }

        double headRoomOffset = 0.5;
        double x = atmo.getX();
        // The light sits half a block above the top of the bounding box, and its radius equals the
        // lantern level, so level 8 gives radius 8.0.
        double y = atmo.getY() + atmo.getBbHeight() + headRoomOffset;
        double z = atmo.getZ();
        float radius = atmo.getLanternLevel();

        // A handle that is no longer valid falls through, and the new light's handle replaces its
        // map entry through put.
        if (handle != null && handle.isValid()) {
            PointLightData data = handle.getLightData();
            data.setPosition(x, y, z);
            data.setRadius(radius);
            handle.markDirty();
            return;
        }

        PointLightData light = new PointLightData().setPosition(x, y, z).setRadius(radius);
        LIGHTS.put(id, VeilRenderSystem.renderer().getLightRenderer().addLight(light));
    }

    public static void remove(int entityId) {
        LightRenderHandle<PointLightData> handle = LIGHTS.remove(entityId);

        if (handle != null) {
            handle.free();
        }
    }

    // Frees lights whose entity is no longer a living AtmoEntity in the client level.
    public static void sweep() {
        if (LIGHTS.isEmpty()) {
            return;
        }

        // With no client level, every tracked light counts as not alive and is freed.
        ClientLevel level = Minecraft.getInstance().level;
        Iterator<Map.Entry<Integer, LightRenderHandle<PointLightData>>> it = LIGHTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, LightRenderHandle<PointLightData>> entry = it.next();
            Entity entity = level != null ? level.getEntity(entry.getKey()) : null;
            // An id now held by a different kind of entity also counts as gone.
            boolean alive = level != null && entity instanceof AtmoEntity && entity.isAlive();
            if (alive) {
                continue;
            }
            entry.getValue().free();
            it.remove();
        }
    }
}
