// Stand-in for CC:Tweaked's ITurtleUpgrade.
package dan200.computercraft.api.turtle;

import javax.annotation.Nullable;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.upgrades.UpgradeBase;

public interface ITurtleUpgrade extends UpgradeBase {
    TurtleUpgradeType getUpgradeType();

    @Nullable
    default IPeripheral createPeripheral(ITurtleAccess turtle, TurtleSide side) {
        return null;
    }

    default void update(ITurtleAccess turtle, TurtleSide side) {
    }
}
