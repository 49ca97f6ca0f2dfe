/*
 * Gives a pocket upgrade in one peripheral slot of a PocketPCRuntime its view of the computer.
 * Level, position and holder are read from the runtime, colour and light are held here starting at
 * -1, and the upgrade data is held per slot. Replacing the upgrade writes the upgrade's item back
 * into that slot and asks the runtime to rebuild its peripheral map. That rebuild compares each
 * slot's data with the active entry and makes a new access and peripheral when they differ.
 */
package melnoro.core.computer.pc;

import dan200.computercraft.api.pocket.IPocketAccess;
import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.api.upgrades.UpgradeData;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PocketPCAccess implements IPocketAccess {

    private final PocketPCRuntime runtime;
    private final int slot;
    private UpgradeData<IPocketUpgrade> upgradeData;
    private int colour = -1;
    private int light = -1;

    public PocketPCAccess(PocketPCRuntime runtime, int slot, UpgradeData<IPocketUpgrade> upgradeData) {
        this.runtime = runtime;
        this.slot = slot;
        this.upgradeData = upgradeData;
    }

    @Override
    public ServerLevel getLevel() {
        return runtime.getLevel();
    }

    @Override
    public Vec3 getPosition() {
        // Centres on the runtime's block position, so block (3, 64, -2) gives (3.5, 64.5, -1.5).
        return Vec3.atCenterOf(runtime.getPos());
    }

    @Override
    public Entity getEntity() {
        return runtime.getHolderEntity();
    }

    @Override
    public int getColour() {
        return colour;
    }

    @Override
    public void setColour(int colour) {
        this.colour = colour;
    }

    @Override
    public int getLight() {
        return light;
    }

    @Override
    public void setLight(int light) {
        this.light = light;
    }

    @Override
    public UpgradeData<IPocketUpgrade> getUpgrade() {
        return upgradeData;
    }

    @Override
    public void setUpgrade(UpgradeData<IPocketUpgrade> newUpgrade) {
        upgradeData = newUpgrade;
        // A null upgrade empties the slot, so the rebuild drops that slot from the runtime's
        // active upgrades.
        ItemStack newStack = newUpgrade == null
                ? ItemStack.EMPTY
                : newUpgrade.upgrade().getUpgradeItem(newUpgrade.data());
        runtime.getPeripheralSlots().setItem(slot, newStack);
        runtime.onPeripheralSlotChanged();
    }

    @Override
    public DataComponentPatch getUpgradeData() {
        return upgradeData.data();
    }

    @Override
    public void setUpgradeData(DataComponentPatch patch) {
        // Keeps the same upgrade holder and swaps only its component patch, going through
        // setUpgrade so the slot item matches the new data.
        setUpgrade(UpgradeData.of(upgradeData.holder(), patch));
    }

    @Override
    public void invalidatePeripheral() {
        runtime.onPeripheralSlotChanged();
    }
}
