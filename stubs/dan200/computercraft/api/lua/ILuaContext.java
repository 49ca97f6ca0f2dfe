// Stand-in for CC:Tweaked's ILuaContext: the Lua call a function runs in.
package dan200.computercraft.api.lua;

public interface ILuaContext {
}
