/*
 * Registers the mod's three blocks under the ccatmos namespace. Each supplier builds its block
 * only when the register runs, and the handles resolve to the blocks after that.
 */
package melnoro.core.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import melnoro.core.block.modem.WirelessWiredModemBlock;
import melnoro.core.block.pc.UpgradablePCBlock;
import melnoro.core.block.turtle.UpgradableTurtleBlock;

public class AtmosBlocks {

    public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("ccatmos");

    /**
     * Of the three blocks, the modem has the lowest strength, so it breaks fastest.
     */
    public static final DeferredBlock<Block> WIRELESS_WIRED_MODEM =
            REGISTRY.register("wireless_wired_modem", () -> new WirelessWiredModemBlock(BlockBehaviour.Properties.of().strength(1.5F)));
    public static final DeferredBlock<Block> UPGRADABLE_PC =
            REGISTRY.register("upgradable_pc", () -> new UpgradablePCBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final DeferredBlock<Block> UPGRADABLE_TURTLE =
            REGISTRY.register("upgradable_turtle", () -> new UpgradableTurtleBlock(BlockBehaviour.Properties.of().strength(2.5F).noOcclusion()));
}
