// Stand-in for Minecraft's Block: default state, placement, drops and the hooks blocks override.
package net.minecraft.world.level.block;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;
    /** The block item of each block, filled as block items are made. */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultBlockState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    @Override
    public Item asItem() {
        return ITEM_BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public ItemStack getCloneItemStack(Level level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    /**
     * What breaking the block yields: the item entries of its loot table in data/, none without one; a vanilla block,
     * whose table the stand-in lacks, yields its own item unless a subclass says otherwise.
     */
    public List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                    @Nullable Entity entity, ItemStack tool) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        ItemStack self = new ItemStack(this);
        // Every vanilla block drops its own item here, so stone yields stone, whereas Minecraft's
        // loot table gives cobblestone without Silk Touch.
        if (id == null || id.getNamespace().equals("minecraft")) return self.isEmpty() ? List.of() : List.of(self);
        List<ItemStack> drops = new ArrayList<>();
        try (InputStream table = Block.class.getResourceAsStream("/data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json")) {
            if (table != null) JsonParser.parseReader(new InputStreamReader(table)).getAsJsonObject().getAsJsonArray("pools").forEach(pool ->
                    pool.getAsJsonObject().getAsJsonArray("entries").forEach(element -> {
                        JsonObject entry = element.getAsJsonObject();
                        // Unlike Minecraft, which runs the loot table with its conditions,
                        // functions and random rolls, this stub adds one stack per item entry and
                        // ignores everything else.
                        if (entry.get("type").getAsString().equals("minecraft:item")) {
                            drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()))));
                        }
                    }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            // Minecraft then also calls spawnAfterBreak, which this stub leaves out, so breaking a
            // block here drops no experience.
            state.getBlock().getDrops(state, serverLevel, pos, blockEntity, entity, tool).forEach(stack -> popResource(level, pos, stack));
        }
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide && !stack.isEmpty()) {
            // The drop lands exactly at the block's centre with no gamerule check, while Minecraft
            // offsets it randomly and honours doTileDrops.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
