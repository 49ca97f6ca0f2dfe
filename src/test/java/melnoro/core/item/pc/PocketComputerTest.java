/*
 * Runs the upgradable pocket computer end to end in the test host, checking that the item stack
 * carries the computer's id, state and slot contents. A diamond pocket upgrade is registered
 * before any test, so the menu and the peripheral hub can accept it. Each test starts with a fresh
 * pocket in hotbar slot 0. usePocket sets the sneak flag before useItem, because sneaking decides
 * which screen opens. Time moves only through host.tick, and rebuilding from the stack, client
 * sync and the idle sweep each show up only after ticks pass.
 */
package melnoro.core.item.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.IPocketAccess;
import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.impl.PocketUpgrades;
import dan200.computercraft.shared.computer.core.ComputerState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import melnoro.core.ModTest;
import melnoro.core.client.PocketPCClientCache;
import melnoro.core.client.PocketPCScreen;
import melnoro.core.client.UpgradablePCTerminalScreen;
import melnoro.core.computer.pc.PocketPCComputerRegistry;
import melnoro.core.computer.pc.PocketPCGpuAPI;
import melnoro.core.computer.pc.PocketPCRuntime;
import melnoro.core.computer.peripheral.AtmoPeripheralHub;
import melnoro.core.menu.PocketPCMenu;
import melnoro.core.registry.AtmosItems;

class PocketComputerTest extends ModTest {
    /** A pocket upgrade carried by a diamond, as an add-on would register one. */
    private static final IPocketUpgrade TEST_UPGRADE = new IPocketUpgrade() {
        @Override
        public ItemStack getCraftingItem() {
            return new ItemStack(Items.DIAMOND);
        }

        @Override
        public IPeripheral createPeripheral(IPocketAccess access) {
            return new IPeripheral() {
                @Override
                public String getType() {
                    return "test_upgrade";
                }

                @Override
                public boolean equals(IPeripheral other) {
                    return this == other;
                }
            };
        }
    };

    static {
        // Runs once when the class loads, before any test, so a diamond counts as a pocket upgrade
        // in every test.
        PocketUpgrades.instance().register(TEST_UPGRADE);
    }

    private ItemStack pocket;

    @BeforeEach
    void holdPocket() {
        pocket = stack(AtmosItems.UPGRADABLE_POCKET_COMPUTER);
        player.getInventory().setItem(0, pocket);
    }

    /**
     * With sneaking false the terminal screen opens; with it true the upgrade menu
     * (PocketPCScreen) opens, as the assertions in the first test show.
     */
    private void usePocket(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        player.gameMode.useItem(player, level, pocket, InteractionHand.MAIN_HAND);
    }

    /**
     * Looks the runtime up by the id on the stack on every call, so after unregister and a tick it
     * returns the rebuilt instance. It yields null once the registry has swept the id.
     */
    private PocketPCRuntime runtime() {
        return PocketPCComputerRegistry.get(UpgradablePocketComputerItem.getComputerId(pocket));
    }

    @Test
    void useTurnsItOnAndTheStackCarriesItsIdAndState() {
        usePocket(false);
        assertInstanceOf(UpgradablePCTerminalScreen.class, screen());
        host.tick(1);
        int id = UpgradablePocketComputerItem.getComputerId(pocket);
        assertTrue(id >= 0);
        // State 1 is the value the ccatmos:state item property reports, as 1F, for a computer the
        // client cache holds as ON.
        assertEquals(1, UpgradablePocketComputerItem.getState(pocket));

        PocketPCRuntime first = runtime();
        // Unregistering and then ticking shows that the runtime is rebuilt from the stack alone
        // and keeps the same id.
        PocketPCComputerRegistry.unregister(id);
        host.tick(1);
        assertNotSame(first, runtime(), "rebuilt from the stack");
        assertEquals(id, runtime().getServerComputer().getID());

        usePocket(true);
        assertInstanceOf(PocketPCScreen.class, screen());
        draw();

        player.getInventory().setItem(0, ItemStack.EMPTY);
        // During these 200 ticks the stack is out of the inventory. Using it again must bring back
        // a computer that is on, with the same id.
        host.tick(200);
        player.getInventory().setItem(0, pocket);
        usePocket(false);
        assertInstanceOf(UpgradablePCTerminalScreen.class, screen());
        assertTrue(runtime().getServerComputer().isOn(), "the computer CC unloaded meanwhile is rebuilt");
        assertEquals(id, runtime().getServerComputer().getID());

        player.getInventory().setItem(0, ItemStack.EMPTY);
        // 6001 ticks is one past the 6000-tick idle limit named in the assertion message.
        host.tick(6001);
        assertNull(PocketPCComputerRegistry.get(id), "swept once unticked for 6000 ticks");
    }

    @Test
    void pluginsAndPocketUpgradesAppearThroughTheHub() {
        usePocket(true);
        // Peripheral slots follow the upgrade slots, so UPGRADE_SLOT_COUNT is the index of the
        // first peripheral slot.
        int firstPeripheral = PocketPCMenu.UPGRADE_SLOT_COUNT;
        ItemStack stone = new ItemStack(Items.STONE);
        player.containerMenu.getSlot(firstPeripheral).safeInsert(stone);
        // A count still at 1 means safeInsert took nothing, so the slot rejected stone.
        assertEquals(1, stone.getCount(), "neither plugin nor upgrade");
        player.containerMenu.getSlot(firstPeripheral).safeInsert(stack(AtmosItems.FARMING_PLUGIN));
        player.containerMenu.getSlot(firstPeripheral + 1).safeInsert(new ItemStack(Items.DIAMOND));

        // The hub sits on the back side and lists names in slot order: the plugin from the first
        // slot, then the upgrade from the second.
        AtmoPeripheralHub hub = (AtmoPeripheralHub) runtime().getServerComputer().getPeripheral(ComputerSide.BACK);
        assertEquals(List.of("farming", "test_upgrade"), hub.getNamesRemote());
        assertEquals("test_upgrade", hub.getTypeRemote("test_upgrade"));
        // The slot contents are written to the stack's custom data under PeripheralSlots, and that
        // is what a rebuild reads.
        assertTrue(pocket.get(DataComponents.CUSTOM_DATA).copyTag().contains("PeripheralSlots"));
    }

    @Test
    void gpuApiNeedsAnEliteGpu() throws LuaException {
        usePocket(true);
        PocketPCGpuAPI gpu = (PocketPCGpuAPI) runtime().getServerComputer().getAPIs().stream()
                .filter(PocketPCGpuAPI.class::isInstance).findFirst().orElseThrow();
        // Slot 0 is an upgrade slot, and until it holds an Elite GPU, setSize fails with a
        // LuaException.
        assertThrows(LuaException.class, () -> gpu.setSize(30, 12));
        player.containerMenu.getSlot(0).safeInsert(stack(AtmosItems.ELITE_GPU));
        gpu.setSize(30, 12);
        host.tick(1);
        // After a tick the new width shows both on the live terminal and in CustomTerminalWidth on
        // the stack.
        assertEquals(30, runtime().getServerComputer().getTerminal().getWidth());
        assertEquals(30, pocket.get(DataComponents.CUSTOM_DATA).copyTag().getInt("CustomTerminalWidth"));

        gpu.setPostEffect("ccatmos:crt");
        host.tick(1);
        gpu.resetPostEffect();
        player.containerMenu.getSlot(0).remove(1);
        host.tick(1);
        // Rebuilding after taking out the GPU and resetting the effect shows that both changes
        // reached the stack. An empty upgrade list and a null post effect come back.
        PocketPCComputerRegistry.unregister(UpgradablePocketComputerItem.getComputerId(pocket));
        host.tick(1);
        assertTrue(runtime().getUpgradeSlots().isEmpty(), "what was taken out does not come back from the stack");
        assertNull(runtime().getPostEffect());
    }

    @Test
    void nearbyClientGetsTheStateForTheItemLookAndTheHandRender() {
        usePocket(false);
        host.tick(20);
        int id = UpgradablePocketComputerItem.getComputerId(pocket);
        PocketPCClientCache.Entry cached = PocketPCClientCache.get(id);
        assertNotNull(cached);
        assertEquals(ComputerState.ON, cached.state());
        // The property is read with a null level, a null entity and seed 0, and 1F stands for ON.
        assertEquals(1F, ItemProperties.getProperty(pocket, ResourceLocation.fromNamespaceAndPath("ccatmos", "state"))
                .call(pocket, null, null, 0));

        List<Integer> colours = new ArrayList<>();
        VertexConsumer recorder = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer setColor(int r, int g, int b, int a) {
                // Packs the colour as ARGB. For example r=0x3F, g=0xA9, b=0xF5, a=0xFF gives
                // 0xFF3FA9F5, the on-light value checked below.
                colours.add(a << 24 | r << 16 | g << 8 | b);
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }
        };
        // The buffer source returns the recorder for every render type, so every colour the hand
        // render sets is captured.
        RenderHandEvent event = NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(),
                type -> recorder, 0xF000F0, 1, 0, 0, 0, pocket));
        // Cancellation shows that the mod drew the held pocket itself instead of the vanilla hand
        // render.
        assertTrue(event.isCanceled());
        assertTrue(colours.contains(0xFF3FA9F5), "the on-light is drawn");
    }
}
