// Stand-in for Minecraft's Slot: one container slot placed in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    /** Puts as much of stack as the slot takes into it; returns the rest. */
    public ItemStack safeInsert(ItemStack stack) {
        if (stack.isEmpty() || !mayPlace(stack) || !isActive()) return stack;
        ItemStack here = getItem();
        int room = Math.min(getMaxStackSize(), stack.getMaxStackSize()) - here.getCount();
        if (room <= 0 || !here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
        int moved = Math.min(room, stack.getCount());
        if (here.isEmpty()) {
            set(stack.split(moved));
        } else {
            here.grow(moved);
            stack.shrink(moved);
            setChanged();
        }
        return stack;
    }

    /** Takes up to amount out of the slot. */
    public ItemStack remove(int amount) {
        // Calls setChanged after removing, which Minecraft's Slot.remove leaves to the container.
        ItemStack taken = container.removeItem(slot, amount);
        setChanged();
        return taken;
    }
}
