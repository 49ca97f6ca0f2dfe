// Stand-in for CC:Tweaked's TurtleUpgradeType.
package dan200.computercraft.api.turtle;

public enum TurtleUpgradeType {
    /**
     * CC adds BOTH.
     */
    TOOL, PERIPHERAL;

    public boolean isPeripheral() {
        return this == PERIPHERAL;
    }
}
