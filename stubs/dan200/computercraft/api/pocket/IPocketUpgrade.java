// Stand-in for CC:Tweaked's IPocketUpgrade.
package dan200.computercraft.api.pocket;

import javax.annotation.Nullable;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.upgrades.UpgradeBase;

public interface IPocketUpgrade extends UpgradeBase {
    @Nullable
    IPeripheral createPeripheral(IPocketAccess access);

    default void update(IPocketAccess access, @Nullable IPeripheral peripheral) {
    }
}
