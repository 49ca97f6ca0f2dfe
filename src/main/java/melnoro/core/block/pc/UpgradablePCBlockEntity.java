/*
 * runs a ComputerCraft computer inside a block, with its family, storage and terminal size taken
 * from two upgrade slots plus settings that scripts can change. serverTick builds the
 * ServerComputer on demand from the slot contents, keeps it alive, pushes neighbouring peripherals
 * into it on a timer and copies its state into the block state. anything that needs a differently
 * built computer closes it and nulls the field, and the next tick rebuilds it. the gpu tier in the
 * slots gates custom sizes and post effects. saved data restores the id, sizes, effect and slots,
 * and moves misplaced upgrades back into slots of their kind.
 */
package melnoro.core.block.pc;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.TerminalSize;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.util.DirectionUtil;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import melnoro.core.Config;
import melnoro.core.computer.pc.UpgradablePCComputerRegistry;
import melnoro.core.item.pc.GPUItem;
import melnoro.core.item.pc.UpgradablePCUpgradeItem;
import melnoro.core.item.pc.UpgradeKind;
import melnoro.core.menu.UpgradablePCMenu;
import melnoro.core.postfx.PendingPostEffect;
import melnoro.core.postfx.PostEffectRegistry;
import melnoro.core.registry.AtmosBlockEntities;
import melnoro.core.registry.AtmosMenus;

public class UpgradablePCBlockEntity extends BlockEntity {

    public static final int UPGRADE_SLOT_COUNT = 2;

    /**
     * default size, used whenever no custom size applies (no elite gpu, or width or height not set
     * above 0)
     */
    public static final TerminalSize TERMINAL_SIZE = new TerminalSize(51, 19);

    // GPU tier needed for custom terminal size and post effects
    private static final int ELITE_GPU_TIER = 2;

    // max distance a player can be to use the terminal
    private static final double INTERACT_RANGE = 8.0;

    private static final int PERIPHERAL_SCAN_INTERVAL_TICKS = 10;

    private final SimpleContainer upgradeSlots = new SimpleContainer(UPGRADE_SLOT_COUNT);
    /**
     * one peripheral per block entity; it reads the computer through this back-reference, so it
     * always sees the current one
     */
    private final UpgradablePCPeripheral peripheral = new UpgradablePCPeripheral(this);
    /**
     * last peripheral seen on each side, indexed by ComputerSide ordinal; only changes get pushed
     * into the computer
     */
    private final IPeripheral[] neighborPeripherals = new IPeripheral[ComputerSide.values().length];

    /**
     * -1 until a save dir is allocated; after that the same id is reused by every rebuilt computer
     * and persisted
     */
    private int computerID = -1;
    /**
     * -1 means no custom size; setTerminalSize only stores values inside the config range
     */
    private int customWidth = -1;
    private int customHeight = -1;
    @Nullable
    private String postEffect = null;
    /**
     * counts down once per tick; the scan runs when it has reached 0
     */
    private int peripheralScanCooldown = 0;

    @Nullable
    private ServerComputer serverComputer;

    public UpgradablePCBlockEntity(BlockPos pos, BlockState state) {
        super(AtmosBlockEntities.UPGRADABLE_PC.get(), pos, state);
    }

    public SimpleContainer getUpgradeSlots() {
        return upgradeSlots;
    }

    @Nullable
    public ServerComputer getServerComputer() {
        return serverComputer;
    }

    public UpgradablePCPeripheral getPeripheral() {
        return peripheral;
    }

    private void createComputer(ServerLevel serverLevel) {
        if (computerID < 0) {
            computerID = ComputerCraftAPI.createUniqueNumberedSaveDir(serverLevel.getServer(), "computer");
        }
        UpgradablePCComputerRegistry.register(computerID, this);

        ComputerFamily family = ComputerFamily.NORMAL;
        // storage is not additive: each upgrade with storageBytes > 0 replaces the value, so the
        // last such slot wins
        long storageCapacity = Config.PC_BASE_STORAGE_BYTES.get();

        // slot contents and their bonuses
        for (int i = 0; i < upgradeSlots.getContainerSize(); i++) {
            if (upgradeSlots.getItem(i).getItem() instanceof UpgradablePCUpgradeItem upgrade) {
                if (upgrade.storageBytes() > 0) {
                    storageCapacity = upgrade.storageBytes();
                }
                // one advanced upgrade in any slot is enough to make the whole computer advanced
                if (upgrade.requiredFamily() == ComputerFamily.ADVANCED) {
                    family = ComputerFamily.ADVANCED;
                }
            }
        }

        ServerComputer.Properties properties =
                ServerComputer.properties(computerID, family)
                        .terminalSize(effectiveTerminalSize())
                        .storageCapacity(storageCapacity);

        // family, size and storage are fixed at construction, which is why slot and size changes
        // rebuild the computer instead of patching it
        serverComputer = new ServerComputer(serverLevel, getBlockPos(), properties);
        serverComputer.register(); // registers computer with ComputerCraft
        serverComputer.turnOn();
        // the cache is cleared so every side that has a peripheral counts as changed and gets
        // attached to the new computer, even if it matches what the old one had
        Arrays.fill(neighborPeripherals, null);
        rescanNeighborPeripherals(serverLevel);
    }

    // kills the running computer so it reboots.
    public void rebootComputer() {
        // the tick loop sees the null field and calls createComputer on the next server tick,
        // which reads the slots and custom size again
        if (serverComputer != null) {
            serverComputer.close();
            serverComputer = null;
        }
    }

    // called whenever the upgrade slots change. a family change has to recreate the computer
    public void onUpgradeSlotChanged() {
        rebootComputer();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, UpgradablePCBlockEntity be) {

        // the computer exists only on the server; client ticks do nothing
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (be.serverComputer == null) {
            be.createComputer(serverLevel);
        }

        be.serverComputer.keepAlive();
        be.serverComputer.setPosition(serverLevel, pos);

        // scan neighbors for peripherals on a timer
        if (be.peripheralScanCooldown-- <= 0) {
            be.peripheralScanCooldown = PERIPHERAL_SCAN_INTERVAL_TICKS;
            be.rescanNeighborPeripherals(serverLevel);
        }

        ComputerState computerState = be.serverComputer.getState();
        // setBlock only runs when the state really differs, so block updates are not sent every
        // tick
        if (state.getValue(UpgradablePCBlock.STATE) != computerState) {
            serverLevel.setBlock(pos, state.setValue(UpgradablePCBlock.STATE, computerState), Block.UPDATE_ALL);
        }
    }

    private void rescanNeighborPeripherals(ServerLevel serverLevel) {
        // sides are relative to the block's facing, so a peripheral placed to the block's left
        // keeps the same local side however the block is turned
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        for (Direction worldDirection : Direction.values()) {
            ComputerSide localSide = DirectionUtil.toLocal(facing, worldDirection);
            // queries the neighbour's face that points back at this block
            IPeripheral found = serverLevel.getCapability(
                    PeripheralCapability.get(), getBlockPos().relative(worldDirection), worldDirection.getOpposite());
            int index = localSide.ordinal();
            if (!samePeripheral(found, neighborPeripherals[index])) {
                neighborPeripherals[index] = found;
                // with no computer only the cache is updated; createComputer clears it and
                // attaches everything again anyway
                if (serverComputer != null) {
                    serverComputer.setPeripheral(localSide, found);
                }
            }
        }
    }

    private static boolean samePeripheral(@Nullable IPeripheral first, @Nullable IPeripheral second) {
        // two nulls count as equal, one null does not; otherwise the peripheral's own equals
        // decides, so an UpgradablePCPeripheral with the same owner is not re-attached
        if (first == null || second == null) return first == second;
        return first.equals(second);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // the id stays set, only the registry entry and the running computer go away
        if (computerID >= 0) {
            UpgradablePCComputerRegistry.unregister(computerID);
        }
        if (serverComputer != null) {
            serverComputer.close();
            serverComputer = null;
        }
    }

    // tier of the gpu in the upgrade slots. 0 = none.
    private int getGpuTier() {
        // returns the first gpu found scanning from slot 0; slots after it are not checked
        for (int i = 0; i < upgradeSlots.getContainerSize(); i++) {
            if (upgradeSlots.getItem(i).getItem() instanceof GPUItem gpu) {
                return gpu.tier();
            }
        }
        return 0;
    }

    // the size the computer actually boots with. custom size only registers when an elite (or
    // better) gpu is installed, otherwise this falls back to the default 51x19. onUpgradeSlotChanged
    // reboots the computer when the gpu goes in or out, so the new size always takes effect
    private TerminalSize effectiveTerminalSize() {
        // e.g. elite gpu and custom 80x30 gives 80x30; remove the gpu and the same stored values
        // give 51x19 on the next rebuild
        if (getGpuTier() >= ELITE_GPU_TIER && customWidth > 0 && customHeight > 0) {
            return new TerminalSize(customWidth, customHeight);
        }
        return TERMINAL_SIZE;
    }

    // width the computer boots with
    public int getTerminalWidth() {
        return effectiveTerminalSize().width();
    }

    /**
     * height the computer boots with, same rule as the width
     */
    public int getTerminalHeight() {
        return effectiveTerminalSize().height();
    }

    // lets scripts set a custom terminal size. resizing reboots the pc so the computer gets rebuilt
    // at the new TerminalSize
    public void setTerminalSize(int width, int height) throws dan200.computercraft.api.lua.LuaException {
        // tier is checked before the range, so without an elite gpu even a valid size is rejected
        // with the gpu message
        if (getGpuTier() < ELITE_GPU_TIER) {
            throw new dan200.computercraft.api.lua.LuaException("Requires an Elite GPU or better installed");
        }
        int minW = Config.PC_MIN_TERMINAL_WIDTH.get(), maxW = Config.PC_MAX_TERMINAL_WIDTH.get();
        int minH = Config.PC_MIN_TERMINAL_HEIGHT.get(), maxH = Config.PC_MAX_TERMINAL_HEIGHT.get();
        if (width < minW || width > maxW) {
            throw new dan200.computercraft.api.lua.LuaException("width must be between " + minW + " and " + maxW);
        }
        if (height < minH || height > maxH) {
            throw new dan200.computercraft.api.lua.LuaException("height must be between " + minH + " and " + maxH);
        }
        // asking for the size already set returns early, so it neither marks the block dirty nor
        // reboots
        if (width == customWidth && height == customHeight) return;
        customWidth = width;
        customHeight = height;
        setChanged();
        rebootComputer(); // recreate the computer so the new size takes effect
    }

    // drops the custom size and falls back to the default 51x19 (reboots the pc)
    public void clearTerminalSize() {
        // returns early only when both are unset
        if (customWidth < 0 && customHeight < 0) return;
        customWidth = -1;
        customHeight = -1;
        setChanged();
        rebootComputer();
    }

    // active shader post-effect, or null for none
    @Nullable
    public String getPostEffect() {
        return postEffect;
    }

    // sets the shader post-effect — needs an elite gpu. does not reboot the pc
    public void setPostEffect(String effectId) throws dan200.computercraft.api.lua.LuaException {
        if (getGpuTier() < ELITE_GPU_TIER) {
            throw new dan200.computercraft.api.lua.LuaException("Requires an Elite GPU or better installed");
        }
        // validated before the equality check, so an unknown id always throws even if it matches
        // nothing set
        if (!PostEffectRegistry.INSTANCE.isValid(effectId)) {
            throw new dan200.computercraft.api.lua.LuaException("Unknown post effect '" + effectId + "'");
        }

        // the new id only reaches clients through openTerminal's buffer, so a terminal that is
        // already open keeps the old effect until it is reopened
        if (effectId.equals(postEffect)) return;

        postEffect = effectId;
        setChanged();
    }

    // removes the active effect
    public void clearPostEffect() {
        if (postEffect == null) return;
        postEffect = null;
        setChanged();
    }

    private boolean canUse(Player player) {
        // compares squared distances to the block centre, e.g. a player exactly 8 blocks away
        // gives 64 <= 64 and may still use it
        return player.distanceToSqr(
                        getBlockPos().getX() + 0.5, getBlockPos().getY() + 0.5, getBlockPos().getZ() + 0.5)
                <= INTERACT_RANGE * INTERACT_RANGE;
    }

    // opens the terminal screen.
    public void openTerminal(ServerPlayer player) {
        // nothing opens until the first tick has built the computer, or while a reboot waits for
        // the next tick
        if (serverComputer == null) {
            return;
        }

        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) ->
                                new ComputerMenuWithoutInventory(
                                        AtmosMenus.UPGRADABLE_PC_TERMINAL.get(), id, inv, this::canUse, serverComputer),
                        Component.translatable("block.ccatmos.upgradable_pc")),
                buf -> {
                    // computer container data, followed by the active post effect id
                    new ComputerContainerData(serverComputer, ItemStack.EMPTY).toBytes(buf);
                    // the client must read these fields in the same order: container data first,
                    // then the effect id
                    PendingPostEffect.write(buf, postEffect);
                });
    }

    // opens the internals screen
    public void openInternals(ServerPlayer player) {
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) ->
                                new UpgradablePCMenu(
                                        AtmosMenus.UPGRADABLE_PC_INTERNALS.get(), id, inv, this::canUse, upgradeSlots, this),
                        Component.translatable("block.ccatmos.upgradable_pc.internals")));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // a -1 id is left out, and loading turns a missing key back into -1
        if (computerID >= 0) {
            tag.putInt("ComputerID", computerID);
        }
        // sizes are always written, -1 included
        tag.putInt("CustomTerminalWidth", customWidth);
        tag.putInt("CustomTerminalHeight", customHeight);
        if (postEffect != null) {
            tag.putString("PostEffect", postEffect);
        }
        ListTag slotsTag = upgradeSlots.createTag(registries);
        if (!slotsTag.isEmpty()) {
            tag.put("UpgradeSlots", slotsTag);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        computerID = tag.contains("ComputerID") ? tag.getInt("ComputerID") : -1;
        customWidth = tag.contains("CustomTerminalWidth") ? tag.getInt("CustomTerminalWidth") : -1;
        customHeight = tag.contains("CustomTerminalHeight") ? tag.getInt("CustomTerminalHeight") : -1;
        postEffect = tag.contains("PostEffect") ? tag.getString("PostEffect") : null;
        // without the key the slots keep their current contents instead of being emptied
        if (tag.contains("UpgradeSlots")) {
            upgradeSlots.fromTag(tag.getList("UpgradeSlots", Tag.TAG_COMPOUND), registries);
            fixMisplacedUpgrades();
        }
    }

    private void fixMisplacedUpgrades() {
        for (int i = 0; i < upgradeSlots.getContainerSize(); i++) {
            ItemStack stack = upgradeSlots.getItem(i);
            if (stack.isEmpty() || !(stack.getItem() instanceof UpgradablePCUpgradeItem upgrade)) {
                continue;
            }

            // a slot past the end of SLOT_KINDS has no expected kind, so any upgrade there counts
            // as misplaced
            UpgradeKind expected = i < UpgradablePCMenu.SLOT_KINDS.length ? UpgradablePCMenu.SLOT_KINDS[i] : null;
            if (upgrade.kind() != expected) {
                // the stack is cleared first and goes into the first empty slot of its kind; if
                // none is empty it is not put back anywhere
                upgradeSlots.setItem(i, ItemStack.EMPTY);
                // find the right slot for this kind and put it there
                for (int j = 0; j < UpgradablePCMenu.SLOT_KINDS.length; j++) {
                    // moving into a later slot j is fine, because when the loop reaches j the kind
                    // already matches
                    if (UpgradablePCMenu.SLOT_KINDS[j] == upgrade.kind() && upgradeSlots.getItem(j).isEmpty()) {
                        upgradeSlots.setItem(j, stack);
                        break;
                    }
                }
            }
        }
    }
}
