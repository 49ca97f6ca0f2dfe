// Stand-in for CC:Tweaked's IComputerAccess: a computer as an attached peripheral sees it.
package dan200.computercraft.api.peripheral;

import java.util.Map;

import javax.annotation.Nullable;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;

public interface IComputerAccess {
    /**
     * Lacks CC's two-argument overloads, which name the drive after getAttachmentName.
     */
    @Nullable
    String mount(String desiredLocation, Mount mount, String driveName);

    @Nullable
    String mountWritable(String desiredLocation, WritableMount mount, String driveName);

    void unmount(@Nullable String location);

    int getID();

    void queueEvent(String event, @Nullable Object... arguments);

    String getAttachmentName();

    Map<String, IPeripheral> getAvailablePeripherals();

    @Nullable
    IPeripheral getAvailablePeripheral(String name);

    WorkMonitor getMainThreadMonitor();
}
