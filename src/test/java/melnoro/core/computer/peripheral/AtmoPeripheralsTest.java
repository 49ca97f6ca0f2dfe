/*
 * Exercises each Atmo peripheral by calling it the way Lua would. A fresh Atmo is spawned before
 * every test, a plugin is put into its plugin slots, and methods are invoked by peripheral name
 * through the hub on the computer's back side. Results come back as Object arrays. Failures are
 * either thrown as LuaException or returned as false plus a reason string. Server effects are read
 * from the level's recorded sounds, particles and queued computer events, while the lantern test
 * renders the client copy of the Atmo and reads the lights the renderer holds. Several results
 * only show after a tick, so tests advance the host before checking them.
 */
package melnoro.core.computer.peripheral;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.light.data.PointLightData;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import melnoro.core.ModTest;
import melnoro.core.entity.AtmoEntity;
import melnoro.core.registry.AtmosItems;

/** Each Atmo peripheral, reached through the plugin that mounts it on the Atmo's hub. */
class AtmoPeripheralsTest extends ModTest {
    private AtmoEntity atmo;

    @BeforeEach
    void unbox() {
        atmo = spawnAtmo();
    }

    /** Installs the plugin in the first slot; its peripherals then hang on the hub on the Atmo's back. */
    private void install(Supplier<? extends Item> plugin) {
        // Slot 0 is overwritten each time, and the tick lets the hub list the new plugin's
        // peripherals.
        atmo.getPluginSlots().setItem(0, stack(plugin));
        host.tick(1);
    }

    private Object[] call(String name, String method, Object... args) throws LuaException {
        // The call goes through the hub attached on the BACK side, so name is the peripheral's
        // name on that hub and args are passed as Lua values.
        return callRemote(atmo.getServerComputer(), ComputerSide.BACK, name, method, args);
    }

    private List<PointLightData> lightsAfterRender() {
        // Ticks first so the client copy is up to date, then renders that copy through the entity
        // dispatcher with a throwaway buffer. It then reads back each point light the renderer
        // holds, casting every one to PointLightData.
        host.tick(1);
        Minecraft.getInstance().getEntityRenderDispatcher().render(Minecraft.getInstance().level.getEntity(atmo.getId()),
                0, 0, 0, 0, 0, new PoseStack(), t -> new BufferBuilder(), 0);
        return VeilRenderSystem.renderer().getLightRenderer().getLights().stream().map(l -> (PointLightData) l).toList();
    }

    @Test
    void hubReachesCarriedPeripheralsAsLuaDoes() throws LuaException {
        install(AtmosItems.OMNI_CORE);
        AtmoPeripheralHub hub = (AtmoPeripheralHub) atmo.getServerComputer().getPeripheral(ComputerSide.BACK);
        // The hub answers the same by-name queries that Lua's remote peripheral calls make.
        assertTrue(hub.getMethodsRemote("lantern").containsAll(List.of("on", "off", "toggle", "setLevel", "getLevel")));
        assertTrue(hub.hasTypeRemote("ender", "ender"));
        call("lantern", "setLevel", 7);
        assertEquals(7, atmo.getLanternLevel());
        // Calling an unknown peripheral throws, and the message names it.
        LuaException error = assertThrows(LuaException.class, () -> call("nothing", "x"));
        assertTrue(error.getMessage().contains("nothing"));
        // A string where a number is expected is rejected with the bad-argument message, so "7" is
        // not coerced to 7.
        assertEquals("bad argument #1 (number expected, got string)",
                assertThrows(LuaException.class, () -> call("lantern", "setLevel", "7")).getMessage());
    }

    @Test
    void lanternLightsTheClientWhileOnWithThePlugin() throws LuaException {
        install(AtmosItems.OMNI_CORE);
        call("lantern", "on");
        // Levels are clamped to 15: asking for 40 reads back 15, and the light radius follows the
        // level.
        call("lantern", "setLevel", 40);
        assertEquals(15, call("lantern", "getLevel")[0]);
        List<PointLightData> lights = lightsAfterRender();
        assertEquals(1, lights.size());
        assertEquals(15F, lights.get(0).getRadius());
        // The light sits 1.5 blocks above the Atmo's y position.
        assertEquals(atmo.getY() + 1.5, lights.get(0).getPosition().y, 1e-6);
        // toggle switches the lantern off, and no light remains after the next render.
        call("lantern", "toggle");
        assertEquals(false, call("lantern", "isOn")[0]);
        assertEquals(List.of(), lightsAfterRender());
        call("lantern", "on");
        // With the lantern still on, taking out the plugin alone removes the light, and putting it
        // back restores it.
        atmo.getPluginSlots().setItem(0, ItemStack.EMPTY);
        assertEquals(List.of(), lightsAfterRender(), "no light without the plugin");
        atmo.getPluginSlots().setItem(0, stack(AtmosItems.OMNI_CORE));
        assertEquals(1, lightsAfterRender().size());
        // Discarding the Atmo and ticking empties the renderer's light list.
        atmo.discard();
        host.tick(1);
        assertEquals(List.of(), VeilRenderSystem.renderer().getLightRenderer().getLights(), "freed once the Atmo is gone");
    }

    @Test
    void proximityIsBoundedAndSwitchedOffWhenDetached() throws LuaException {
        install(AtmosItems.OMNI_CORE);
        call("proximity", "enable");
        // The radius is capped at 16, so asking for 100 reads back 16.
        call("proximity", "setRadius", 100);
        assertArrayEquals(new Object[]{16}, call("proximity", "getRadius"));
        assertEquals(true, call("proximity", "isEnabled")[0]);
        // Emptying the plugin slot turns proximity off on the entity itself.
        atmo.getPluginSlots().setItem(0, ItemStack.EMPTY);
        assertFalse(atmo.isProximityEnabled());
    }

    @Test
    void proximityQueuesEntitiesEnteringAndLeavingItsRadiusWhileEnabled() throws LuaException {
        install(AtmosItems.OMNI_CORE);
        // The radius is 6, and the player is moved far off to (40, 64, 40) so only the zombie can
        // trigger events.
        call("proximity", "setRadius", 6);
        player.moveTo(40, 64, 40, 0, 0);
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(5.5, 64, 2.5, 0, 0);
        level.addFreshEntity(zombie);
        // Proximity is enabled with the zombie already inside, and after a tick the zombie moves
        // out to x = 12.5. The enter and leave events come from these two ticks.
        call("proximity", "enable");
        host.tick(1);
        zombie.moveTo(12.5, 64, 2.5, 0, 0);
        host.tick(1);
        // Once proximity is disabled, moving the zombie back inside queues nothing. Exactly two
        // proximity events remain, each with the entity's translation key and registry id.
        call("proximity", "disable");
        zombie.moveTo(5.5, 64, 2.5, 0, 0);
        host.tick(1);
        assertEquals(List.of(List.of("proximity_enter", "entity.minecraft.zombie", "minecraft:zombie"),
                        List.of("proximity_leave", "entity.minecraft.zombie", "minecraft:zombie")),
                atmo.getServerComputer().getQueuedEvents().stream().filter(e -> e[0].toString().startsWith("proximity")).map(List::of).toList());
    }

    @Test
    void speakerPlaysAtTheAtmo() throws LuaException {
        install(AtmosItems.OMNI_CORE);
        // playSound returns true at once, but the sound is only played on the next tick, at the
        // Atmo's position.
        assertArrayEquals(new Object[]{true}, call("speaker", "playSound", "minecraft:block.note_block.harp"));
        assertEquals(List.of(), level.playedSounds, "queued until the Atmo's tick updates the speaker");
        host.tick(1);
        assertEquals(atmo.position(), level.playedSounds.get(level.playedSounds.size() - 1).position());
    }

    @Test
    void enderTeleportsThenCoolsDownAndRefusesBlockedTargets() throws LuaException {
        install(AtmosItems.ENDER_PLUGIN);
        // A successful teleport moves the Atmo to the exact coordinates, plays the enderman
        // teleport sound and starts a 100-tick cooldown.
        assertArrayEquals(new Object[]{true}, call("ender", "teleport", 6.5, 64, 2.5));
        assertEquals(new Vec3(6.5, 64, 2.5), atmo.position());
        assertEquals(SoundEvents.ENDERMAN_TELEPORT, level.playedSounds.get(0).sound());
        assertArrayEquals(new Object[]{100}, call("ender", "getCooldown"));
        // During the cooldown the call returns false with a reason instead of throwing.
        assertArrayEquals(new Object[]{false, "cooling down"}, call("ender", "teleport", 2.5, 64, 2.5, true));
        // After 100 ticks the cooldown is over. The refusal that follows therefore comes from the
        // stone at (2, 64, 2), which holds the target (2.5, 64, 2.5).
        host.tick(100);
        level.setBlockAndUpdate(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState());
        assertArrayEquals(new Object[]{false, "destination blocked"}, call("ender", "teleport", 2.5, 64, 2.5, true));
    }

    @Test
    void companionKnowsItsOwnerThreatsAndTeleportsWithTheEnderPlugin() throws LuaException {
        install(AtmosItems.COMPANION_PLUGIN);
        // The owner comes back as a Lua table, read here as a Map with an online flag and a
        // username.
        Map<?, ?> owner = (Map<?, ?>) call("companion", "getOwner")[0];
        assertEquals(true, owner.get("online"));
        assertEquals("Dev", owner.get("username"));

        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(3.5, 64, 0.5, 0, 0);
        level.addFreshEntity(zombie);
        // Threats are searched within a radius of 8 around the owner, and the one zombie is
        // reported 3 blocks away.
        List<?> threats = (List<?>) call("companion", "getThreatsNearOwner", 8)[0];
        assertEquals(1, threats.size());
        assertEquals(3.0, (double) ((Map<?, ?>) threats.get(0)).get("distance"), 1e-6);

        // With only the companion plugin installed, teleportToOwner refuses. Adding an Ender
        // Plug-In in slot 1 lets the Atmo land on the player's exact position.
        assertArrayEquals(new Object[]{false, "requires Ender Plug-In"}, call("companion", "teleportToOwner", true));
        atmo.getPluginSlots().setItem(1, stack(AtmosItems.ENDER_PLUGIN));
        assertArrayEquals(new Object[]{true}, call("companion", "teleportToOwner", true));
        assertEquals(player.position(), atmo.position());
        // An unknown player name is refused with false and a reason.
        assertArrayEquals(new Object[]{false, "player not found or offline"}, call("companion", "setOwner", "Nobody"));
    }

    @Test
    void farmingTillsPlantsAndHarvestsIntoTheInventory() throws LuaException {
        install(AtmosItems.FARMING_PLUGIN);
        // Tilling uses the hoe in internal slot 0 and turns the dirt at (4, 63, 2) into farmland.
        level.setBlockAndUpdate(new BlockPos(4, 63, 2), Blocks.DIRT.defaultBlockState());
        atmo.getInternalInventory().setItem(0, new ItemStack(Items.DIAMOND_HOE));
        assertArrayEquals(new Object[]{true}, call("farming", "till", 4, 63, 2));
        assertTrue(level.getBlockState(new BlockPos(4, 63, 2)).is(Blocks.FARMLAND));
        // plant uses the item in slot 0, so the hoe there is refused as not a seed.
        assertArrayEquals(new Object[]{false, "not a seed"}, call("farming", "plant", 4, 63, 2));

        atmo.getInternalInventory().setItem(0, new ItemStack(Items.WHEAT_SEEDS));
        // The seed is planted on top of the farmland, so the crop sits at y 64, one above the
        // tilled block, and slot 0 empties.
        assertArrayEquals(new Object[]{true}, call("farming", "plant", 4, 63, 2));
        assertTrue(atmo.getInternalInventory().getItem(0).isEmpty(), "the seed went into the ground");
        assertArrayEquals(new Object[]{false}, call("farming", "isMature", 4, 64, 2));
        assertArrayEquals(new Object[]{false, "not mature"}, call("farming", "harvest", 4, 64, 2));

        // Age 7 is wheat's final age. Harvesting then returns two true values and leaves a
        // replanted crop at age 0.
        level.setBlockAndUpdate(new BlockPos(4, 64, 2), ((CropBlock) Blocks.WHEAT).getStateForAge(7));
        assertArrayEquals(new Object[]{true, true}, call("farming", "harvest", 4, 64, 2));
        assertEquals(0, ((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(new BlockPos(4, 64, 2))), "replanted");
        // The wheat lands in slot 0 and the remaining seed in slot 1.
        assertEquals(Items.WHEAT, atmo.getInternalInventory().getItem(0).getItem());
        assertEquals(1, atmo.getInternalInventory().getItem(1).getCount(), "two seeds dropped, one replanted");
        // A position far from the Atmo, at x = 40, is refused as out of range.
        assertArrayEquals(new Object[]{false, "out of range"}, call("farming", "isMature", 40, 64, 2));
    }

    @Test
    void cosmeticSetsSkinColourExpressionAndParticles() throws LuaException {
        install(AtmosItems.OMNI_CORE);
        // listSkins returns a String array as the first result value.
        assertTrue(List.of((String[]) call("cosmetic", "listSkins")[0]).contains("ccatmos:eous"));
        call("cosmetic", "setSkin", "ccatmos:eous");
        // The eous skin lists only the happy expression.
        assertArrayEquals(new String[]{"happy"}, (String[]) call("cosmetic", "listExpressions")[0]);
        call("cosmetic", "setExpression", "happy");
        assertArrayEquals(new Object[]{"happy"}, call("cosmetic", "getExpression"));
        // Colours are trimmed, accept a 0x prefix and read back as upper-case #RRGGBB. A
        // four-digit value such as #FF88 is rejected.
        call("cosmetic", "setColor", " 0xff8800 ");
        assertArrayEquals(new Object[]{"#FF8800"}, call("cosmetic", "getColor"));
        assertThrows(LuaException.class, () -> call("cosmetic", "setColor", "#FF88"));

        // dust given alone is refused. flame given with a second argument of 5 is stored under its
        // namespaced id, and after five ticks the level has sent a flame particle.
        assertThrows(LuaException.class, () -> call("cosmetic", "setParticle", "dust"));
        call("cosmetic", "setParticle", "flame", 5);
        assertArrayEquals(new Object[]{"minecraft:flame"}, call("cosmetic", "getParticle"));
        host.tick(5);
        assertEquals(ParticleTypes.FLAME, level.sentParticles.get(0).particle());
        // After clearing, the particle reads back as nil, seen here as a single null.
        call("cosmetic", "clearParticle");
        assertArrayEquals(new Object[]{null}, call("cosmetic", "getParticle"));
    }
}
