// Stand-in for CC:Tweaked's ILuaAPIFactory: asked for an API by every new computer.
package dan200.computercraft.api.lua;

import javax.annotation.Nullable;

public interface ILuaAPIFactory {
    @Nullable
    ILuaAPI create(IComputerSystem computer);
}
