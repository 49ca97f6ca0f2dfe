/*
 * Exposes Lua methods that report on, and act on behalf of, the player this Atmo is bonded to.
 * Each method first resolves the Atmo through requireAtmo, so a missing Atmo raises a Lua error,
 * while expected failures return false plus a reason string. The owner is looked up again on every
 * call, and a null owner is treated as offline. Both teleport methods check, in order, the Ender
 * Plug-In, that the owner is online and that both share a level, before anything moves.
 */
package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

import melnoro.core.Config;
import melnoro.core.entity.AtmoEntity;
import melnoro.core.item.plugins.AtmoPluginItem;

/**
 * Companion Peripheral.
 *
 * Gives scripts awareness of and access to the player this Atmo is bonded to.
 *
 * - Teleport features require the Ender Plug-In.
 * - Threat scanning radius is capped by the configured maximum entity radius.
 *
 * Methods:
 *
 * Owner info:
 *   getOwner() -> {online, username?, dimension, x, y, z, health, maxHealth}
 *   setOwner(username)               -> true or false, reason
 *
 * Threat awareness:
 *   getThreatsNearOwner(radius)      -> list of {name, id, distance, x, y, z, health, maxHealth}
 *
 * Teleport (Ender Plug-In):
 *   teleportToOwner(silent?)         -> true or false, reason
 *   teleportWithOwner(x, y, z, silent?) -> true or false, reason
 */
public class CompanionPeripheral extends AtmoPeripheral {

    public CompanionPeripheral(int computerID) {
        super(computerID);
    }

    @Override
    public String getType() {
        // This is the type name Lua scripts see when they query or search for this peripheral.
        return "companion";
    }

    // ---- Owner info ----

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getOwner() throws LuaException {
        AtmoEntity atmo = requireAtmo();
        ServerPlayer owner = atmo.getOwnerPlayer();

        Map<String, Object> result = new HashMap<>();
        // An offline owner yields only online=false and perhaps the stored username, with no
        // dimension, position or health keys, so scripts must test online before reading them.
        if (owner == null) {
            result.put("online", false);
            if (atmo.getOwnerUsername() != null) {
                result.put("username", atmo.getOwnerUsername());
            }
            return result;
        }

        result.put("online", true);
        // The name comes from the live player rather than the stored username.
        result.put("username", owner.getName().getString());
        result.put("dimension", owner.level().dimension().location().toString());
        result.put("x", owner.getX());
        result.put("y", owner.getY());
        result.put("z", owner.getZ());
        result.put("health", (double) owner.getHealth());
        result.put("maxHealth", (double) owner.getMaxHealth());
        return result;
    }

    @LuaFunction(mainThread = true)
    public final MethodResult setOwner(String username) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        MinecraftServer server = atmo.getServer();
        if (server == null) {
            return MethodResult.of(false, "unavailable");
        }
        // The lookup only finds players connected to this server, so an offline player cannot be
        // made the owner.
        ServerPlayer target = server.getPlayerList().getPlayerByName(username);
        if (target == null) {
            return MethodResult.of(false, "player not found or offline");
        }
        // The UUID and the name are stored together, and the name is taken from the player object
        // rather than from the raw argument.
        atmo.setOwnerUUID(target.getUUID());
        atmo.setOwnerUsername(target.getName().getString());
        return MethodResult.of(true);
    }

    // ---- Threat awareness ----

    @LuaFunction(mainThread = true)
    public final List<Map<String, Object>> getThreatsNearOwner(int radius) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        ServerPlayer owner = atmo.getOwnerPlayer();
        // An offline owner gives an empty list, which scripts cannot tell apart from a case with
        // no threats.
        if (owner == null) return List.of();

        // The radius is clamped to at least 1 and at most the configured cap: 0 or -5 become 1,
        // and if the cap were 32, a request of 100 would become 32.
        int searchRadius = Math.min(Math.max(1, radius), Config.SCAN_MAX_ENTITY_RADIUS.get());
        // The box grows by searchRadius on every side, so its corners reach farther than the
        // radius itself.
        AABB aabb = owner.getBoundingBox().inflate(searchRadius);

        List<Map<String, Object>> hits = new ArrayList<>();
        for (LivingEntity e : owner.level().getEntitiesOfClass(LivingEntity.class, aabb,
            entity -> entity instanceof Enemy && entity.isAlive())) {
            // A mob near a box corner at offset (r, r, r) is about 1.73·r away and is dropped
            // here, which leaves a sphere rather than a cube.
            double dist = owner.distanceTo(e);
            if (dist > searchRadius) continue;

            Map<String, Object> hit = new HashMap<>();
            hit.put("name", e.getName().getString());
            hit.put("id", e.getId());
            hit.put("distance", dist);
            hit.put("x", e.getX());
            hit.put("y", e.getY());
            hit.put("z", e.getZ());
            hit.put("health", (double) e.getHealth());
            hit.put("maxHealth", (double) e.getMaxHealth());
            hits.add(hit);
        }
        return hits;
    }

    // ---- Teleport ----

    @LuaFunction(mainThread = true)
    public final MethodResult teleportToOwner(Optional<Boolean> silent) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        if (!atmo.hasPluginProviding(AtmoPluginItem::providesEnder)) {
            return MethodResult.of(false, "requires Ender Plug-In");
        }
        ServerPlayer owner = atmo.getOwnerPlayer();
        if (owner == null) {
            return MethodResult.of(false, "owner offline");
        }
        // The levels are compared by reference, so any other dimension fails this check.
        if (owner.level() != atmo.level()) {
            // Cross-dimension owner is not supported.
            return MethodResult.of(false, "owner in different dimension");
        }
        String err = atmo.teleportViaEnder(owner.getX(), owner.getY(), owner.getZ(),
            silent.orElse(false));
        // teleportViaEnder returns null on success; otherwise its message is passed on as the
        // reason.
        return err == null
            ? MethodResult.of(true)
            : MethodResult.of(false, err);
    }

    @LuaFunction(mainThread = true)
    public final MethodResult teleportWithOwner(double x, double y, double z,
                                                 Optional<Boolean> silent) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        if (!atmo.hasPluginProviding(AtmoPluginItem::providesEnder)) {
            return MethodResult.of(false, "requires Ender Plug-In");
        }
        ServerPlayer owner = atmo.getOwnerPlayer();
        if (owner == null) {
            return MethodResult.of(false, "owner offline");
        }
        // This check lets the owner's teleportTo below land in the same level as the Atmo.
        if (owner.level() != atmo.level()) {
            return MethodResult.of(false, "owner in different dimension");
        }
        // Teleport Atmo first.
        String err = atmo.teleportViaEnder(x, y, z, silent.orElse(false));
        // If the Atmo's teleport fails, the method returns before the owner is moved, so the owner
        // stays in place.
        if (err != null) return MethodResult.of(false, err);
        // Then teleport owner to match (same dimension only).
        owner.teleportTo(x, y, z);
        return MethodResult.of(true);
    }
}
