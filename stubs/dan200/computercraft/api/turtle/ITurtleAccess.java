// Stand-in for CC:Tweaked's ITurtleAccess: a turtle as its upgrades see it.
package dan200.computercraft.api.turtle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ITurtleAccess {
    Level getLevel();

    BlockPos getPosition();

    int getSelectedSlot();

    void setSelectedSlot(int slot);
}
