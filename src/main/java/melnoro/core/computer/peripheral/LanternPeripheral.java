/*
 * Lua "lantern" peripheral that switches the atmo entity's lantern on and off and sets its
 * brightness, forwarding each call to the entity on the server main thread.
 */
package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaFunction;

import melnoro.core.entity.AtmoEntity;

public class LanternPeripheral extends AtmoPeripheral {

    public LanternPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "lantern"; }

    @LuaFunction(mainThread = true)
    public final void on() {
        AtmoEntity atmo = atmo();
        // Each method in this class does nothing when atmo() returns null, so scripts get no
        // error.
        if (atmo != null) atmo.setLanternOn(true);
    }

    @LuaFunction(mainThread = true)
    public final void off() {
        AtmoEntity atmo = atmo();
        if (atmo != null) atmo.setLanternOn(false);
    }

    @LuaFunction(mainThread = true)
    public final void toggle() {
        AtmoEntity atmo = atmo();
        if (atmo != null) atmo.toggleLantern();
    }

    /**
     * Sets the lantern brightness level.
     */
    @LuaFunction(mainThread = true)
    public final void setLevel(int level) {
        AtmoEntity atmo = atmo();
        // The level is forwarded as given; no range check is made here.
        if (atmo != null) atmo.setLanternLevel(level);
    }

    @LuaFunction(mainThread = true)
    public final int getLevel() {
        AtmoEntity atmo = atmo();
        // Reports 0 when there is no entity.
        return atmo != null ? atmo.getLanternLevel() : 0;
    }

    @LuaFunction(mainThread = true)
    public final boolean isOn() {
        AtmoEntity atmo = atmo();
        // Short-circuits to false when there is no entity.
        return atmo != null && atmo.isLanternOn();
    }

}
