// Stand-in for CC:Tweaked's IComputerAccess: a computer as an attached peripheral sees it.
package dan200.computercraft.api.peripheral;

import javax.annotation.Nullable;

public interface IComputerAccess {
    int getID();

    String getAttachmentName();

    void queueEvent(String event, @Nullable Object... arguments);
}
