/*
 * Defines the modem block. Its state records the face it is attached to and the ON flag, and it
 * creates a WirelessWiredModemBlockEntity that ticks through serverTick. Using the block makes the
 * server send the password screen to the user's client. The reply arrives as
 * SetModemPasswordPayload and is handled in Atmos.
 */
package melnoro.core.block.modem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import melnoro.core.network.OpenModemScreenPayload;
import melnoro.core.registry.AtmosBlockEntities;

/**
 * Modem attached to the face of another block. FACING points at that block, whose peripheral the
 * modem shares; ON is set while the modem has a password.
 */
public class WirelessWiredModemBlock extends Block implements EntityBlock {

    /**
     * The full six-direction property, so a modem can hang from a ceiling or sit on a floor as
     * well as on a wall.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty ON = BooleanProperty.create("on");

    public WirelessWiredModemBlock(Properties properties) {
        super(properties);
        // The default faces down, as if resting on the block below, with ON false.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.DOWN).setValue(ON, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ON);
    }

    /**
     * Example: clicking the top face of a block gives UP, so FACING becomes DOWN and points back
     * at that block.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // the clicked face belongs to the block the modem is placed against
        return defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WirelessWiredModemBlockEntity(pos, state);
    }

    /**
     * Only the modem's own block entity type gets a ticker. The double cast fits the method
     * reference to the caller's generic type, and the equality check above makes that cast
     * correct.
     */
    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == AtmosBlockEntities.WIRELESS_WIRED_MODEM.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<WirelessWiredModemBlockEntity>) WirelessWiredModemBlockEntity::serverTick
                : null;
    }

    /**
     * Only the server sends the payload, because it holds the password. sidedSuccess gives SUCCESS
     * on the client, so the hand swings, and CONSUME on the server, so the click goes no further.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The screen opens on the client with the password current on the server.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WirelessWiredModemBlockEntity modem
                && player instanceof ServerPlayer serverPlayer) {
            // The current password goes to the client so the screen can send it back as the
            // expected value when it submits a new one.
            PacketDistributor.sendToPlayer(serverPlayer, new OpenModemScreenPayload(pos, modem.getPassword()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
