// Stand-in for CC:Tweaked's MethodSupplier: finds the Lua functions an object offers.
package dan200.computercraft.core.methods;

import java.util.Map;

public interface MethodSupplier<T> {
    Map<String, T> getSelfMethods(Object object);
}
