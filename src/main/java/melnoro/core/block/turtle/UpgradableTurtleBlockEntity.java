/*
 * Turtle block entity with two extra inventories: nine peripheral slots whose items reach the
 * turtle's computer through one AtmoPeripheralHub attached on the back side, and one upgrade slot
 * whose item sets the computer's storage capacity. A peripheral slot item becomes a peripheral
 * either as a PocketPeripheralItem or as a ComputerCraft turtle upgrade, and such upgrades are
 * also updated each server tick. The hub's map is rebuilt when a computer is created, when a
 * peripheral slot changes and after a state transfer, while an upgrade slot change unloads the
 * computer so it is rebuilt with the new capacity. Both containers are saved and loaded alongside
 * the base turtle data.
 */
package melnoro.core.block.turtle;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.ITurtleUpgrade;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.api.upgrades.UpgradeData;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.impl.TurtleUpgrades;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import melnoro.core.Config;
import melnoro.core.computer.peripheral.AtmoPeripheralHub;
import melnoro.core.item.pc.PocketPeripheralItem;
import melnoro.core.item.pc.UpgradablePCUpgradeItem;
import melnoro.core.menu.TurtleInternalsMenu;
import melnoro.core.menu.UpgradableTurtleMenu;
import melnoro.core.registry.AtmosBlockEntities;
import melnoro.core.registry.AtmosMenus;

public class UpgradableTurtleBlockEntity extends TurtleBlockEntity {
    public static final int PERIPHERAL_SLOT_COUNT = 9;
    public static final int UPGRADE_SLOT_COUNT = 1;

    // Side occupied by the peripheral hub; world peripherals are blocked there.
    private static final ComputerSide RESERVED_SIDE = ComputerSide.BACK;

    /**
     * Pairs an upgrade's data with the peripheral it created, so serverTick can call the upgrade's
     * update without rebuilding anything.
     */
    private record ActiveUpgrade(UpgradeData<ITurtleUpgrade> data, IPeripheral peripheral) {
    }

    /**
     * Fixed sizes: peripheral indices 0 to 8 and upgrade index 0; the getters hand these same
     * instances to the block and the menus.
     */
    private final SimpleContainer peripheralSlots = new SimpleContainer(PERIPHERAL_SLOT_COUNT);
    private final SimpleContainer upgradeSlots = new SimpleContainer(UPGRADE_SLOT_COUNT);
    /**
     * One hub lives as long as the block entity; each new computer is given this same object on
     * the reserved side.
     */
    private final AtmoPeripheralHub hub = new AtmoPeripheralHub();

    // Turtle upgrades placed in peripheral slots, keyed by slot index; ticked every server tick.
    private Map<Integer, ActiveUpgrade> activeUpgrades = Map.of();

    public UpgradableTurtleBlockEntity(BlockPos pos, BlockState state) {
        // The fuel limit is read from config through a supplier; the capacity is set here so a new
        // turtle starts with the base storage size before any load.
        super(AtmosBlockEntities.UPGRADABLE_TURTLE.get(), pos, state, Config.TURTLE_FUEL_LIMIT::get, ComputerFamily.ADVANCED);
        updateStorageCapacity();
    }

    public SimpleContainer getPeripheralSlots() {
        return peripheralSlots;
    }

    public SimpleContainer getUpgradeSlots() {
        return upgradeSlots;
    }

    @Override
    protected ServerComputer createComputer(int id) {
        ServerComputer computer = super.createComputer(id);
        // The hub is attached first, then its map is rebuilt, because the slots may already hold
        // items (for example after loadServer) before this computer existed.
        computer.setPeripheral(RESERVED_SIDE, hub);
        hub.setPeripherals(buildPeripheralMap());
        return computer;
    }

    @Override
    protected boolean isPeripheralBlockedOnSide(ComputerSide side) {
        // Keeps a block behind the turtle from taking the side the hub uses.
        return side == RESERVED_SIDE || super.isPeripheralBlockedOnSide(side);
    }

    @Override
    protected void serverTick() {
        super.serverTick();
        // Each upgrade is updated as if mounted on the right side, the same side used when its
        // peripheral was created.
        for (ActiveUpgrade entry : activeUpgrades.values()) {
            entry.data().upgrade().update(getAccess(), TurtleSide.RIGHT);
        }
    }

    public void onPeripheralSlotChanged() {
        hub.setPeripherals(buildPeripheralMap());
    }

    public void onUpgradeSlotChanged() {
        updateStorageCapacity();
        // Drop the current computer so it is recreated with the new storage capacity.
        unload();
    }

    private void updateStorageCapacity() {
        long capacity = Config.PC_BASE_STORAGE_BYTES.get();
        // An upgrade item with a positive storageBytes replaces the base size; an empty slot, any
        // other item, or a value of zero or less keeps the configured base.
        if (upgradeSlots.getItem(0).getItem() instanceof UpgradablePCUpgradeItem upgrade && upgrade.storageBytes() > 0) {
            capacity = upgrade.storageBytes();
        }
        storageCapacity = capacity;
    }

    /**
     * Rebuilds both the hub's name-to-peripheral map and the activeUpgrades table from the current
     * slots in slot order. Because of LinkedHashMap plus putIfAbsent, the lowest slot wins a name
     * clash: two upgrades in slots 2 and 5 whose peripherals report the same type expose only slot
     * 2's to the computer, yet both are still stored in activeUpgrades and ticked. Needs level to
     * be set, since the registries come from it.
     */
    private Map<String, IPeripheral> buildPeripheralMap() {
        Map<String, IPeripheral> map = new LinkedHashMap<>();
        Map<Integer, ActiveUpgrade> newActiveUpgrades = new LinkedHashMap<>();
        RegistryAccess registries = level.registryAccess();
        ITurtleAccess access = getAccess();
        for (int i = 0; i < peripheralSlots.getContainerSize(); i++) {
            ItemStack stack = peripheralSlots.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.getItem() instanceof PocketPeripheralItem plugin) {
                // A plugin item may yield several peripherals, each under its own name, created
                // for this turtle's computer id.
                plugin.createPeripherals(getComputerID()).forEach(map::putIfAbsent);
                continue;
            }
            UpgradeData<ITurtleUpgrade> upgradeData = TurtleUpgrades.instance().get(registries, stack);
            // Only upgrades whose type provides a peripheral are used; unrecognised stacks and
            // other upgrade types are skipped, and an upgrade whose createPeripheral returns null
            // is neither exposed nor ticked.
            if (upgradeData != null && upgradeData.upgrade().getUpgradeType().isPeripheral()) {
                IPeripheral peripheral = upgradeData.upgrade().createPeripheral(access, TurtleSide.RIGHT);
                if (peripheral != null) {
                    map.putIfAbsent(peripheral.getType(), peripheral);
                    newActiveUpgrades.put(i, new ActiveUpgrade(upgradeData, peripheral));
                }
            }
        }
        // Replaced as a whole, so an upgrade removed from its slot stops being ticked.
        activeUpgrades = newActiveUpgrades;
        return map;
    }

    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        return new UpgradableTurtleMenu(AtmosMenus.UPGRADABLE_TURTLE.get(), id, playerInv, this);
    }

    public void openInternals(ServerPlayer player) {
        // The internals menu gets both containers and isUsable as its validity check, so its edits
        // land in the same SimpleContainer instances this class saves.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new TurtleInternalsMenu(AtmosMenus.UPGRADABLE_TURTLE_INTERNALS.get(), id, inv, this::isUsable, upgradeSlots, peripheralSlots, this),
                Component.translatable("block.ccatmos.upgradable_turtle.internals")));
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Peripheral slots are saved as a compound under PeripheralSlots, the upgrade slot as a
        // list under UpgradeSlots; each key is written only when its container holds something,
        // and loadServer reads a key only if present, so a missing key leaves that container as it
        // was.
        CompoundTag peripheralList = ContainerHelper.saveAllItems(new CompoundTag(), peripheralSlots.getItems(), registries);
        if (!peripheralSlots.isEmpty()) {
            tag.put("PeripheralSlots", peripheralList);
        }
        ListTag upgradeList = upgradeSlots.createTag(registries);
        if (!upgradeList.isEmpty()) {
            tag.put("UpgradeSlots", upgradeList);
        }
    }

    @Override
    public void loadServer(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadServer(tag, registries);
        if (tag.contains("PeripheralSlots")) {
            ContainerHelper.loadAllItems(tag.getCompound("PeripheralSlots"), peripheralSlots.getItems(), registries);
        }
        if (tag.contains("UpgradeSlots")) {
            upgradeSlots.fromTag(tag.getList("UpgradeSlots", Tag.TAG_COMPOUND), registries);
        }
        // Recomputed after loading so the capacity matches the restored upgrade slot.
        updateStorageCapacity();
    }

    // Copies the extra slots from the other turtle and rebinds the hub to the current computer.
    @Override
    public void transferStateFrom(TurtleBlockEntity other) {
        super.transferStateFrom(other);
        // Only another upgradable turtle has extra slots to copy; from any other turtle just the
        // base transfer applies.
        if (!(other instanceof UpgradableTurtleBlockEntity source)) {
            return;
        }
        // Slot-by-slot copy over the fixed sizes, which match on both sides since both are this
        // class.
        for (int i = 0; i < peripheralSlots.getContainerSize(); i++) {
            peripheralSlots.setItem(i, source.peripheralSlots.getItem(i));
        }
        for (int i = 0; i < upgradeSlots.getContainerSize(); i++) {
            upgradeSlots.setItem(i, source.upgradeSlots.getItem(i));
        }
        updateStorageCapacity();
        // With a computer already present, the hub is attached and its map rebuilt now from the
        // copied slots; with none, createComputer does both when one is made.
        ServerComputer computer = getServerComputer();
        if (computer != null) {
            computer.setPeripheral(RESERVED_SIDE, hub);
            hub.setPeripherals(buildPeripheralMap());
        }
    }
}
