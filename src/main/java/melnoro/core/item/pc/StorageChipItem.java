package melnoro.core.item.pc;

import java.util.function.IntSupplier;

import net.minecraft.world.item.Item;

/**
 * Upgradable PC storage chip. {@link #storageBytes()} reports the byte count from the supplier.
 */
public class StorageChipItem extends UpgradablePCUpgradeItem {

    private final IntSupplier bytesSupplier;

    public StorageChipItem(Properties props, IntSupplier bytesSupplier) {
        super(props, UpgradeKind.STORAGE);
        this.bytesSupplier = bytesSupplier;
    }

    @Override
    public long storageBytes() {
        // The supplier is read on every call, so a changed value shows at once; the int widens to
        // long.
        return bytesSupplier.getAsInt();
    }
}
