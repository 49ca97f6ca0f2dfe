// Stand-in for CC:Tweaked's upgrade registries (filled from data packs there): finds the upgrade an
// item carries. Upgrades are added with register.
package dan200.computercraft.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.ItemStack;

import dan200.computercraft.api.upgrades.UpgradeBase;
import dan200.computercraft.api.upgrades.UpgradeData;

public class UpgradeManager<T extends UpgradeBase> {
    private final List<Holder<T>> upgrades = new ArrayList<>();

    public void register(T upgrade) {
        upgrades.add(Holder.direct(upgrade));
    }

    @Nullable
    public UpgradeData<T> get(HolderLookup.Provider registries, ItemStack stack) {
        if (stack.isEmpty()) return null;
        for (Holder<T> upgrade : upgrades) {
            if (ItemStack.isSameItem(upgrade.value().getCraftingItem(), stack)) return UpgradeData.of(upgrade, DataComponentPatch.EMPTY);
        }
        return null;
    }
}
