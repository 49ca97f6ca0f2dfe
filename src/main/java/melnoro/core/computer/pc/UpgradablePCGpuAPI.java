/*
 * Offers the same Lua gpu functions as the pocket version, but resolves a block entity through
 * UpgradablePCComputerRegistry on each call. If the block entity is removed or collected, each
 * call except listPostEffects throws "GPU is not available". Size and post effect calls and their
 * resets are passed unchanged to the block entity, which does its own checks. Calls are flagged to
 * run on the main server thread.
 */
package melnoro.core.computer.pc;

import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;

import javax.annotation.Nullable;

import melnoro.core.block.pc.UpgradablePCBlockEntity;
import melnoro.core.postfx.PostEffectRegistry;

public class UpgradablePCGpuAPI implements ILuaAPI {

    private final int computerID;

    public UpgradablePCGpuAPI(int computerID) {
        this.computerID = computerID;
    }

    @Override
    public String[] getNames() {
        return new String[]{"gpu"};
    }

    /**
     * Returns null rather than throwing; the lookup also removes the registry entry when the block
     * entity is gone.
     */
    private @Nullable UpgradablePCBlockEntity pc() {
        return UpgradablePCComputerRegistry.get(computerID);
    }

    private UpgradablePCBlockEntity require() throws LuaException {
        UpgradablePCBlockEntity pc = pc();
        if (pc == null) {
            throw new LuaException("GPU is not available");
        }
        return pc;
    }

    @LuaFunction(mainThread = true)
    public final void setSize(int width, int height) throws LuaException {
        require().setTerminalSize(width, height);
    }

    @LuaFunction(mainThread = true)
    public final void resetSize() throws LuaException {
        require().clearTerminalSize();
    }

    @LuaFunction(mainThread = true)
    public final Object[] getSize() throws LuaException {
        UpgradablePCBlockEntity pc = require();
        return new Object[]{pc.getTerminalWidth(), pc.getTerminalHeight()};
    }

    @LuaFunction(mainThread = true)
    public final String setPostEffect(String effectId) throws LuaException {
        require().setPostEffect(effectId);
        // The returned text is only a message for the Lua caller, not a check that the effect was
        // applied.
        return "Please exit and reopen the terminal to see the change.";
    }

    @LuaFunction(mainThread = true)
    public final String resetPostEffect() throws LuaException {
        require().clearPostEffect();
        return "Please exit and reopen the terminal to see the change.";
    }

    @LuaFunction(mainThread = true)
    public final @Nullable String getPostEffect() throws LuaException {
        return require().getPostEffect();
    }

    @LuaFunction(mainThread = true)
    public final Object[] listPostEffects() {
        // Works without a block entity; IDs are listed as strings sorted alphabetically.
        return PostEffectRegistry.INSTANCE.ids().stream()
                .map(Object::toString)
                .sorted()
                .toArray();
    }
}
