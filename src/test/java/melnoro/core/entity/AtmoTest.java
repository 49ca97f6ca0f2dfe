/*
 * Checks the Atmo entity as a whole. Unboxing starts its computer and registers it by ID, its menu
 * and screen react to the plugins in its slots, and discarding it shuts the computer down and
 * removes it from the registry. Plugin cores change health, speed, gravity and the hub's
 * peripheral list while installed, and removing them undoes those changes. Skins select the model,
 * render colour, hitbox and glow layer, and the playing helper renders the Atmo to see which
 * animation a GeckoLib controller has chosen. A last test saves and loads the entity and checks
 * that slots, settings and owner survive.
 */
package melnoro.core.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animation.RawAnimation;

import melnoro.core.ModTest;
import melnoro.core.client.AtmoRenderer;
import melnoro.core.client.AtmoScreen;
import melnoro.core.computer.AtmoBaseAPI;
import melnoro.core.computer.AtmoComputerRegistry;
import melnoro.core.computer.peripheral.AtmoPeripheralHub;
import melnoro.core.menu.AtmoMenu;
import melnoro.core.registry.AtmosEntities;
import melnoro.core.registry.AtmosItems;

class AtmoTest extends ModTest {

    /**
     * Reads the peripheral on the back side, and the cast expects a hub to be attached there.
     */
    private static AtmoPeripheralHub hub(AtmoEntity atmo) {
        return (AtmoPeripheralHub) atmo.getServerComputer().getPeripheral(ComputerSide.BACK);
    }

    /** What the named controller plays once the Atmo is drawn, or null for nothing. */
    private static String playing(AtmoEntity atmo, String controller) {
        // Rendering first lets the controllers pick their animation. Only the first stage's name
        // is returned, and the lookup fails the test if no controller has the given name.
        Minecraft.getInstance().getEntityRenderDispatcher().render(atmo, 0, 0, 0, 0, 0, new PoseStack(), t -> new BufferBuilder(), 0);
        RawAnimation animation = atmo.getAnimatableInstanceCache().getManager().getControllers().stream()
                .filter(c -> c.getName().equals(controller)).findFirst().orElseThrow().getCurrentRawAnimation();
        return animation == null ? null : animation.getAnimationStages().get(0).animationName();
    }

    @Test
    void unboxedAtmoRunsAComputerAndItsScreenFollowsThePlugins() {
        AtmoEntity atmo = spawnAtmo();
        assertTrue(player.getMainHandItem().isEmpty(), "the box is used up");
        assertEquals("Dev", atmo.getOwnerUsername());
        ServerComputer computer = atmo.getServerComputer();
        assertTrue(computer.isOn());
        assertTrue(computer.getAPIs().stream().anyMatch(AtmoBaseAPI.class::isInstance));
        // The registry maps the computer's ID back to this very entity.
        assertSame(atmo, AtmoComputerRegistry.get(computer.getID()));

        player.interactOn(atmo, InteractionHand.MAIN_HAND);
        assertInstanceOf(AtmoScreen.class, screen());
        AtmoMenu menu = (AtmoMenu) ((MenuAccess<?>) screen()).getMenu();
        // Menu slot 4 stays inactive until a plugin hub is installed.
        assertFalse(menu.getSlot(4).isActive());
        ItemStack stone = new ItemStack(Items.STONE);
        player.containerMenu.getSlot(1).safeInsert(stone);
        assertEquals(1, stone.getCount(), "plugin slots take plugins only");
        // A plugin hub in slot 0 and an omni core in slot 1 activate slot 4 and all three
        // plugin-driven panels after a tick.
        player.containerMenu.getSlot(0).safeInsert(stack(AtmosItems.PLUGIN_HUB));
        player.containerMenu.getSlot(1).safeInsert(stack(AtmosItems.OMNI_CORE));
        host.tick(1);
        assertTrue(menu.isHubActive() && menu.getSlot(4).isActive());
        assertTrue(menu.hasInventoryPlugin() && menu.hasBackpackPlugin() && menu.hasConfigPlugin());
        // The energy fraction is 20 / 30, about 0.667.
        assertEquals(20F / 30F, menu.getEnergyFraction(), 0.001F);
        // Slot 0 is equipped, so its outline is drawn at (283 / 2 + 226, 133 / 2 + 186) = (367,
        // 252), one pixel up and left of the slot's corner.
        assertEquals(0, menu.getEquippedSlot());
        // the equipped slot of the 4x4 grid at (227, 187) is outlined in white
        assertEquals(0xFFFFFFFF, draw().getRGB((640 - 357) / 2 + 226, (400 - 267) / 2 + 186));

        List<RenderType> boxDrawn = new ArrayList<>();
        // Rendering the box as a GUI item records each render type it asks for. Exactly one is
        // expected, for the default skin's texture.
        Minecraft.getInstance().getItemRenderer().renderStatic(stack(AtmosItems.ATMO_BOX), ItemDisplayContext.GUI, 0, 0,
                new PoseStack(), type -> {
                    boxDrawn.add(type);
                    return new BufferBuilder();
                }, null, 0);
        assertEquals(List.of(RenderType.entityCutoutNoCull(ResourceLocation.parse("ccatmos:textures/entity/skins/eous.png"))),
                boxDrawn, "the box shows an Atmo in the default skin");

        // Discarding shuts the computer down without a tick and clears its registry entry.
        atmo.discard();
        assertFalse(computer.isOn());
        assertEquals(null, AtmoComputerRegistry.get(computer.getID()));
    }

    @Test
    void omniCoreBringsEveryPeripheralAndItsModifiersUntilRemoved() {
        AtmoEntity atmo = spawnAtmo();
        // The omni core raises max health to 30 and movement speed to 0.40, turns off gravity and
        // mounts 19 peripherals, none of them command.
        atmo.getPluginSlots().setItem(0, stack(AtmosItems.OMNI_CORE));
        host.tick(1);
        assertEquals(30F, atmo.getMaxHealth());
        assertEquals(0.40, atmo.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1e-9);
        assertTrue(atmo.isNoGravity());
        assertEquals(19, hub(atmo).getNamesRemote().size());
        assertFalse(hub(atmo).isPresentRemote("command"));

        // Health is first set to the raised cap, so removing the core shows it clamped to 20,
        // along with speed back at 0.25 and gravity restored.
        atmo.setHealth(30F);
        atmo.getPluginSlots().setItem(0, ItemStack.EMPTY);
        host.tick(1);
        assertEquals(20F, atmo.getMaxHealth());
        assertEquals(20F, atmo.getHealth(), "clamped to the lower cap");
        assertEquals(0.25, atmo.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1e-9);
        assertFalse(atmo.isNoGravity());
        assertEquals(List.of(), hub(atmo).getNamesRemote());

        // The omega core adds the command peripheral.
        atmo.getPluginSlots().setItem(0, stack(AtmosItems.OMNI_CORE_OMEGA));
        host.tick(1);
        assertEquals("command", hub(atmo).getTypeRemote("command"));
        List<Component> tooltip = new ArrayList<>();
        Item omega = AtmosItems.OMNI_CORE_OMEGA.get();
        // Its tooltip has 25 components. The command core's name and description keys are at
        // indices 22 and 23.
        omega.appendHoverText(stack(AtmosItems.OMNI_CORE_OMEGA), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        List<String> keys = tooltip.stream().map(c -> ((MutableComponent) c).getKey()).toList();
        assertEquals("item.ccatmos.command_core", keys.get(22));
        assertEquals("tooltip.ccatmos.command_core.desc", keys.get(23));
        assertEquals(25, tooltip.size());
    }

    @Test
    void skinsDriveTheModelTheRendererAndTheHitbox() {
        AtmoEntity server = spawnAtmo();
        // The test_glow skin and a blue body colour are set on the server, and the tick syncs them
        // to the client copy read next.
        server.setSkinId("ccatmos:test_glow");
        server.setBodyColor(0xFF);
        server.getInternalInventory().setItem(0, new ItemStack(Items.DIAMOND));
        host.tick(1);
        // the client's own copy, which knows the Atmo through its synced data alone
        AtmoEntity atmo = (AtmoEntity) Minecraft.getInstance().level.getEntity(server.getId());
        // The skin widens the hitbox to 1.4. minX is x - 0.7 + 0.5, that is x - 0.2, so the box is
        // shifted half a block along x.
        assertEquals(1.4F, atmo.getBbWidth());
        assertEquals(atmo.getX() - 0.7 + 0.5, atmo.getBoundingBox().minX, 1e-6);

        AtmoRenderer renderer = (AtmoRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(atmo);
        // The model comes from the eous geometry file even though the skin id is test_glow.
        assertEquals(ResourceLocation.parse("ccatmos:geo/eous.geo.json"), renderer.getGeoModel().getModelResource(atmo));
        // blue body; the green secondary colour's hue (1/3) rides in the alpha channel
        assertEquals(85 << 24 | 0xFF, renderer.getRenderColor(atmo, 0, 0).argbInt());
        // The hue value 85 is 255 / 3, so the expected colour is 0x550000FF. The model is then
        // scaled by 0.75 on x.
        PoseStack pose = new PoseStack();
        renderer.scaleModelForRender(1, 1, pose, atmo, null, false, 0, 0, 0);
        assertEquals(0.75F, pose.last().pose().m00());

        List<RenderType> requested = new ArrayList<>();
        // Collects each render type in the order requested, at full light 0xF000F0. The glow layer
        // comes last, using the skin's glow-mask texture.
        renderer.render(atmo, 0, 0, new PoseStack(), type -> {
            requested.add(type);
            return new BufferBuilder();
        }, 0xF000F0);
        ResourceLocation texture = ResourceLocation.parse("ccatmos:textures/entity/skins/eous.png");
        assertEquals(List.of(new RenderType("ccatmos:atmo_colorable", texture),
                new RenderType("item_entity_translucent_cull", ResourceLocation.parse("minecraft:textures/item/diamond.png")),
                new RenderType("ccatmos:atmo_colorable_glow", ResourceLocation.parse("ccatmos:textures/entity/skins/eous_glowmask.png"))),
                requested, "body, the equipped item on the hand bone, then the glow layer");
    }

    @Test
    void expressionsPlayTheSkinsFaceAnimation() {
        AtmoEntity atmo = spawnAtmo();
        atmo.setExpression("happy");
        // The face controller plays the skin's face_happy animation.
        assertEquals("animation.atmo.face_happy", playing(atmo, "face"));
        atmo.setExpression("angry");
        assertNull(playing(atmo, "face"), "the skin has no angry face");
    }

    @Test
    void idlePlaysItsVariantNowAndThen() {
        AtmoEntity atmo = spawnAtmo();
        atmo.setSkinId("ccatmos:test_variant");
        // test_variant starts idle. At 20 ticks per second, its 1 s interval is 20 ticks and its 2
        // s duration is 40 ticks.
        assertEquals("animation.atmo.idle", playing(atmo, "base"));
        host.tick(20);
        assertEquals("animation.atmo.wave", playing(atmo, "base"), "after its 1 s interval");
        host.tick(40);
        assertEquals("animation.atmo.idle", playing(atmo, "base"), "back after its 2 s duration");
    }

    @Test
    void everythingItHoldsSurvivesASaveAndLoad() {
        AtmoEntity atmo = spawnAtmo();
        // Plugins go in slots 0 and 5, and the lantern, colour and particle are set without a
        // tick.
        atmo.getPluginSlots().setItem(0, stack(AtmosItems.PLUGIN_HUB));
        atmo.getPluginSlots().setItem(5, stack(AtmosItems.OMNI_CORE));
        atmo.setSkinId("ccatmos:test_glow");
        atmo.setBodyColor(0x123456);
        atmo.setLanternOn(true);
        atmo.setParticle("minecraft:flame");

        AtmoEntity loaded = AtmosEntities.ATMO.get().create(level);
        // The entity is written to a tag and read into a fresh Atmo. The lantern plugin, no
        // gravity, 30 max health and 1.4 width all come back from the loaded slots and skin.
        loaded.load(atmo.saveWithoutId(new CompoundTag()));
        assertEquals(AtmosItems.OMNI_CORE.get(), loaded.getPluginSlots().getItem(5).getItem(), "kept in its slot");
        assertTrue(loaded.hasLanternPlugin() && loaded.isLanternOn() && loaded.isNoGravity());
        assertEquals(30F, loaded.getMaxHealth());
        assertEquals(1.4F, loaded.getBbWidth());
        assertEquals(0x123456, loaded.getBodyColor());
        assertEquals("minecraft:flame", loaded.getParticleId());
        assertEquals("Dev", loaded.getOwnerUsername());
    }
}
