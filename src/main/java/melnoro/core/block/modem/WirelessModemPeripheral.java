package melnoro.core.block.modem;

import dan200.computercraft.api.lua.LuaFunction;

import java.util.Set;

import melnoro.core.computer.peripheral.AtmoPeripheralHub;

/**
 * Peripheral hub of a wireless modem: exposes the peripherals of all modems sharing its password in
 * this dimension, and lets Lua set or clear that password.
 */
public final class WirelessModemPeripheral extends AtmoPeripheralHub {
    private final WirelessWiredModemBlockEntity owner;

    public WirelessModemPeripheral(WirelessWiredModemBlockEntity owner) {
        this.owner = owner;
    }

    @Override
    public Set<String> getAdditionalTypes() {
        return Set.of("wireless_wired_modem");
    }

    /**
     * These run on the main thread because changing the password touches the registry and the
     * block state.
     */
    @LuaFunction(mainThread = true)
    public void setPassword(String password) {
        owner.setPassword(password);
    }

    @LuaFunction(mainThread = true)
    public String getPassword() {
        return owner.getPassword();
    }

    @LuaFunction(mainThread = true)
    public void clearPassword() {
        // An empty password takes the modem out of its group and turns the block's ON state off.
        owner.setPassword("");
    }
}
