// Stand-in for CC:Tweaked's ServerComputerRegistry: the loaded computers; one that times out leaves it.
package dan200.computercraft.shared.computer.core;

import java.util.UUID;

import javax.annotation.Nullable;

public final class ServerComputerRegistry {
    @Nullable
    public ServerComputer get(@Nullable UUID instanceId) {
        return instanceId == null ? null : ServerComputer.LOADED.get(instanceId);
    }
}
