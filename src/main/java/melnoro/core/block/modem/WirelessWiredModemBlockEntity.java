/*
 * Holds a wireless modem's password and its one adjacent peripheral, and links both to
 * WirelessModemNetworkRegistry. setPassword trims and caps the text, leaves the old group, updates
 * the ON block state, and then joins the new group or empties the hub. serverTick periodically
 * rescans the block in front and triggers a group recompute when it changes. onLoad joins the
 * registry, while chunk unload and removal leave it. The password and the peripheral id persist in
 * NBT.
 */
package melnoro.core.block.modem;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import melnoro.core.registry.AtmosBlockEntities;

/**
 * State + periodic peripheral re-scan for the wireless modem. The actual password -> peripheral-set
 * mapping is handled centrally by {@link WirelessModemNetworkRegistry}.
 */
public class WirelessWiredModemBlockEntity extends BlockEntity {
    /**
     * serverTick scans once and then skips this many ticks, so with 10 a scan runs every 11th
     * tick.
     */
    private static final int SCAN_INTERVAL_TICKS = 10;

    /**
     * Applied after trimming, so "  abc  " becomes "abc" and longer text is cut to its first 32
     * characters.
     */
    public static final int MAX_PASSWORD_LENGTH = 32;

    private final WirelessModemPeripheral peripheral = new WirelessModemPeripheral(this);
    private String password = "";
    /**
     * Null when nothing is adjacent or the neighbour is itself a peripheral hub.
     */
    private IPeripheral localPeripheral;
    /**
     * Stays -1 until a peripheral is first found. A number is then drawn from ComputerCraft's
     * numbered save-dir counter and kept and saved, so the registry name stays stable across
     * rescans and reloads.
     */
    private int localPeripheralId = -1;
    private int scanCooldown = 0;

    public WirelessWiredModemBlockEntity(BlockPos pos, BlockState state) {
        super(AtmosBlockEntities.WIRELESS_WIRED_MODEM.get(), pos, state);
    }

    public WirelessModemPeripheral getPeripheral() {
        return peripheral;
    }

    public String getPassword() {
        return password;
    }

    @org.jetbrains.annotations.Nullable
    IPeripheral getLocalPeripheral() {
        return localPeripheral;
    }

    int getLocalPeripheralId() {
        return localPeripheralId;
    }

    /**
     * Compare-and-set: only applies {@code newPassword} if the current password matches
     * {@code expectedCurrent}. Returns true on success.
     */
    public boolean trySetPassword(String expectedCurrent, String newPassword) {
        // A removed entity, or a current password that differs from the expected one, refuses the
        // change and returns false.
        if (isRemoved() || !password.equals(expectedCurrent)) {
            return false;
        }
        setPassword(newPassword);
        return true;
    }

    public void setPassword(String newPassword) {
        if (isRemoved()) {
            return;
        }
        // Null is treated as clearing the password.
        String trimmed = newPassword == null ? "" : newPassword.trim();
        if (trimmed.length() > MAX_PASSWORD_LENGTH) {
            trimmed = trimmed.substring(0, MAX_PASSWORD_LENGTH);
        }
        // An unchanged value returns early, which avoids leave/join churn and a block update.
        if (trimmed.equals(password)) {
            return;
        }
        // Only the server touches the registry and block state; on the client the value is just
        // stored.
        if (level instanceof ServerLevel serverLevel) {
            // Leaving must use the old password before the field is overwritten, because leave
            // looks the group up by password.
            if (!password.isEmpty()) {
                WirelessModemNetworkRegistry.leave(serverLevel, password, this);
            }
            this.password = trimmed;
            setChanged();
            syncOnState();
            if (!password.isEmpty()) {
                WirelessModemNetworkRegistry.join(serverLevel, password, this);
            } else {
                peripheral.setPeripherals(Map.of());
            }
        } else {
            this.password = trimmed;
        }
    }

    private void syncOnState() {
        // ON mirrors whether a password is set. setBlock runs only when the state lacks the right
        // value, and states without the property are skipped.
        boolean on = !password.isEmpty();
        BlockState state = getBlockState();
        if (state.hasProperty(WirelessWiredModemBlock.ON)
                && state.getValue(WirelessWiredModemBlock.ON) != on) {
            level.setBlock(getBlockPos(), state.setValue(WirelessWiredModemBlock.ON, on), Block.UPDATE_ALL);
        }
    }

    private void rescanLocalPeripheral() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The block in the FACING direction is queried for its peripheral capability on the side
        // that faces back toward the modem.
        Direction facing = getBlockState().getValue(WirelessWiredModemBlock.FACING);
        BlockPos supportPos = getBlockPos().relative(facing);
        IPeripheral found = serverLevel.getCapability(PeripheralCapability.get(), supportPos, facing.getOpposite());
        // Peripheral hubs are not picked up as a local peripheral.
        if (found != null && found.getType().equals("peripheral_hub")) {
            found = null;
        }
        // Only a change of peripheral marks the entity dirty, allocates the id on first discovery,
        // and recomputes the group so the other members see the added or removed peripheral.
        if (!samePeripheral(found, localPeripheral)) {
            localPeripheral = found;
            if (found != null && localPeripheralId < 0) {
                localPeripheralId = ComputerCraftAPI.createUniqueNumberedSaveDir(
                        serverLevel.getServer(), "ccatmos_modem");
            }
            setChanged();
            if (!password.isEmpty()) {
                WirelessModemNetworkRegistry.recompute(serverLevel, password);
            }
        }
    }

    /**
     * Null-safe: two nulls count as the same, and one null never matches a peripheral.
     */
    private static boolean samePeripheral(@org.jetbrains.annotations.Nullable IPeripheral a,
                                         @org.jetbrains.annotations.Nullable IPeripheral b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WirelessWiredModemBlockEntity be) {
        // The post-decrement checks the old value, so a cooldown of 0 scans on this tick and the
        // counter is then reset.
        if (be.scanCooldown-- > 0) {
            return;
        }
        be.scanCooldown = SCAN_INTERVAL_TICKS;
        be.rescanLocalPeripheral();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The password restored by loadAdditional takes effect here: the ON state is synced and
        // the group rejoined.
        if (level instanceof ServerLevel serverLevel) {
            syncOnState();
            if (!password.isEmpty()) {
                WirelessModemNetworkRegistry.join(serverLevel, password, this);
            }
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // leave ignores groups it cannot find, so unloading and then removing the same modem does
        // no harm.
        if (!password.isEmpty() && level instanceof ServerLevel serverLevel) {
            WirelessModemNetworkRegistry.leave(serverLevel, password, this);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (!password.isEmpty() && level instanceof ServerLevel serverLevel) {
            WirelessModemNetworkRegistry.leave(serverLevel, password, this);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Password", password);
        tag.putInt("LocalPeripheralId", localPeripheralId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Password tag reads as an empty string, so the modem stays ungrouped. A missing
        // id becomes -1, so a new one is drawn on the next found peripheral.
        this.password = tag.getString("Password");
        this.localPeripheralId = tag.contains("LocalPeripheralId") ? tag.getInt("LocalPeripheralId") : -1;
    }
}
