// Stand-in for CC:Tweaked's ComputerSide: the six sides, as the computer sees them.
package dan200.computercraft.core.computer;

public enum ComputerSide {
    BOTTOM, TOP, BACK, FRONT, RIGHT, LEFT;

    public String getName() {
        return name().toLowerCase();
    }
}
