// Stand-in for CC:Tweaked's ILuaAPI: a global API installed on a computer.
package dan200.computercraft.api.lua;

public interface ILuaAPI {
    String[] getNames();
}
