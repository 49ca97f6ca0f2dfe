// Stand-in for CC:Tweaked's UpgradeData: an upgrade with its per-item data.
package dan200.computercraft.api.upgrades;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;

public record UpgradeData<T extends UpgradeBase>(Holder<T> holder, DataComponentPatch data) {
    public static <T extends UpgradeBase> UpgradeData<T> of(Holder<T> holder, DataComponentPatch data) {
        return new UpgradeData<>(holder, data);
    }

    public T upgrade() {
        return holder.value();
    }
}
