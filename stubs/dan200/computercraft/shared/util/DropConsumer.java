// Stand-in for CC:Tweaked's DropConsumer: while set, item drops near a position go to a consumer
// instead of into the world; clearAndDrop spills what the consumer gave back.
package dan200.computercraft.shared.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class DropConsumer {
    @Nullable
    private static Function<ItemStack, ItemStack> consumer;
    @Nullable
    private static Level dropLevel;
    @Nullable
    private static AABB dropBounds;
    private static final List<ItemStack> remaining = new ArrayList<>();

    static {
        NeoForge.EVENT_BUS.addListener(DropConsumer::onEntitySpawn);
    }

    private DropConsumer() {
    }

    public static void set(Level level, BlockPos pos, Function<ItemStack, ItemStack> dropConsumer) {
        consumer = dropConsumer;
        dropLevel = level;
        dropBounds = new AABB(pos).inflate(2);
        remaining.clear();
    }

    public static List<ItemStack> clear() {
        consumer = null;
        dropLevel = null;
        dropBounds = null;
        List<ItemStack> left = List.copyOf(remaining);
        remaining.clear();
        return left;
    }

    public static void clearAndDrop(Level level, BlockPos pos, @Nullable Direction direction) {
        // direction is ignored and each stack pops out of the block at a random spot, while
        // CC:Tweaked's DropConsumer throws the stacks out toward the given direction.
        for (ItemStack stack : clear()) Block.popResource(level, pos, stack);
    }

    private static void onEntitySpawn(EntityJoinLevelEvent event) {
        if (consumer != null && event.getLevel() == dropLevel && event.getEntity() instanceof ItemEntity item
                && dropBounds.intersects(item.getBoundingBox())) {
            ItemStack left = consumer.apply(item.getItem());
            if (!left.isEmpty()) remaining.add(left);
            event.setCanceled(true);
        }
    }
}
