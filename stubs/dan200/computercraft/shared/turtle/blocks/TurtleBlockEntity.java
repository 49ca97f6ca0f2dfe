// Stand-in for CC:Tweaked's TurtleBlockEntity: a turtle's 16-slot inventory, selected slot and computer.
// The computer is built on the first server tick; each tick it is kept alive and gets the peripherals of
// the neighbouring blocks on the sides not blocked.
package dan200.computercraft.shared.turtle.blocks;

import java.util.function.IntSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.TerminalSize;
import dan200.computercraft.shared.util.DirectionUtil;

public abstract class TurtleBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int INVENTORY_SIZE = 16;
    public static final TerminalSize TERMINAL_SIZE = new TerminalSize(39, 13);

    private final ComputerFamily family;
    protected long storageCapacity = -1;
    private final NonNullList<ItemStack> inventory = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int computerID = -1;
    private int selectedSlot;
    @Nullable
    private ServerComputer computer;
    private final ITurtleAccess access = new ITurtleAccess() {
        @Override
        public Level getLevel() {
            return level;
        }

        @Override
        public BlockPos getPosition() {
            return getBlockPos();
        }

        @Override
        public int getSelectedSlot() {
            return selectedSlot;
        }

        @Override
        public void setSelectedSlot(int slot) {
            selectedSlot = slot;
        }
    };

    /**
     * fuelLimit is ignored here, while CC:Tweaked's turtle uses it as the most fuel the turtle can
     * hold.
     */
    public TurtleBlockEntity(BlockEntityType<? extends TurtleBlockEntity> type, BlockPos pos, BlockState state,
                             IntSupplier fuelLimit, ComputerFamily family) {
        super(type, pos, state);
        this.family = family;
    }

    public ComputerFamily getFamily() {
        return family;
    }

    public ITurtleAccess getAccess() {
        return access;
    }

    public int getComputerID() {
        return computerID;
    }

    @Nullable
    public ServerComputer getServerComputer() {
        return computer;
    }

    protected ServerComputer createComputer(int id) {
        return new ServerComputer((ServerLevel) level, getBlockPos(), ServerComputer.properties(id, family)
                .terminalSize(TERMINAL_SIZE).storageCapacity(storageCapacity));
    }

    /**
     * Always false in this stub, so every side gets its neighbour's peripheral, while CC:Tweaked's
     * turtle blocks a side that holds a peripheral upgrade.
     */
    protected boolean isPeripheralBlockedOnSide(ComputerSide side) {
        return false;
    }

    protected void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (computer == null) {
            if (computerID < 0) computerID = ComputerCraftAPI.createUniqueNumberedSaveDir(serverLevel.getServer(), "computer");
            computer = createComputer(computerID);
            computer.register();
        }
        computer.keepAlive();
        computer.setPosition(serverLevel, getBlockPos());
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // Peripherals are looked up again on every tick here, while CC:Tweaked's computers refresh
        // a side only after its neighbour changes.
        for (Direction dir : Direction.values()) {
            ComputerSide side = DirectionUtil.toLocal(facing, dir);
            if (isPeripheralBlockedOnSide(side)) continue;
            computer.setPeripheral(side, serverLevel.getCapability(PeripheralCapability.get(), getBlockPos().relative(dir), dir.getOpposite()));
        }
    }

    /** Drops the computer; the next tick builds a new one with the same id. */
    public void unload() {
        if (computer != null) {
            computer.close();
            computer = null;
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        unload();
    }

    public boolean isUsable(Player player) {
        return !isRemoved() && player.distanceToSqr(getBlockPos().getX() + 0.5, getBlockPos().getY() + 0.5, getBlockPos().getZ() + 0.5) <= 64;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (computerID >= 0) tag.putInt("ComputerId", computerID);
        tag.putInt("Slot", selectedSlot);
        ContainerHelper.saveAllItems(tag, inventory, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadServer(tag, registries);
    }

    public void loadServer(CompoundTag tag, HolderLookup.Provider registries) {
        computerID = tag.contains("ComputerId") ? tag.getInt("ComputerId") : -1;
        selectedSlot = tag.getInt("Slot");
        ContainerHelper.loadAllItems(tag, inventory, registries);
    }

    /** Takes over another turtle's state and running computer, as when a turtle moves. */
    public void transferStateFrom(TurtleBlockEntity other) {
        computerID = other.computerID;
        selectedSlot = other.selectedSlot;
        for (int i = 0; i < INVENTORY_SIZE; i++) inventory.set(i, other.inventory.get(i));
        computer = other.computer;
        other.computer = null;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        return inventory.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return inventory.get(slot).split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = inventory.get(slot);
        inventory.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.set(slot, stack);
    }

    @Override
    public void clearContent() {
        inventory.clear();
    }
}
