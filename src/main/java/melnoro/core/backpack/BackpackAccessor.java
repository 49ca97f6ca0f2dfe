package melnoro.core.backpack;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Read/write facade the backpack ComputerCraft peripheral drives: plain item IO plus upgrade queries.
 */
public interface BackpackAccessor {
    /** Number of inventory slots. */
    int getSize();

    /** Stack at {@code slot}. */
    ItemStack getItem(int slot);

    /** Removes up to {@code count} items from {@code slot}; returns what was extracted. */
    ItemStack extract(int slot, int count);

    /** Inserts {@code stack} at {@code slot}; returns what could not be inserted. */
    ItemStack insert(int slot, ItemStack stack);

    /** Installed upgrades as {@code slot->itemId}. */
    Map<Integer, String> listUpgrades();

    /** Whether an upgrade matching {@code suffix} is installed. */
    boolean hasUpgrade(String suffix);
}
