// Stand-in for CC:Tweaked's UpgradeBase: an upgrade and the item that carries it.
package dan200.computercraft.api.upgrades;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.ItemStack;

public interface UpgradeBase {
    ItemStack getCraftingItem();

    default ItemStack getUpgradeItem(DataComponentPatch upgradeData) {
        return getCraftingItem().copy();
    }
}
