package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.shared.util.DropConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

import melnoro.core.entity.AtmoEntity;

/**
 * CC:Tweaked peripheral for farming actions.
 *
 * <p>All coordinates are absolute world positions. Operations are range-checked
 * against the atmo's position.
 * The atmo's main-hand item is used as the tool for every action.
 */
public class FarmingPeripheral extends AtmoPeripheral {

    public FarmingPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "farming"; }

    /**
     * Tills the block at {@code (x, y, z)} using the item in the main hand.
     *
     * @return {@code true} on success; {@code false, reason} on failure
     */
    @LuaFunction(mainThread = true)
    public final Object[] till(double x, double y, double z) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        ServerLevel level = requireLevel(atmo);

        // The fake player holds the atmo's main-hand stack. Changes that tool use makes must be
        // written back with syncHeldItem.
        FakePlayer player = atmo.getFakePlayer(level);
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) return new Object[]{ false, "no item" };

        // containing floors each coordinate, e.g. 10.7 becomes 10 and -0.5 becomes -1. The range
        // check uses the block's center.
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!isInRange(atmo, Vec3.atCenterOf(pos))) return new Object[]{ false, "out of range" };

        // Simulate a click on the top face of the block
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        InteractionResult result = held.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));

        // Written back even on failure, so the slot always matches what the fake player holds.
        syncHeldItem(atmo, player.getMainHandItem());
        // After a use attempt, only one value is returned, with no reason string.
        return new Object[]{ result.consumesAction() };
    }

    /**
     * Plants a seed block at {@code (x, y, z)}. The main-hand item must be a
     * {@link BlockItem} whose block is a {@link CropBlock} (e.g. wheat seeds,
     * carrot, potato, beetroot seeds). Uses {@link UseOnContext} with the
     * top face to get the placement hit.
     *
     * @return {@code true} on success; {@code false, reason} on failure
     */
    @LuaFunction(mainThread = true)
    public final Object[] plant(double x, double y, double z) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        ServerLevel level = requireLevel(atmo);

        FakePlayer player = atmo.getFakePlayer(level);
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) return new Object[]{ false, "no item" };
        // Only block items whose block is a CropBlock pass. Any other block item is rejected
        // before placement.
        if (!(held.getItem() instanceof BlockItem blockItem)
                || !(blockItem.getBlock() instanceof CropBlock)) {
            return new Object[]{ false, "not a seed" };
        }

        BlockPos pos = BlockPos.containing(x, y, z);
        if (!isInRange(atmo, Vec3.atCenterOf(pos))) return new Object[]{ false, "out of range" };

        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // Placed through BlockItem.place against the top face of pos, not through useOn.
        InteractionResult result = blockItem.place(
                new BlockPlaceContext(new UseOnContext(player, InteractionHand.MAIN_HAND, hit))
        );

        syncHeldItem(atmo, player.getMainHandItem());
        return new Object[]{ result.consumesAction() };
    }

    /**
     * Checks whether the crop at {@code (x, y, z)} is fully grown.
     *
     * @return {@code true} or {@code false}; or {@code false, reason} if not a crop or out of range
     */
    @LuaFunction(mainThread = true)
    public final Object[] isMature(double x, double y, double z) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        ServerLevel level = requireLevel(atmo);

        BlockPos pos = BlockPos.containing(x, y, z);
        if (!isInRange(atmo, Vec3.atCenterOf(pos))) return new Object[]{ false, "out of range" };

        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CropBlock crop)) return new Object[]{ false, "not a crop" };
        return new Object[]{ crop.isMaxAge(state) };
    }

    /**
     * Harvests a mature crop at {@code (x, y, z)}: breaks it with the held tool
     * (drops go into the atmo's inventory) and replants one seed from inventory if available.
     *
     * @return {@code true, replanted}; or {@code false, reason}
     */
    @LuaFunction(mainThread = true)
    public final Object[] harvest(double x, double y, double z) throws LuaException {
        AtmoEntity atmo = requireAtmo();
        ServerLevel level = requireLevel(atmo);

        BlockPos pos = BlockPos.containing(x, y, z);
        if (!isInRange(atmo, Vec3.atCenterOf(pos))) return new Object[]{ false, "out of range" };

        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CropBlock crop)) return new Object[]{ false, "not a crop" };
        if (!crop.isMaxAge(state)) return new Object[]{ false, "not mature" };

        // Must read seed before destruction
        ItemStack seedStack = crop.getCloneItemStack(level, pos, state);

        FakePlayer player = atmo.getFakePlayer(level);
        ItemStack tool = player.getMainHandItem();

        // The block entity, if any, is passed to dropResources so that drops which depend on it
        // are computed correctly.
        BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        SimpleContainer inv = atmo.getInternalInventory();

        // While set, drops at pos go into the atmo inventory. addItem returns what did not fit,
        // and clearAndDrop ends the capture and spills that remainder at pos.
        DropConsumer.set(level, pos, stack -> inv.addItem(stack));
        Block.dropResources(state, level, pos, blockEntity, player, tool);
        // Drops are off here because dropResources already produced them; enabling them would
        // duplicate the yield.
        level.destroyBlock(pos, false, player);
        DropConsumer.clearAndDrop(level, pos, Direction.UP);

        // mineBlock triggers durability loss on the server
        tool.getItem().mineBlock(tool, level, state, pos, player);
        // Written back after mineBlock so the slot holds the damaged tool. An empty hand is not
        // written back, since a drop may now fill that slot.
        if (!tool.isEmpty()) syncHeldItem(atmo, tool);

        // Replant using a single seed from inventory
        boolean replanted = false;
        // Drops are collected before this search, so a seed from this harvest can be used to
        // replant. With no matching item, the block stays destroyed.
        if (!seedStack.isEmpty()) {
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack slot = inv.getItem(i);
                if (!slot.isEmpty() && ItemStack.isSameItem(slot, seedStack)) {
                    level.setBlockAndUpdate(pos, crop.getStateForAge(0));
                    slot.shrink(1);
                    // A stack shrunk to nothing is replaced by ItemStack.EMPTY.
                    inv.setItem(i, slot.isEmpty() ? ItemStack.EMPTY : slot);
                    replanted = true;
                    break;
                }
            }
        }

        // Always true once harvested; the second value reports whether a seed was replanted.
        return new Object[]{ true, replanted };
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    /** Syncs the FakePlayer's (possibly mutated) held item back to the atmo inventory slot. */
    private static void syncHeldItem(AtmoEntity atmo, ItemStack held) {
        // Writes to the equipped slot, which is the slot the fake player's main hand mirrors.
        atmo.getInternalInventory().setItem(atmo.getEquippedSlot(), held);
    }

    private static ServerLevel requireLevel(AtmoEntity atmo) throws LuaException {
        // Throws when the entity is not in a ServerLevel, e.g. on the client side.
        if (!(atmo.level() instanceof ServerLevel level))
            throw new LuaException("Not in server level");
        return level;
    }

}
