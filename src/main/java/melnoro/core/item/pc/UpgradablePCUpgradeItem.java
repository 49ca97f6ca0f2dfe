package melnoro.core.item.pc;

import dan200.computercraft.shared.computer.core.ComputerFamily;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

/**
 * Base class for upgradable PC components (GPU, storage chip). Carries:
 * <ul>
 *   <li>{@link #kind} – the kind of upgrade.</li>
 *   <li>{@link #storageBytes} – per-chip storage contribution (0 unless overridden).</li>
 *   <li>{@link #requiredFamily}, if set, restricts the upgrade to chassis of a specific
 *       {@link ComputerFamily}.</li>
 * </ul>
 */
public class UpgradablePCUpgradeItem extends Item {

    private final UpgradeKind kind;

    public UpgradablePCUpgradeItem(Properties props, UpgradeKind kind) {
        super(props);
        this.kind = kind;
    }

    public UpgradeKind kind() {
        return kind;
    }

    /**
     * Base upgrades contribute no storage; only subclasses that override this, like the storage
     * chip, add bytes.
     */
    public long storageBytes() {
        return 0L;
    }

    /**
     * Null means the upgrade is not limited to any chassis family.
     */
    @Nullable
    public ComputerFamily requiredFamily() {
        return null;
    }
}
