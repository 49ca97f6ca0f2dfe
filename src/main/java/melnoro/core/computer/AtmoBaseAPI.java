package melnoro.core.computer;

import dan200.computercraft.api.lua.ILuaAPI;

/**
 * The "atmo" global every Atmo computer gets from {@link AtmoLuaAPIFactory}. It is bound to the
 * computer id, like the Atmo peripherals.
 */
public class AtmoBaseAPI implements ILuaAPI {

    private final int computerId;

    public AtmoBaseAPI(int computerId) {
        this.computerId = computerId;
    }

    @Override
    public String[] getNames() {
        return new String[]{"atmo"};
    }
}
