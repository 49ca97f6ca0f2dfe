// Stand-in for CC:Tweaked's DirectionUtil: a world direction as a side of a block facing front.
package dan200.computercraft.shared.util;

import net.minecraft.core.Direction;

import dan200.computercraft.core.computer.ComputerSide;

public final class DirectionUtil {
    private DirectionUtil() {
    }

    public static ComputerSide toLocal(Direction front, Direction dir) {
        if (dir == front) return ComputerSide.FRONT;
        if (dir == front.getOpposite()) return ComputerSide.BACK;
        if (dir == Direction.UP) return ComputerSide.TOP;
        if (dir == Direction.DOWN) return ComputerSide.BOTTOM;
        return dir == front.getClockWise() ? ComputerSide.RIGHT : ComputerSide.LEFT;
    }
}
