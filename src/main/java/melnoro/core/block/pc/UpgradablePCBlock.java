/*
 * Defines the upgradable pc block. Its state holds a horizontal facing and a ComputerState, and it
 * creates an UpgradablePCBlockEntity that ticks through serverTick. On the server, a use opens the
 * terminal, or the upgrade slots when the player is sneaking. When a player breaks it, the upgrade
 * slot contents are dropped before the default break handling runs.
 */
package melnoro.core.block.pc;

import dan200.computercraft.shared.computer.core.ComputerState;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import melnoro.core.registry.AtmosBlockEntities;

/**
 * The upgradable pc block. STATE mirrors the computer's state and FACING is the side the front
 * looks to; use opens the terminal and sneak-use the internals.
 */
public class UpgradablePCBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * STATE takes every ComputerState constant as a value, so the block has one state for each
     * computer state and facing.
     */
    public static final EnumProperty<ComputerState> STATE = EnumProperty.create("state", ComputerState.class);

    public UpgradablePCBlock(Properties properties) {
        super(properties);
        // A newly placed block starts with STATE OFF.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(STATE, ComputerState.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STATE);
    }

    /**
     * Example: a player looking north has horizontal direction NORTH, so FACING becomes SOUTH,
     * toward the player.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // the front faces the player who places it
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new UpgradablePCBlockEntity(pos, state);
    }

    /**
     * Ticks only blocks of the pc's own block entity type; the double cast fits the method
     * reference to the caller's generic type, as the equality check allows.
     */
    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == AtmosBlockEntities.UPGRADABLE_PC.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<UpgradablePCBlockEntity>) UpgradablePCBlockEntity::serverTick
                : null;
    }

    /**
     * Menus are opened only on the server. Sneaking chooses the internals over the terminal, and
     * sidedSuccess swings the hand on the client and consumes the click on the server.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof UpgradablePCBlockEntity pc
                && player instanceof ServerPlayer serverPlayer) {
            if (player.isShiftKeyDown()) {
                pc.openInternals(serverPlayer);
            } else {
                pc.openTerminal(serverPlayer);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // Drop the contents of the upgrade slots.
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // playerWillDestroy runs only when a player breaks the block, so removal by any other
        // means does not drop the slots here.
        if (level.getBlockEntity(pos) instanceof UpgradablePCBlockEntity pc) {
            Containers.dropContents(level, pos, pc.getUpgradeSlots());
        }
        // super still runs afterwards for the default break handling.
        return super.playerWillDestroy(level, pos, state, player);
    }
}
