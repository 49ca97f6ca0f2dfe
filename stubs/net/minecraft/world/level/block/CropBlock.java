// Stand-in for Minecraft's CropBlock: wheat that grows through eight ages on farmland.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    public int getMaxAge() {
        return 7;
    }

    public int getAge(BlockState state) {
        return state.getValue(AGE);
    }

    public boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(AGE, age);
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        // Only the block below is checked, whereas Minecraft's CropBlock also needs enough light
        // to survive.
        return level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }

    @Override
    public ItemStack getCloneItemStack(Level level, BlockPos pos, BlockState state) {
        return new ItemStack(Items.WHEAT_SEEDS);
    }

    /** A ripe crop gives its produce and two seeds; an unripe one a seed. */
    @Override
    public List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                    @Nullable Entity entity, ItemStack tool) {
        // Counts are fixed here, whereas Minecraft's wheat loot table rolls a ripe crop's extra
        // seeds at random.
        return isMaxAge(state) ? List.of(new ItemStack(Items.WHEAT), new ItemStack(Items.WHEAT_SEEDS, 2))
                : List.of(new ItemStack(Items.WHEAT_SEEDS));
    }
}
