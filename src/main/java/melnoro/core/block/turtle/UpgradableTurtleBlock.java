/*
 * Block for the upgradable turtle: it gives the ComputerCraft turtle base class the block entity
 * type registered in AtmosBlockEntities, opens the turtle's internals menu when a player
 * shift-uses it with an empty hand on the server, and drops the peripheral and upgrade slot
 * contents when a player breaks it. Every other interaction, including a plain use, is left to
 * TurtleBlock.
 */
package melnoro.core.block.turtle;

import dan200.computercraft.shared.platform.RegistryEntry;
import dan200.computercraft.shared.turtle.blocks.TurtleBlock;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.registries.DeferredHolder;

import melnoro.core.registry.AtmosBlockEntities;

public class UpgradableTurtleBlock extends TurtleBlock {
    public UpgradableTurtleBlock(BlockBehaviour.Properties properties) {
        // The holder is wrapped rather than resolved here, so the block entity type is looked up
        // only when the wrapper's get() is called.
        super(properties, toRegistryEntry(AtmosBlockEntities.UPGRADABLE_TURTLE));
    }

    // Wraps the NeoForge holder in the RegistryEntry that TurtleBlock expects.
    private static RegistryEntry<BlockEntityType<TurtleBlockEntity>> toRegistryEntry(
            DeferredHolder<BlockEntityType<?>, BlockEntityType<TurtleBlockEntity>> holder) {
        return new RegistryEntry<>() {
            @Override
            public ResourceLocation id() {
                return holder.getId();
            }

            @Override
            public BlockEntityType<TurtleBlockEntity> get() {
                return holder.get();
            }
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // All four checks must pass: server side, sneaking, an upgradable block entity at pos, and
        // a ServerPlayer, which openInternals requires. Any other case, including every
        // client-side call, falls through to the TurtleBlock behaviour.
        if (!level.isClientSide && player.isShiftKeyDown()
                && level.getBlockEntity(pos) instanceof UpgradableTurtleBlockEntity turtle
                && player instanceof ServerPlayer serverPlayer) {
            turtle.openInternals(serverPlayer);
            // Returning here skips the base turtle interaction, so the normal turtle menu does not
            // also open.
            return InteractionResult.CONSUME;
        }
        return super.useWithoutItem(state, level, pos, player, hit);
    }

    // Drop the contents of the extra peripheral and upgrade slots.
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The extra containers belong to this block entity, so they are emptied into the world
        // before the base class handles the break; a block entity of another type drops nothing
        // extra here.
        if (level.getBlockEntity(pos) instanceof UpgradableTurtleBlockEntity turtle) {
            Containers.dropContents(level, pos, turtle.getPeripheralSlots());
            Containers.dropContents(level, pos, turtle.getUpgradeSlots());
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
