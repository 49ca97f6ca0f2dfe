// Stand-in for CC:Tweaked's IArguments: the arguments Lua passed to a function.
package dan200.computercraft.api.lua;

import javax.annotation.Nullable;

public interface IArguments {
    int count();

    @Nullable
    Object get(int index);

    IArguments drop(int count);

    default String getString(int index) throws LuaException {
        if (get(index) instanceof String value) return value;
        throw LuaValues.badArgument(index, "string", LuaValues.getType(get(index)));
    }
}
