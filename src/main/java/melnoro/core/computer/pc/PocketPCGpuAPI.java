/*
 * Exposes a Lua API named gpu for pocket computers that looks the runtime up by computer ID on
 * every call. Once the registry no longer holds that ID, each call except listPostEffects throws
 * "GPU is not available". Calls are flagged to run on the main server thread and forward to the
 * runtime, which checks the GPU tier and bounds. Size changes reboot the computer, while post
 * effect changes only set the runtime's dirty flag.
 */
package melnoro.core.computer.pc;

import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;

import javax.annotation.Nullable;

import melnoro.core.postfx.PostEffectRegistry;

public class PocketPCGpuAPI implements ILuaAPI {

    private final int computerID;

    public PocketPCGpuAPI(int computerID) {
        this.computerID = computerID;
    }

    @Override
    public String[] getNames() {
        return new String[]{"gpu"};
    }

    private PocketPCRuntime require() throws LuaException {
        PocketPCRuntime runtime = PocketPCComputerRegistry.get(computerID);
        if (runtime == null) {
            throw new LuaException("GPU is not available");
        }
        return runtime;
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
        PocketPCRuntime runtime = require();
        return new Object[]{runtime.getTerminalWidth(), runtime.getTerminalHeight()};
    }

    @LuaFunction(mainThread = true)
    public final String setPostEffect(String effectId) throws LuaException {
        require().setPostEffect(effectId);
        // The returned text is only a message for the Lua caller; the effect itself reaches
        // clients through the sync payload, which reads the runtime's post effect.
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
        // Needs no runtime, so it works even when the ID is unregistered; IDs become strings
        // sorted alphabetically.
        return PostEffectRegistry.INSTANCE.ids().stream()
                .map(Object::toString)
                .sorted()
                .toArray();
    }
}
