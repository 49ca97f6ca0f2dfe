package melnoro.core.computer;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;

import javax.annotation.Nullable;

import melnoro.core.entity.AtmoEntity;

/**
 * API factory that wires {@link AtmoBaseAPI} into every Atmospheric computer.
 *
 * <p>A {@code null} return means no API is added; computers not tracked in
 * {@link AtmoComputerRegistry} are declined silently.
 */
public class AtmoLuaAPIFactory implements ILuaAPIFactory {
    @Override
    public @Nullable ILuaAPI create(IComputerSystem computer) {
        int computerId = computer.getID();
        AtmoEntity atmo = AtmoComputerRegistry.get(computerId);
        // Declines IDs with no live, non-removed entity.
        if (atmo == null) return null;
        // The API is given only the ID, not the entity.
        return new AtmoBaseAPI(computerId);
    }
}
