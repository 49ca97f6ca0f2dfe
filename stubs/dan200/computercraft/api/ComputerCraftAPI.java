// Stand-in for CC:Tweaked's ComputerCraftAPI: numbered save folders and Lua API factories.
package dan200.computercraft.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import dan200.computercraft.api.lua.ILuaAPIFactory;

public final class ComputerCraftAPI {
    private static final List<ILuaAPIFactory> API_FACTORIES = new ArrayList<>();

    private ComputerCraftAPI() {
    }

    public static int createUniqueNumberedSaveDir(MinecraftServer server, String parentSubPath) {
        return server.nextNumberedSaveDir(parentSubPath);
    }

    public static void registerAPIFactory(ILuaAPIFactory factory) {
        API_FACTORIES.add(factory);
    }

    /**
     * Unlike CC's public class, this stub exposes its factory list, live and mutable.
     */
    public static List<ILuaAPIFactory> getAPIFactories() {
        return API_FACTORIES;
    }
}
