/*
 * Lua "proximity" peripheral that turns the atmo entity's proximity sensing on and off and sets
 * its radius. Every call does nothing, or returns a fallback value, when atmo() returns null.
 */
package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;

import melnoro.core.entity.AtmoEntity;

public class ProximityPeripheral extends AtmoPeripheral {

    public ProximityPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "proximity"; }

    @Override
    public void detach(IComputerAccess computer) {
        AtmoEntity atmo = atmo();
        if (atmo != null) atmo.setProximityEnabled(false);
    }

    @LuaFunction(mainThread = true)
    public final void enable() { AtmoEntity atmo = atmo(); if (atmo != null) atmo.setProximityEnabled(true); }

    @LuaFunction(mainThread = true)
    public final void disable() { AtmoEntity atmo = atmo(); if (atmo != null) atmo.setProximityEnabled(false); }

    @LuaFunction(mainThread = true)
    public final void setRadius(int radius) { AtmoEntity atmo = atmo(); if (atmo != null) atmo.setProximityRadius(radius); }

    @LuaFunction(mainThread = true)
    public final int getRadius() { AtmoEntity atmo = atmo(); return atmo != null ? atmo.getProximityRadius() : AtmoEntity.DEFAULT_PROXIMITY_RADIUS; }

    @LuaFunction(mainThread = true)
    public final boolean isEnabled() { AtmoEntity atmo = atmo(); return atmo != null && atmo.isProximityEnabled(); }

}
