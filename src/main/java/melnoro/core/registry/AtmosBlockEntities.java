/*
 * Creates deferred block entity types in the ccatmos namespace, each tied to one block held in
 * AtmosBlocks. The suppliers run only when registration fires, so the AtmosBlocks holders must
 * already be bound by then.
 */
package melnoro.core.registry;

import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import melnoro.core.block.modem.WirelessWiredModemBlockEntity;
import melnoro.core.block.pc.UpgradablePCBlockEntity;
import melnoro.core.block.turtle.UpgradableTurtleBlockEntity;

public class AtmosBlockEntities {

    /**
     * The holders below resolve only after this register is attached to the mod event bus and the
     * block entity registration event has run.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTRY =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ccatmos");


    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessWiredModemBlockEntity>> WIRELESS_WIRED_MODEM =
            REGISTRY.register("wireless_wired_modem", () -> BlockEntityType.Builder.of(WirelessWiredModemBlockEntity::new, AtmosBlocks.WIRELESS_WIRED_MODEM.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<UpgradablePCBlockEntity>> UPGRADABLE_PC =
            REGISTRY.register("upgradable_pc", () -> BlockEntityType.Builder.of(UpgradablePCBlockEntity::new, AtmosBlocks.UPGRADABLE_PC.get()).build(null));

    /**
     * The factory builds UpgradableTurtleBlockEntity, but the explicit type witness on of declares
     * the type over the base TurtleBlockEntity, so the holder exposes the base turtle type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurtleBlockEntity>> UPGRADABLE_TURTLE =
            REGISTRY.register("upgradable_turtle", () -> BlockEntityType.Builder.<TurtleBlockEntity>of((pos, state) -> new UpgradableTurtleBlockEntity(pos, state), AtmosBlocks.UPGRADABLE_TURTLE.get()).build(null));

}
