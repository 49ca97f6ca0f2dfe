/*
 * Tests the wireless wired modem on real blocks. Modems sharing a password see each other's pc
 * computers, and they lose them when an area unloads, a modem is removed or the password is
 * cleared. The password screen sends the old password with the new one, so a change applies only
 * while the old password still holds and the player is within reach.
 */
package melnoro.core.block.modem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import melnoro.core.ModTest;
import melnoro.core.block.pc.UpgradablePCBlockEntity;
import melnoro.core.client.WirelessWiredModemScreen;
import melnoro.core.network.SetModemPasswordPayload;
import melnoro.core.registry.AtmosBlocks;

class WirelessModemTest extends ModTest {

    /** A modem on top of a PC, whose peripheral it shares. */
    private WirelessWiredModemBlockEntity modemOnPc(BlockPos pc) {
        // The pc goes directly below the modem, which is where the first test later looks it up
        // with below().
        place(pc, AtmosBlocks.UPGRADABLE_PC);
        return place(pc.above(), AtmosBlocks.WIRELESS_WIRED_MODEM);
    }

    @Test
    void modemsWithOnePasswordShareTheirPeripherals() throws LuaException {
        // b is 40 blocks from a on x. c is only 4 blocks from a on z but gets another password, so
        // distance alone does not link modems.
        WirelessWiredModemBlockEntity a = modemOnPc(new BlockPos(0, 64, 5));
        WirelessWiredModemBlockEntity b = modemOnPc(new BlockPos(40, 64, 5));
        WirelessWiredModemBlockEntity c = modemOnPc(new BlockPos(0, 64, 9));
        host.tick(1);
        // Surrounding spaces are trimmed, so "  pw " and "pw" match, as the next check shows.
        a.getPeripheral().setPassword("  pw ");
        b.getPeripheral().setPassword("pw");
        c.getPeripheral().setPassword("other");
        assertEquals("pw", a.getPeripheral().getPassword());
        // The pcs get computer ids in placement order: a, b and c get 0, 1 and 2. Each list
        // includes the modem's own pc.
        assertEquals(List.of("computer_0", "computer_1"), a.getPeripheral().getNamesRemote());
        assertEquals(List.of("computer_0", "computer_1"), b.getPeripheral().getNamesRemote());
        assertEquals(List.of("computer_2"), c.getPeripheral().getNamesRemote());
        UpgradablePCBlockEntity pc = (UpgradablePCBlockEntity) level.getBlockEntity(a.getBlockPos().below());
        // Calls getID on computer_1 (b's pc) through the top side of a's pc, where its modem sits.
        // The result is b's id, 1.
        assertArrayEquals(new Object[]{1}, callRemote(pc.getServerComputer(), ComputerSide.TOP, "computer_1", "getID"));
        // ON is true here and turns false once the password is cleared below.
        assertTrue(level.getBlockState(a.getBlockPos()).getValue(WirelessWiredModemBlock.ON));

        // Unloading b's area removes computer_1 from a's list.
        level.unloadChunk(40, 5);
        assertEquals(List.of("computer_0"), a.getPeripheral().getNamesRemote());
        // Removing c's modem empties c's own list.
        level.removeBlock(c.getBlockPos(), false);
        assertEquals(List.of(), c.getPeripheral().getNamesRemote());
        a.getPeripheral().clearPassword();
        assertEquals(List.of(), a.getPeripheral().getNamesRemote());
        assertFalse(level.getBlockState(a.getBlockPos()).getValue(WirelessWiredModemBlock.ON));
    }

    @Test
    void passwordScreenChangesThePasswordOnlyWhileTheOneItOpenedWithHolds() {
        BlockPos pos = new BlockPos(2, 64, 0);
        WirelessWiredModemBlockEntity modem = place(pos, AtmosBlocks.WIRELESS_WIRED_MODEM);
        modem.setPassword("old");
        use(pos, false);
        WirelessWiredModemScreen screen = assertInstanceOf(WirelessWiredModemScreen.class, screen());
        // On a 640x400 GUI, a centred 200x90 panel puts the pixel 2px inside its corner at (222,
        // 157). That pixel must be exactly the panel colour 0xFF1E1E1E.
        assertEquals(0xFF1E1E1E, draw().getRGB((640 - 200) / 2 + 2, (400 - 90) / 2 + 2), "the panel is not dimmed over");
        EditBox box = (EditBox) screen.children().get(0);
        assertEquals("old", box.getValue());
        box.setValue("new");
        // 257 is GLFW's Enter key code. Pressing it saves the box's value and closes the screen.
        screen.keyPressed(257, 0, 0);
        assertEquals("new", modem.getPassword());
        assertNull(screen());

        // The reopened screen holds "new" as its opening password. Changing the password on the
        // server before pressing the button makes that value stale.
        use(pos, false);
        modem.getPeripheral().setPassword("changed meanwhile");
        ((Button) screen().children().get(2)).onPress();
        assertEquals("changed meanwhile", modem.getPassword(), "a stale screen changes nothing");

        // The payload carries the new password and then the one the sender expects. "changed
        // meanwhile" still holds, so the password becomes "".
        PacketDistributor.sendToServer(new SetModemPasswordPayload(pos, "", "changed meanwhile"));
        assertEquals("", modem.getPassword());
        // At (30, 64, 0) the player is 28 blocks from the modem, so even the matching old password
        // "" changes nothing.
        player.teleportTo(30, 64, 0);
        PacketDistributor.sendToServer(new SetModemPasswordPayload(pos, "far", ""));
        assertEquals("", modem.getPassword(), "out of reach");
    }
}
