package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;

import java.util.Optional;

import melnoro.core.entity.AtmoEntity;

public class EnderPeripheral extends AtmoPeripheral {

    public EnderPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "ender"; }

    /**
     * Teleports the atmo body to the given coordinates.
     *
     * <p>Returns {@code false} with a reason string if the teleport is refused.
     * {@code silent} defaults to {@code false}.
     *
     * @return {@code true} on success; {@code false, reason} if blocked
     */
    @LuaFunction(mainThread = true)
    public final MethodResult teleport(double x, double y, double z, Optional<Boolean> silent) {
        // A missing entity returns false, "unavailable" instead of throwing, so scripts can handle
        // it like any other refusal.
        AtmoEntity entity = atmo();
        if (entity == null) return MethodResult.of(false, "unavailable");

        // teleportViaEnder returns null on success; any other value is the refusal reason passed
        // to Lua.
        String reason = entity.teleportViaEnder(x, y, z, silent.orElse(false));
        return reason == null
            ? MethodResult.of(true)
            : MethodResult.of(false, reason);
    }

    /**
     * Returns remaining teleport cooldown in server ticks (0 if unavailable).
     */
    @LuaFunction
    public final int getCooldown() {
        // Not main-thread. Returns 0 when there is no entity, which is the same as no cooldown.
        AtmoEntity entity = atmo();
        return entity != null ? entity.getEnderCooldown() : 0;
    }

}
