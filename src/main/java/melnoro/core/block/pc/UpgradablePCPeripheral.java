/*
 * exposes the pc's computer to neighbouring computers as a peripheral of type "computer". each lua
 * function looks up the owner's current ServerComputer, so while none exists (before the first
 * tick, or between a reboot and the next tick) the actions do nothing and the getters return -1,
 * false or null.
 */
package melnoro.core.block.pc;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.computer.core.ServerComputer;

import javax.annotation.Nullable;

// the peripheral an upgradable pc exposes to neighbouring computers
public final class UpgradablePCPeripheral implements IPeripheral {

    private final UpgradablePCBlockEntity owner;

    public UpgradablePCPeripheral(UpgradablePCBlockEntity owner) {
        this.owner = owner;
    }

    @Override
    public String getType() {
        return "computer";
    }

    /**
     * mainThread makes the call run on the server thread, where the computer is built and closed
     */
    @LuaFunction(mainThread = true)
    public void turnOn() {
        ServerComputer computer = owner.getServerComputer();
        if (computer != null) {
            computer.turnOn();
        }
    }

    @LuaFunction(mainThread = true)
    public void shutdown() {
        ServerComputer computer = owner.getServerComputer();
        if (computer != null) {
            computer.shutdown();
        }
    }

    @LuaFunction(mainThread = true)
    public void reboot() {
        ServerComputer computer = owner.getServerComputer();
        if (computer != null) {
            computer.reboot();
        }
    }

    @LuaFunction
    public int getID() {
        ServerComputer computer = owner.getServerComputer();
        return computer != null ? computer.getID() : -1;
    }

    @LuaFunction
    public boolean isOn() {
        ServerComputer computer = owner.getServerComputer();
        return computer != null && computer.isOn();
    }

    @LuaFunction
    @Nullable
    public String getLabel() {
        ServerComputer computer = owner.getServerComputer();
        return computer != null ? computer.getLabel() : null;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // equality is by owning block entity, so the neighbour scan treats a repeat lookup of the
        // same pc as unchanged and does not re-attach it
        return other instanceof UpgradablePCPeripheral that && that.owner == owner;
    }
}
