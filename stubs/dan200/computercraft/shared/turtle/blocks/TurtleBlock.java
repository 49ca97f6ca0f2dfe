// Stand-in for CC:Tweaked's TurtleBlock: faces away from the player who placed it, ticks its block
// entity on the server, and on use turns the computer on and opens its menu.
package dan200.computercraft.shared.turtle.blocks;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.platform.RegistryEntry;

public class TurtleBlock extends HorizontalDirectionalBlock implements EntityBlock {
    private final RegistryEntry<BlockEntityType<TurtleBlockEntity>> type;

    public TurtleBlock(Properties settings, RegistryEntry<BlockEntityType<TurtleBlockEntity>> type) {
        super(settings);
        this.type = type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING is defined here, while CC:Tweaked's turtle block also has a waterlogged
        // property.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // The client gets no ticker in this stub, while CC:Tweaked's turtle also ticks on the
        // client to animate its movement and tools.
        return level.isClientSide || blockEntityType != type.get() ? null : (l, p, s, be) -> ((TurtleBlockEntity) be).serverTick();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TurtleBlockEntity turtle
                && player instanceof ServerPlayer serverPlayer && turtle.getServerComputer() != null) {
            ServerComputer computer = turtle.getServerComputer();
            computer.turnOn();
            serverPlayer.openMenu(turtle, buf -> new ComputerContainerData(computer, ItemStack.EMPTY).toBytes(buf));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
