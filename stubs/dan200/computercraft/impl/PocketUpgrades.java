// Stand-in for CC:Tweaked's PocketUpgrades.
package dan200.computercraft.impl;

import dan200.computercraft.api.pocket.IPocketUpgrade;

public final class PocketUpgrades extends UpgradeManager<IPocketUpgrade> {
    private static final PocketUpgrades INSTANCE = new PocketUpgrades();

    public static PocketUpgrades instance() {
        return INSTANCE;
    }
}
