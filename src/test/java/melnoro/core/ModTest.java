package melnoro.core;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ServerComputer;

import host.Host;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.registry.AtmosItems;

/** Starts the mod through the stand-in host, as the example does, with a fresh server per test. */
public abstract class ModTest {
    protected Host host;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeEach
    void startHost() {
        host = Host.start();
        level = host.level;
        player = host.player;
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    @SuppressWarnings("unchecked")
    protected <T extends BlockEntity> T place(BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        return (T) level.getBlockEntity(pos);
    }

    protected <T extends BlockEntity> T place(BlockPos pos, Supplier<? extends Block> block) {
        return place(pos, block.get().defaultBlockState());
    }

    protected static ItemStack stack(Supplier<? extends Item> item) {
        return new ItemStack(item.get());
    }

    /** The local player right-clicks the top of a block with what it holds. */
    protected InteractionResult use(BlockPos pos, boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The local player unboxes an Atmo onto a stone block at (2, 63, 2); it stands at (2.5, 64, 2.5). */
    protected AtmoEntity spawnAtmo() {
        BlockPos ground = new BlockPos(2, 63, 2);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        player.getInventory().setItem(0, stack(AtmosItems.ATMO_BOX));
        use(ground, false);
        host.tick(1);
        return (AtmoEntity) level.getEntities().stream().filter(AtmoEntity.class::isInstance).findFirst().orElseThrow();
    }

    /** Calls a peripheral that the hub on one side of a computer carries, as Lua's peripheral.call does. */
    protected static Object[] callRemote(ServerComputer computer, ComputerSide side, String name, String method,
                                         Object... args) throws LuaException {
        Object[] all = new Object[args.length + 2];
        all[0] = name;
        all[1] = method;
        System.arraycopy(args, 0, all, 2, args.length);
        return computer.callPeripheral(side, "callRemote", all).getResult();
    }

    protected static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** Draws the open screen into an image the size of the GUI. */
    protected static BufferedImage draw() {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        screen().render(graphics, 0, 0, 1.0F);
        return graphics.image();
    }
}
