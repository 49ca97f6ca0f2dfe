// Stand-in for CC:Tweaked's ObjectArguments: arguments held in a Java list.
package dan200.computercraft.api.lua;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public final class ObjectArguments implements IArguments {
    private final List<Object> args;

    public ObjectArguments(Object... args) {
        this(Arrays.asList(args));
    }

    public ObjectArguments(List<Object> args) {
        this.args = args;
    }

    @Override
    public int count() {
        return args.size();
    }

    @Override
    @Nullable
    public Object get(int index) {
        return index >= 0 && index < args.size() ? args.get(index) : null;
    }

    @Override
    public IArguments drop(int count) {
        // Negative counts throw IndexOutOfBoundsException from subList here, where CC throws
        // IllegalStateException.
        return new ObjectArguments(args.subList(Math.min(count, args.size()), args.size()));
    }
}
