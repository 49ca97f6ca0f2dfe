// Stand-in for CC:Tweaked's TurtleUpgrades.
package dan200.computercraft.impl;

import dan200.computercraft.api.turtle.ITurtleUpgrade;

public final class TurtleUpgrades extends UpgradeManager<ITurtleUpgrade> {
    private static final TurtleUpgrades INSTANCE = new TurtleUpgrades();

    public static TurtleUpgrades instance() {
        return INSTANCE;
    }
}
