/*
 * Drives the upgradable PC block through a test world. Each test places the block, fills its
 * upgrade slots and ticks the host so the block entity builds its ServerComputer, then checks that
 * computer, the client screens and the world. The installed GPU decides the computer family and
 * terminal, and a storage chip raises storage capacity. Changing an upgrade through the menu
 * closes the running computer, and the next tick starts a new one. The GPU Lua API is taken from
 * the computer's registered APIs rather than called through Lua. Further tests cover what a
 * neighbouring PC sees, a save and reload of the block entity, and the items dropped when blocks
 * are broken.
 */
package melnoro.core.block.pc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.AbstractComputerMenu;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import melnoro.core.ModTest;
import melnoro.core.client.UpgradablePCScreen;
import melnoro.core.client.UpgradablePCTerminalScreen;
import melnoro.core.computer.pc.UpgradablePCGpuAPI;
import melnoro.core.registry.AtmosBlocks;
import melnoro.core.registry.AtmosItems;

class UpgradablePCTest extends ModTest {
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    /**
     * Places a PC, puts the given stack (which may be empty) in upgrade slot 0, the GPU slot, and
     * ticks once so the computer exists before the caller reads it.
     */
    private UpgradablePCBlockEntity placePc(BlockPos pos, ItemStack gpu) {
        UpgradablePCBlockEntity pc = place(pos, AtmosBlocks.UPGRADABLE_PC);
        pc.getUpgradeSlots().setItem(0, gpu);
        host.tick(1);
        return pc;
    }

    /**
     * Finds the GPU API by type among the computer's registered APIs. orElseThrow fails the test
     * if none is registered, so this is only called after a tick has built the computer.
     */
    private static UpgradablePCGpuAPI gpu(UpgradablePCBlockEntity pc) {
        return (UpgradablePCGpuAPI) pc.getServerComputer().getAPIs().stream()
                .filter(UpgradablePCGpuAPI.class::isInstance).findFirst().orElseThrow();
    }

    @Test
    void bootsFromItsUpgradesAndTheBlockFollowsTheComputer() {
        // A PC with no GPU, placed at a separate spot, gives the baseline: a normal-family
        // computer with a storage capacity of 1,000,000.
        ServerComputer plain = placePc(POS.offset(0, 0, 2), ItemStack.EMPTY).getServerComputer();
        assertEquals(ComputerFamily.NORMAL, plain.getFamily());
        assertEquals(1_000_000L, plain.getStorageCapacity());

        // Both slots are filled before the single tick, so the computer is built once with the
        // advanced GPU and the chip. That gives the advanced family, eight times the baseline
        // storage and a 51 by 19 terminal.
        UpgradablePCBlockEntity pc = place(POS, AtmosBlocks.UPGRADABLE_PC);
        pc.getUpgradeSlots().setItem(0, stack(AtmosItems.ADVANCED_GPU));
        pc.getUpgradeSlots().setItem(1, stack(AtmosItems.STORAGE_CHIP));
        host.tick(1);
        ServerComputer computer = pc.getServerComputer();
        assertEquals(ComputerFamily.ADVANCED, computer.getFamily());
        assertEquals(8_000_000L, computer.getStorageCapacity());
        assertEquals(51, computer.getTerminal().getWidth());
        assertEquals(19, computer.getTerminal().getHeight());
        // The block state's STATE property mirrors the computer, and after shutdown it reads OFF
        // only once another tick has passed.
        assertEquals(ComputerState.ON, level.getBlockState(POS).getValue(UpgradablePCBlock.STATE));
        computer.shutdown();
        host.tick(1);
        assertEquals(ComputerState.OFF, level.getBlockState(POS).getValue(UpgradablePCBlock.STATE));
    }

    @Test
    void terminalDrawsThroughThePostEffectAndRelaysOnResize() throws LuaException {
        UpgradablePCBlockEntity pc = placePc(POS, stack(AtmosItems.ELITE_GPU));
        // Text written on the server terminal before the screen opens is what the pixel check
        // below finds.
        pc.getServerComputer().getTerminal().write("HI");
        use(POS, false);
        host.tick(1);
        // the terminal widget sits at (21, 4) in a panel centred in the 640x400 GUI, text 2px in
        int textX = (640 - 335) / 2 + 21 + 2 + 1, textY = (400 - 183) / 2 + 4 + 2 + 1;
        // Worked out with integer division: textX = 305 / 2 + 24 = 176 and textY = 217 / 2 + 7 =
        // 115. Without an effect, that pixel carries the light text colour 0xFFF0F0F0.
        assertEquals(0xFFF0F0F0, draw().getRGB(textX, textY));

        // Setting a post effect on the block entity and reopening switches the client to the
        // terminal screen variant, where the same pixel reads black.
        pc.setPostEffect("ccatmos:crt");
        use(POS, false);
        host.tick(1);
        assertInstanceOf(UpgradablePCTerminalScreen.class, screen());
        assertEquals(0xFF000000, draw().getRGB(textX, textY), "drawn through the effect chain, not as plain text");

        ((AbstractComputerMenu) ((MenuAccess<?>) screen()).getMenu()).getTerminal().resize(60, 20);
        // Resizing the menu's terminal on the client is picked up on the screen's next tick, which
        // resizes the terminal widget, its first child.
        screen().tick();
        AbstractWidget terminal = screen().children().get(0);
        // Each column is 6 px and each row 9 px, plus 4 px of border: 60 columns give 364 and 20
        // rows give 184.
        assertEquals(60 * 6 + 4, terminal.getWidth());
        assertEquals(20 * 9 + 4, terminal.getHeight());
    }

    @Test
    void internalsTakeOnlyTheirKindAndAChangeReboots() {
        UpgradablePCBlockEntity pc = placePc(POS, ItemStack.EMPTY);
        // Using the block with the flag set opens the internals screen rather than the terminal.
        use(POS, true);
        assertInstanceOf(UpgradablePCScreen.class, screen());
        BufferedImage image = draw();
        // This is the pixel one above and one left of the GPU slot at (68, 30) in the 176 by 170
        // panel: (464 / 2 + 67, 230 / 2 + 29) = (299, 144).
        assertEquals(0xFF373737, image.getRGB((640 - 176) / 2 + 68 - 1, (400 - 170) / 2 + 30 - 1), "GPU slot frame");

        ItemStack chip = stack(AtmosItems.STORAGE_CHIP);
        // safeInsert leaves a refused stack untouched, so a count still at 1 proves that menu slot
        // 0 rejected the chip.
        player.containerMenu.getSlot(0).safeInsert(chip);
        assertEquals(1, chip.getCount(), "the GPU slot refuses a storage chip");
        // The old computer is kept to show that inserting into slot 1 closes it at once. The
        // replacement with the larger storage appears only after the next tick.
        ServerComputer before = pc.getServerComputer();
        player.containerMenu.getSlot(1).safeInsert(chip);
        assertTrue(chip.isEmpty());
        assertTrue(before.isClosed());
        host.tick(1);
        assertEquals(8_000_000L, pc.getServerComputer().getStorageCapacity());
    }

    @Test
    void gpuApiNeedsAnEliteGpuAndKeepsSizesInBounds() throws LuaException {
        // An advanced GPU is below the Elite tier, so both setSize and setPostEffect throw.
        UpgradablePCBlockEntity pc = placePc(POS, stack(AtmosItems.ADVANCED_GPU));
        UpgradablePCGpuAPI gpu = gpu(pc);
        assertEquals("Requires an Elite GPU or better installed", assertThrows(LuaException.class, () -> gpu.setSize(60, 20)).getMessage());
        assertThrows(LuaException.class, () -> gpu.setPostEffect("ccatmos:crt"));

        // Slot 0 is set directly and onUpgradeSlotChanged is called by hand, then a tick lets the
        // computer take up the Elite GPU. The gpu reference obtained earlier keeps working
        // afterwards.
        pc.getUpgradeSlots().setItem(0, stack(AtmosItems.ELITE_GPU));
        pc.onUpgradeSlotChanged();
        host.tick(1);
        // Width runs from 16 to 120 and height from 8 to 60, as the messages state. The values 121
        // and 7 are one past each limit.
        assertEquals("width must be between 16 and 120", assertThrows(LuaException.class, () -> gpu.setSize(121, 20)).getMessage());
        assertEquals("height must be between 8 and 60", assertThrows(LuaException.class, () -> gpu.setSize(60, 7)).getMessage());
        // A valid size reaches the terminal after a tick, and getSize returns the pair as boxed
        // integers.
        gpu.setSize(60, 20);
        host.tick(1);
        assertEquals(60, pc.getServerComputer().getTerminal().getWidth());
        assertArrayEquals(new Object[]{60, 20}, gpu.getSize());
        // Only registered effect ids are accepted, and listPostEffects here holds the single CRT
        // effect.
        assertThrows(LuaException.class, () -> gpu.setPostEffect("ccatmos:missing"));
        gpu.setPostEffect("ccatmos:crt");
        assertEquals("ccatmos:crt", gpu.getPostEffect());
        assertArrayEquals(new Object[]{"ccatmos:crt"}, gpu.listPostEffects());
        // resetSize brings the terminal back to the default width of 51 after a tick.
        gpu.resetSize();
        host.tick(1);
        assertEquals(51, pc.getServerComputer().getTerminal().getWidth());
    }

    @Test
    void aNeighbourSeesItAsAComputerAndItMountsItsNeighbours() {
        UpgradablePCBlockEntity a = placePc(POS, ItemStack.EMPTY);
        UpgradablePCBlockEntity b = placePc(POS.offset(1, 0, 0), ItemStack.EMPTY);
        host.tick(11);
        // a faces north, so its east neighbour is on its right; b sees a on its left
        UpgradablePCPeripheral seen = assertInstanceOf(UpgradablePCPeripheral.class, a.getServerComputer().getPeripheral(ComputerSide.RIGHT));
        assertInstanceOf(UpgradablePCPeripheral.class, b.getServerComputer().getPeripheral(ComputerSide.LEFT));
        assertEquals("computer", seen.getType());
        // The peripheral that a sees for b reports b's computer ID, the type "computer" and a null
        // label.
        assertEquals(b.getServerComputer().getID(), seen.getID());
        assertNull(seen.getLabel());
        // Shutting down and turning on through the peripheral act on b's own ServerComputer.
        seen.shutdown();
        assertFalse(seen.isOn());
        seen.turnOn();
        assertTrue(b.getServerComputer().isOn());
    }

    @Test
    void savedStateSurvivesAReloadAndMisplacedUpgradesMove() throws LuaException {
        UpgradablePCBlockEntity pc = placePc(POS, stack(AtmosItems.ELITE_GPU));
        int id = pc.getServerComputer().getID();
        UpgradablePCGpuAPI gpu = gpu(pc);
        gpu.setSize(60, 20);
        gpu.setPostEffect("ccatmos:crt");
        // Before saving, the GPU is removed and a chip is put in slot 1. The reload must therefore
        // keep an empty slot 0 beside a filled slot 1.
        pc.getUpgradeSlots().setItem(0, ItemStack.EMPTY);
        pc.getUpgradeSlots().setItem(1, stack(AtmosItems.STORAGE_CHIP));

        // Round-trips the block entity through its saved tag into a fresh instance, which then
        // replaces the old one in the level.
        CompoundTag saved = pc.saveWithoutMetadata(level.registryAccess());
        UpgradablePCBlockEntity loaded = new UpgradablePCBlockEntity(POS, level.getBlockState(POS));
        loaded.loadWithComponents(saved, level.registryAccess());
        level.setBlockEntity(loaded);
        assertTrue(loaded.getUpgradeSlots().getItem(0).isEmpty());
        assertEquals(AtmosItems.STORAGE_CHIP.get(), loaded.getUpgradeSlots().getItem(1).getItem(), "moved back to the storage slot");
        assertEquals("ccatmos:crt", loaded.getPostEffect());
        // After the Elite GPU is put back and a tick passes, the rebuilt computer has the saved ID
        // and the saved 60-column size.
        loaded.getUpgradeSlots().setItem(0, stack(AtmosItems.ELITE_GPU));
        host.tick(1);
        assertEquals(id, loaded.getServerComputer().getID());
        assertEquals(60, loaded.getServerComputer().getTerminal().getWidth());
    }

    @Test
    void brokenBlocksDropTheirItemAndThePcItsUpgrades() {
        // The PC gets an Elite GPU in slot 0 and a chip in slot 1, and the turtle and modem stand
        // in a row to its east.
        placePc(POS, stack(AtmosItems.ELITE_GPU)).getUpgradeSlots().setItem(1, stack(AtmosItems.STORAGE_CHIP));
        place(POS.offset(1, 0, 0), AtmosBlocks.UPGRADABLE_TURTLE);
        place(POS.offset(2, 0, 0), AtmosBlocks.WIRELESS_WIRED_MODEM);
        for (int x = 0; x < 3; x++) player.gameMode.destroyBlock(POS.offset(x, 0, 0));
        // The list comparison is order-sensitive. It expects the PC's two upgrades, then the PC
        // item, then the turtle and modem items, in line with the breaking order x = 0, 1, 2.
        assertEquals(List.of(AtmosItems.ELITE_GPU.get(), AtmosItems.STORAGE_CHIP.get(), AtmosItems.UPGRADABLE_PC.get(),
                AtmosItems.UPGRADABLE_TURTLE.get(), AtmosItems.WIRELESS_WIRED_MODEM.get()), level.getEntities().stream()
                .filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem().getItem()).toList());
    }
}
