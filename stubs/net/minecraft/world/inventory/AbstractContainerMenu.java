// Stand-in for Minecraft's AbstractContainerMenu: slots and synced data; broadcastChanges copies them
// to the client's copy of the menu, which is how the stand-in's one-process connection syncs a menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    @Nullable
    private AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Empty here, while Minecraft's version gives the carried stack back to the player.
     */
    public void removed(Player player) {
    }

    /** Links the server menu to the client's copy that broadcastChanges keeps up to date. */
    public void setClientCopy(@Nullable AbstractContainerMenu clientCopy) {
        this.clientCopy = clientCopy;
    }

    @Nullable
    public AbstractContainerMenu getClientCopy() {
        return clientCopy;
    }

    /**
     * Copies straight into the linked client menu instead of sending packets as Minecraft does,
     * and skips slots whose two sides share one container object.
     */
    public void broadcastChanges() {
        if (clientCopy == null) return;
        for (int d = 0; d < dataSlots.size() && d < clientCopy.dataSlots.size(); d++) {
            ContainerData from = dataSlots.get(d), to = clientCopy.dataSlots.get(d);
            for (int i = 0; i < from.getCount(); i++) to.set(i, from.get(i));
        }
        for (int i = 0; i < slots.size() && i < clientCopy.slots.size(); i++) {
            Slot from = slots.get(i), to = clientCopy.slots.get(i);
            if (from.container != to.container && !ItemStack.matches(from.getItem(), to.getItem())) {
                to.container.setItem(to.getContainerSlot(), from.getItem().copy());
            }
        }
    }
}
