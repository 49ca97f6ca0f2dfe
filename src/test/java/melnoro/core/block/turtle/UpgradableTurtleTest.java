/*
 * Checks the upgradable turtle's extra slots. Peripheral plugins placed in its peripheral slots
 * appear as named peripherals on a hub attached at the turtle's back. A storage chip in its
 * upgrade slot closes the running computer, so a larger one is built on the next tick while the
 * same hub object stays attached. The tests also open both of its screens, sync the selected slot
 * to the client menu, save and load the slots, move its state to another turtle and collect what
 * drops when it is broken.
 */
package melnoro.core.block.turtle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

import melnoro.core.ModTest;
import melnoro.core.client.TurtleInternalsScreen;
import melnoro.core.client.UpgradableTurtleScreen;
import melnoro.core.computer.peripheral.AtmoPeripheralHub;
import melnoro.core.menu.UpgradableTurtleMenu;
import melnoro.core.registry.AtmosBlocks;
import melnoro.core.registry.AtmosItems;

class UpgradableTurtleTest extends ModTest {
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    @Test
    void peripheralSlotsGoThroughTheHubAndTheStorageUpgradeRebuildsTheComputer() {
        UpgradableTurtleBlockEntity turtle = place(POS, AtmosBlocks.UPGRADABLE_TURTLE);
        // the turtle faces north; a PC behind it would take the back side without the block
        place(POS.offset(0, 0, 1), AtmosBlocks.UPGRADABLE_PC);
        host.tick(1);
        // The hub is read on the first tick and later compared by identity after the computer is
        // rebuilt.
        AtmoPeripheralHub hub = assertInstanceOf(AtmoPeripheralHub.class, turtle.getServerComputer().getPeripheral(ComputerSide.BACK));

        use(POS, true);
        assertInstanceOf(TurtleInternalsScreen.class, screen());
        draw();
        // Menu slot 1 takes a peripheral plugin, and the hub lists its name at once, without a
        // tick.
        player.containerMenu.getSlot(1).safeInsert(stack(AtmosItems.ENDER_PLUGIN));
        assertEquals(List.of("ender"), hub.getNamesRemote());
        ServerComputer before = turtle.getServerComputer();
        // Menu slot 0 takes the storage chip, which closes the old computer immediately.
        player.containerMenu.getSlot(0).safeInsert(stack(AtmosItems.STORAGE_CHIP));
        assertTrue(before.isClosed());
        host.tick(1);
        assertEquals(8_000_000L, turtle.getServerComputer().getStorageCapacity());
        // Reference equality proves that the rebuilt computer has the same hub object attached,
        // not a new one.
        assertTrue(turtle.getServerComputer().getPeripheral(ComputerSide.BACK) == hub);

        use(POS, false);
        assertInstanceOf(UpgradableTurtleScreen.class, screen());
        // The selection is set on the block entity's access object and shows up in the client menu
        // after one tick.
        turtle.getAccess().setSelectedSlot(5);
        host.tick(1);
        assertEquals(5, ((UpgradableTurtleMenu) ((MenuAccess<?>) screen()).getMenu()).getSelectedSlot());
        draw();
    }

    @Test
    void extraSlotsAreSavedCarriedOverAndDroppedWhenBroken() {
        UpgradableTurtleBlockEntity turtle = place(POS, AtmosBlocks.UPGRADABLE_TURTLE);
        host.tick(1);
        turtle.getPeripheralSlots().setItem(3, stack(AtmosItems.FARMING_PLUGIN));
        turtle.getUpgradeSlots().setItem(0, stack(AtmosItems.STORAGE_CHIP));

        // Only the data written by saveAdditional is used, and loadServer reads it into a fresh
        // block entity.
        CompoundTag saved = new CompoundTag();
        turtle.saveAdditional(saved, level.registryAccess());
        UpgradableTurtleBlockEntity loaded = new UpgradableTurtleBlockEntity(POS, level.getBlockState(POS));
        loaded.loadServer(saved, level.registryAccess());
        assertEquals(AtmosItems.STORAGE_CHIP.get(), loaded.getUpgradeSlots().getItem(0).getItem());
        assertEquals(AtmosItems.FARMING_PLUGIN.get(), loaded.getPeripheralSlots().getItem(3).getItem());

        BlockPos moved = POS.offset(0, 0, 4);
        UpgradableTurtleBlockEntity target = place(moved, AtmosBlocks.UPGRADABLE_TURTLE);
        // transferStateFrom copies the slots to a turtle placed four blocks along z, and that
        // turtle's hub then reports the farming plugin.
        target.transferStateFrom(turtle);
        assertEquals(AtmosItems.FARMING_PLUGIN.get(), target.getPeripheralSlots().getItem(3).getItem());
        AtmoPeripheralHub hub = (AtmoPeripheralHub) target.getServerComputer().getPeripheral(ComputerSide.BACK);
        assertEquals(List.of("farming"), hub.getNamesRemote());

        // containsAll ignores order and extra drops. Only the moved turtle is broken, so the chip
        // among the drops shows that the upgrade slots moved with the state too.
        player.gameMode.destroyBlock(moved);
        List<Item> dropped = level.getEntities().stream().filter(ItemEntity.class::isInstance)
                .map(e -> ((ItemEntity) e).getItem().getItem()).toList();
        assertTrue(dropped.containsAll(List.of(AtmosItems.FARMING_PLUGIN.get(), AtmosItems.STORAGE_CHIP.get())), dropped.toString());
    }
}
