// Stand-in for CC:Tweaked's IComputerSystem: the computer an API is made for.
package dan200.computercraft.api.lua;

public interface IComputerSystem {
    int getID();
}
