package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

import melnoro.core.Config;
import melnoro.core.computer.AtmoComputerRegistry;
import melnoro.core.entity.AtmoEntity;
import melnoro.core.item.plugins.AtmoPluginItem;

/**
 * Base class for all Atmo peripherals.
 *
 * Peripherals are the bridge between CC:Tweaked's computer system and Melnoro's
 * Atmo entity. They expose Lua-callable methods via @LuaFunction.
 *
 * Each peripheral is bound to a specific computer ID, from which the
 * corresponding AtmoEntity is found via AtmoComputerRegistry.
 */
public abstract class AtmoPeripheral implements IPeripheral {

    /** Computer ID this peripheral is bound to. */
    protected final int computerID;

    protected AtmoPeripheral(int computerID) {
        this.computerID = computerID;
    }

    /**
     * Look up our Atmo entity via the registry. Returns null if the registry
     * has no Atmo for this computer.
     */
    @Nullable
    protected AtmoEntity atmo() {
        return AtmoComputerRegistry.get(computerID);
    }

    /**
     * Get the Atmo or throw a LuaException if missing.
     */
    protected AtmoEntity requireAtmo() throws LuaException {
        AtmoEntity atmo = AtmoComputerRegistry.get(computerID);
        if (atmo == null) {
            throw new LuaException("Atmo not available");
        }
        return atmo;
    }

    /**
     * Check whether the target position is within the configured range for a
     * limited action. If a Command Plug-In is installed, range checks are
     * bypassed.
     */
    protected boolean isInRange(AtmoEntity atmo, Vec3 target) {
        // Command Plug-In grants unlimited reach.
        if (atmo.hasPluginProviding(AtmoPluginItem::providesCommand)) {
            return true;
        }
        double rangeBlocks = Config.LIMITED_ACTION_RANGE.get();
        return atmo.position().distanceToSqr(target) <= rangeBlocks * rangeBlocks;
    }

    /**
     * AtmoPeripherals are identified by their class and computer ID.
     */
    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Compare by class + computerID.
        return other != null
            && other.getClass() == this.getClass()
            && ((AtmoPeripheral) other).computerID == this.computerID;
    }
}
