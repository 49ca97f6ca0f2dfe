package melnoro.core.item.pc;

import dan200.computercraft.shared.computer.core.ComputerFamily;

import net.minecraft.world.item.Item;

/**
 * Upgradable PC GPU. Carries a tier and restricts itself to chassis of the given
 * {@link ComputerFamily}.
 */
public class GPUItem extends UpgradablePCUpgradeItem {

    private final ComputerFamily family;
    private final int tier;

    public GPUItem(Properties props, ComputerFamily family, int tier) {
        super(props, UpgradeKind.GPU);
        this.family = family;
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    /**
     * Family is fixed at construction, so a GPU never returns null here and always restricts its
     * chassis.
     */
    @Override
    public ComputerFamily requiredFamily() {
        return family;
    }
}
