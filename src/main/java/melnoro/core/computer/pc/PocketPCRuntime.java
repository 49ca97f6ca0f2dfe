/*
 * Holds the state of a pocket computer carried by an entity: upgrade and peripheral item slots, a
 * persistent computer ID, an optional custom terminal size and a post effect. Callers drive it
 * through tick or turnOn, which first run ensureComputer to build a PocketPCServerComputer when no
 * live one exists. Upgrade slots fix the family, storage and terminal size at creation, so
 * changing them or the custom size closes the computer and the next tick builds a new one.
 * Peripheral slot changes only rebuild the map on a hub attached to the back side. readFromTag and
 * writeToTag persist the state.
 */
package melnoro.core.computer.pc;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.api.upgrades.UpgradeData;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.impl.PocketUpgrades;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.ServerContext;
import dan200.computercraft.shared.computer.core.TerminalSize;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import melnoro.core.Config;
import melnoro.core.computer.peripheral.AtmoPeripheralHub;
import melnoro.core.item.pc.GPUItem;
import melnoro.core.item.pc.PocketPeripheralItem;
import melnoro.core.item.pc.UpgradablePCUpgradeItem;
import melnoro.core.menu.PocketPCMenu;
import melnoro.core.postfx.PostEffectRegistry;

public class PocketPCRuntime {

    /**
     * Default terminal of 26 by 20, used unless an elite GPU is installed and a custom size is
     * set.
     */
    public static final TerminalSize TERMINAL_SIZE = new TerminalSize(26, 20);
    /**
     * GPU tier needed for custom sizes and post effects; the tier comes from the first GPU item in
     * the upgrade slots.
     */
    private static final int ELITE_GPU_TIER = 2;

    private final SimpleContainer upgradeSlots = new SimpleContainer(PocketPCMenu.UPGRADE_SLOT_COUNT);
    /**
     * Nine slots; each index is the slot given to a PocketPCAccess and the key into
     * activeUpgrades.
     */
    private final SimpleContainer peripheralSlots = new SimpleContainer(9);

    private final AtmoPeripheralHub peripheralHub = new AtmoPeripheralHub();
    /**
     * Slot index to upgrade data, peripheral and access. buildPeripheralMap replaces the whole
     * map, so emptied slots drop out.
     */
    private Map<Integer, ActiveUpgrade> activeUpgrades = Map.of();

    /**
     * -1 means no ID yet. Once assigned it is kept across reboots and saved, so each new computer
     * reuses the same save directory.
     */
    private int computerID = -1;
    /**
     * -1 in width and height means no custom size; both must be positive for one to apply.
     */
    private int customWidth = -1;
    private int customHeight = -1;
    private @Nullable String postEffect = null;

    private boolean dirty = false;

    /**
     * Reports once whether the terminal size or post effect changed since the last call, clearing
     * the flag as it reads it.
     */
    public boolean consumeDirty() {
        boolean was = dirty;
        dirty = false;
        return was;
    }

    public SimpleContainer getUpgradeSlots() {
        return upgradeSlots;
    }

    public SimpleContainer getPeripheralSlots() {
        return peripheralSlots;
    }

    private @Nullable PocketPCServerComputer serverComputer;

    private @Nullable ServerLevel level;
    private @Nullable BlockPos pos;
    private @Nullable Entity holderEntity;
    /**
     * Game time of the last tick or creation, which sweepStale compares against.
     */
    private long lastTickTime = -1L;

    public @Nullable PocketPCServerComputer getServerComputer() {
        return serverComputer;
    }

    public int getComputerID() {
        return computerID;
    }

    public @Nullable ServerLevel getLevel() {
        return level;
    }

    public @Nullable BlockPos getPos() {
        return pos;
    }

    public @Nullable Entity getHolderEntity() {
        return holderEntity;
    }

    public long getLastTickTime() {
        return lastTickTime;
    }

    /**
     * Refreshes the location on every call. A computer is only created if none exists, e.g. after
     * rebootComputer dropped it or CC unloaded it for want of keep-alives.
     */
    public void ensureComputer(ServerLevel level, BlockPos pos, Entity holder) {
        this.level = level;
        this.pos = pos;
        this.holderEntity = holder;
        // A registry lookup by instance UUID that does not return this exact object means
        // ComputerCraft no longer holds it, so a new one is built.
        if (serverComputer == null
                || ServerContext.get(level.getServer()).registry().get(serverComputer.getInstanceUUID()) != serverComputer) {
            createComputer();
        }
    }

    private void createComputer() {
        // Needs a location, which ensureComputer always sets before calling this.
        if (level == null || pos == null) return;
        if (computerID < 0) {
            // Allocates a fresh numbered ID only when none was loaded or assigned earlier.
            computerID = ComputerCraftAPI.createUniqueNumberedSaveDir(level.getServer(), "computer");
        }
        // Set before registering so an immediate sweep does not see -1: at game time 10000, a
        // value of -1 would give 10001, above the 6000 limit.
        lastTickTime = level.getGameTime();
        PocketPCComputerRegistry.register(computerID, this);

        ComputerFamily family = ComputerFamily.NORMAL;
        long storageCapacity = Config.PC_BASE_STORAGE_BYTES.get();
        // A later slot with positive storage overrides an earlier one, and any upgrade requiring
        // ADVANCED makes the whole computer ADVANCED.
        for (int i = 0; i < upgradeSlots.getContainerSize(); i++) {
            if (upgradeSlots.getItem(i).getItem() instanceof UpgradablePCUpgradeItem upgrade) {
                if (upgrade.storageBytes() > 0) {
                    storageCapacity = upgrade.storageBytes();
                }
                if (upgrade.requiredFamily() == ComputerFamily.ADVANCED) {
                    family = ComputerFamily.ADVANCED;
                }
            }
        }

        // Terminal size and storage are fixed here, which is why size and upgrade changes go
        // through a reboot.
        ServerComputer.Properties properties = PocketPCServerComputer.properties(computerID, family)
                .terminalSize(effectiveTerminalSize())
                .storageCapacity(storageCapacity);

        serverComputer = new PocketPCServerComputer(this, level, pos, properties);
        serverComputer.register();
        // The hub is attached first and filled after, so later slot changes only need to refill
        // it.
        serverComputer.setPeripheral(ComputerSide.BACK, peripheralHub);
        peripheralHub.setPeripherals(buildPeripheralMap());
    }

    /**
     * Only closes and forgets the computer; it is rebuilt with current settings on the next
     * ensureComputer, while activeUpgrades is kept.
     */
    public void rebootComputer() {
        if (serverComputer != null) {
            serverComputer.close();
            serverComputer = null;
        }
    }

    public void turnOn(ServerLevel level, BlockPos pos, Entity holder) {
        ensureComputer(level, pos, holder);
        serverComputer.turnOn();
    }

    public ComputerState tick(ServerLevel level, BlockPos pos, Entity holder) {
        ensureComputer(level, pos, holder);
        lastTickTime = level.getGameTime();
        // Each tick signals keep-alive, marks the holder's current position and may send the
        // periodic sync.
        serverComputer.keepAlive();
        serverComputer.setPosition(level, pos);
        serverComputer.tickSync();
        // Runs each active upgrade's update every tick with its own access and peripheral,
        // including upgrades whose type lost the slot in the map.
        updatePocketUpgrades();
        return serverComputer.getState();
    }

    private void updatePocketUpgrades() {
        for (ActiveUpgrade entry : activeUpgrades.values()) {
            entry.data().upgrade().update(entry.access(), entry.peripheral());
        }
    }

    /**
     * Walks the slots in order and keys the map by peripheral type with putIfAbsent, so the lowest
     * slot wins a clash. With the same type in slots 0 and 3, only slot 0 is exposed, but slot 3
     * still stays in activeUpgrades.
     */
    private Map<String, IPeripheral> buildPeripheralMap() {
        LinkedHashMap<String, IPeripheral> map = new LinkedHashMap<>();
        LinkedHashMap<Integer, ActiveUpgrade> newActiveUpgrades = new LinkedHashMap<>();
        RegistryAccess registries = level.registryAccess();
        for (int i = 0; i < peripheralSlots.getContainerSize(); i++) {
            ItemStack stack = peripheralSlots.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof PocketPeripheralItem plugin) {
                // Plugin items supply their own names and peripherals and are never treated as
                // pocket upgrades.
                plugin.createPeripherals(computerID).forEach(map::putIfAbsent);
                continue;
            }
            UpgradeData<IPocketUpgrade> upgradeData = PocketUpgrades.instance().get(registries, stack);
            if (upgradeData != null) {
                // Keep the existing peripheral when the upgrade in this slot is unchanged
                ActiveUpgrade existing = activeUpgrades.get(i);
                if (existing != null && existing.data().equals(upgradeData)) {
                    map.putIfAbsent(existing.peripheral().getType(), existing.peripheral());
                    newActiveUpgrades.put(i, existing);
                    continue;
                }
                PocketPCAccess access = new PocketPCAccess(this, i, upgradeData);
                IPeripheral peripheral = upgradeData.upgrade().createPeripheral(access);
                // An upgrade with no peripheral is not tracked, so it gets no update calls.
                if (peripheral != null) {
                    map.putIfAbsent(peripheral.getType(), peripheral);
                    newActiveUpgrades.put(i, new ActiveUpgrade(upgradeData, peripheral, access));
                }
            }
        }
        activeUpgrades = newActiveUpgrades;
        return map;
    }

    /**
     * Upgrade items decide the family, storage and GPU tier at creation, so any change needs a new
     * computer.
     */
    public void onUpgradeSlotChanged() {
        rebootComputer();
    }

    public void onPeripheralSlotChanged() {
        peripheralHub.setPeripherals(buildPeripheralMap());
    }

    /**
     * Returns the first GPU's tier in slot order, or 0 when there is none.
     */
    private int getGpuTier() {
        for (int i = 0; i < upgradeSlots.getContainerSize(); i++) {
            if (upgradeSlots.getItem(i).getItem() instanceof GPUItem gpu) {
                return gpu.tier();
            }
        }
        return 0;
    }

    /**
     * If the GPU is removed, the size falls back to 26 by 20 but the custom values are kept and
     * apply again once an elite GPU returns.
     */
    private TerminalSize effectiveTerminalSize() {
        if (getGpuTier() >= ELITE_GPU_TIER && customWidth > 0 && customHeight > 0) {
            return new TerminalSize(customWidth, customHeight);
        }
        return TERMINAL_SIZE;
    }

    public int getTerminalWidth() {
        return effectiveTerminalSize().width();
    }

    public int getTerminalHeight() {
        return effectiveTerminalSize().height();
    }

    /**
     * Bounds come from config and are inclusive at both ends. Setting the current size again
     * returns early and avoids a reboot. Otherwise the computer running the call is closed.
     */
    public void setTerminalSize(int width, int height) throws LuaException {
        if (getGpuTier() < ELITE_GPU_TIER) {
            throw new LuaException("Requires an Elite GPU or better installed");
        }
        int minW = Config.PC_MIN_TERMINAL_WIDTH.get();
        int maxW = Config.PC_MAX_TERMINAL_WIDTH.get();
        int minH = Config.PC_MIN_TERMINAL_HEIGHT.get();
        int maxH = Config.PC_MAX_TERMINAL_HEIGHT.get();
        if (width < minW || width > maxW) {
            throw new LuaException("width must be between " + minW + " and " + maxW);
        }
        if (height < minH || height > maxH) {
            throw new LuaException("height must be between " + minH + " and " + maxH);
        }
        if (width == customWidth && height == customHeight) {
            return;
        }
        customWidth = width;
        customHeight = height;
        dirty = true;
        rebootComputer();
    }

    public void clearTerminalSize() {
        // Nothing is set, so it returns early without marking dirty or rebooting.
        if (customWidth < 0 && customHeight < 0) {
            return;
        }
        customWidth = -1;
        customHeight = -1;
        dirty = true;
        rebootComputer();
    }

    public @Nullable String getPostEffect() {
        return postEffect;
    }

    /**
     * Needs an elite GPU and a registered effect ID. It does not reboot; the value goes out with
     * the next sync payload.
     */
    public void setPostEffect(String effectId) throws LuaException {
        if (getGpuTier() < ELITE_GPU_TIER) {
            throw new LuaException("Requires an Elite GPU or better installed");
        }
        if (!PostEffectRegistry.INSTANCE.isValid(effectId)) {
            throw new LuaException("Unknown post effect '" + effectId + "'");
        }
        postEffect = effectId;
        dirty = true;
    }

    /**
     * Has no tier check, so an effect can be cleared even after the GPU is removed.
     */
    public void clearPostEffect() {
        postEffect = null;
        dirty = true;
    }

    /**
     * Missing keys reset the fields to -1 or null. Slot lists are loaded only when present,
     * otherwise the slots keep what they hold.
     */
    public void readFromTag(CompoundTag tag, HolderLookup.Provider registries) {
        computerID = tag.contains("ComputerID") ? tag.getInt("ComputerID") : -1;
        customWidth = tag.contains("CustomTerminalWidth") ? tag.getInt("CustomTerminalWidth") : -1;
        customHeight = tag.contains("CustomTerminalHeight") ? tag.getInt("CustomTerminalHeight") : -1;
        postEffect = tag.contains("PostEffect") ? tag.getString("PostEffect") : null;
        if (tag.contains("UpgradeSlots")) {
            ContainerHelper.loadAllItems(tag.getCompound("UpgradeSlots"), upgradeSlots.getItems(), registries);
        }
        if (tag.contains("PeripheralSlots")) {
            ContainerHelper.loadAllItems(tag.getCompound("PeripheralSlots"), peripheralSlots.getItems(), registries);
        }
    }

    public void writeToTag(CompoundTag tag, HolderLookup.Provider registries) {
        if (computerID >= 0) {
            tag.putInt("ComputerID", computerID);
        }
        // Always written, even as -1, which reads back the same as a missing key.
        tag.putInt("CustomTerminalWidth", customWidth);
        tag.putInt("CustomTerminalHeight", customHeight);
        if (postEffect != null) {
            tag.putString("PostEffect", postEffect);
        } else {
            // Removed rather than left, so a reused tag does not keep an old effect.
            tag.remove("PostEffect");
        }
        CompoundTag upgradeList = ContainerHelper.saveAllItems(new CompoundTag(), upgradeSlots.getItems(), registries);
        // Empty lists are removed from the tag, so an older list cannot bring back what was taken out.
        if (!upgradeSlots.isEmpty()) {
            tag.put("UpgradeSlots", upgradeList);
        } else {
            tag.remove("UpgradeSlots");
        }
        CompoundTag peripheralList = ContainerHelper.saveAllItems(new CompoundTag(), peripheralSlots.getItems(), registries);
        if (!peripheralSlots.isEmpty()) {
            tag.put("PeripheralSlots", peripheralList);
        } else {
            tag.remove("PeripheralSlots");
        }
    }

    /**
     * Ties a slot's upgrade data to the peripheral and access made for it, so an unchanged slot
     * keeps both across rebuilds.
     */
    private record ActiveUpgrade(UpgradeData<IPocketUpgrade> data, IPeripheral peripheral, PocketPCAccess access) {
    }
}
