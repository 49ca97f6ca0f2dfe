/*
 * Gives the gpu API only to computers whose ID is in the pocket registry when create runs; any
 * other computer gets null and so no gpu API.
 */
package melnoro.core.computer.pc;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;

import javax.annotation.Nullable;

public class PocketPCLuaAPIFactory implements ILuaAPIFactory {

    @Override
    public @Nullable ILuaAPI create(IComputerSystem system) {
        int id = system.getID();
        if (PocketPCComputerRegistry.get(id) == null) {
            return null;
        }
        return new PocketPCGpuAPI(id);
    }
}
