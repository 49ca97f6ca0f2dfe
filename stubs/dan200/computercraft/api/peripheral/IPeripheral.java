// Stand-in for CC:Tweaked's IPeripheral: a block or upgrade a computer can call.
package dan200.computercraft.api.peripheral;

import java.util.Set;

import javax.annotation.Nullable;

public interface IPeripheral {
    String getType();

    default Set<String> getAdditionalTypes() {
        return Set.of();
    }

    default void attach(IComputerAccess computer) {
    }

    default void detach(IComputerAccess computer) {
    }

    boolean equals(@Nullable IPeripheral other);
}
