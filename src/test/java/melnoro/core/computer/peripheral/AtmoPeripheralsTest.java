package melnoro.core.computer.peripheral;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.light.data.PointLightData;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;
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

    /** Installs the plugin and returns its peripheral as the hub carries it under name. */
    private <T> T install(Supplier<? extends Item> plugin, String name, IntFunction<T> peripheral) {
        atmo.getPluginSlots().setItem(0, stack(plugin));
        host.tick(1);
        AtmoPeripheralHub hub = (AtmoPeripheralHub) atmo.getServerComputer().getPeripheral(ComputerSide.BACK);
        assertEquals(name, hub.getTypeRemote(name));
        return peripheral.apply(atmo.getServerComputer().getID());
    }

    private List<PointLightData> lightsAfterRender() {
        Minecraft.getInstance().getEntityRenderDispatcher().render(atmo, 0, 0, 0, 0, 0, new PoseStack(), t -> new BufferBuilder(), 0);
        return VeilRenderSystem.renderer().getLightRenderer().getLights().stream().map(l -> (PointLightData) l).toList();
    }

    @Test
    void lanternLightsTheClientWhileOnWithThePlugin() {
        LanternPeripheral lantern = install(AtmosItems.OMNI_CORE, "lantern", LanternPeripheral::new);
        lantern.on();
        lantern.setLevel(40);
        assertEquals(15, lantern.getLevel());
        List<PointLightData> lights = lightsAfterRender();
        assertEquals(1, lights.size());
        assertEquals(15F, lights.get(0).getRadius());
        assertEquals(atmo.getY() + 1.5, lights.get(0).getPosition().y, 1e-6);
        lantern.toggle();
        assertFalse(lantern.isOn());
        assertEquals(List.of(), lightsAfterRender());
        lantern.on();
        atmo.getPluginSlots().setItem(0, ItemStack.EMPTY);
        assertEquals(List.of(), lightsAfterRender(), "no light without the plugin");
        atmo.getPluginSlots().setItem(0, stack(AtmosItems.OMNI_CORE));
        assertEquals(1, lightsAfterRender().size());
        atmo.discard();
        host.tick(100);
        assertEquals(List.of(), VeilRenderSystem.renderer().getLightRenderer().getLights(), "swept once the Atmo is gone");
    }

    @Test
    void proximityIsBoundedAndSwitchedOffWhenDetached() {
        ProximityPeripheral proximity = install(AtmosItems.OMNI_CORE, "proximity", ProximityPeripheral::new);
        proximity.enable();
        proximity.setRadius(100);
        assertEquals(16, proximity.getRadius());
        assertTrue(proximity.isEnabled());
        atmo.getPluginSlots().setItem(0, ItemStack.EMPTY);
        assertFalse(atmo.isProximityEnabled());
    }

    @Test
    void speakerPlaysAtTheAtmo() throws LuaException {
        SpeakerPeripheral speaker = install(AtmosItems.OMNI_CORE, "speaker", SpeakerPeripheral::new);
        assertTrue(speaker.playSound("minecraft:block.note_block.harp", Optional.empty(), Optional.empty()));
        assertEquals(atmo.position(), level.playedSounds.get(level.playedSounds.size() - 1).position());
    }

    @Test
    void enderTeleportsThenCoolsDownAndRefusesBlockedTargets() {
        EnderPeripheral ender = install(AtmosItems.ENDER_PLUGIN, "ender", EnderPeripheral::new);
        assertArrayEquals(new Object[]{true}, ender.teleport(6.5, 64, 2.5, Optional.empty()).getResult());
        assertEquals(new Vec3(6.5, 64, 2.5), atmo.position());
        assertEquals(SoundEvents.ENDERMAN_TELEPORT, level.playedSounds.get(0).sound());
        assertEquals(100, ender.getCooldown());
        assertArrayEquals(new Object[]{false, "cooling down"}, ender.teleport(2.5, 64, 2.5, Optional.of(true)).getResult());
        host.tick(100);
        level.setBlockAndUpdate(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState());
        assertArrayEquals(new Object[]{false, "destination blocked"}, ender.teleport(2.5, 64, 2.5, Optional.of(true)).getResult());
    }

    @Test
    void companionKnowsItsOwnerThreatsAndTeleportsWithTheEnderPlugin() throws LuaException {
        CompanionPeripheral companion = install(AtmosItems.COMPANION_PLUGIN, "companion", CompanionPeripheral::new);
        Map<String, Object> owner = companion.getOwner();
        assertEquals(true, owner.get("online"));
        assertEquals("Dev", owner.get("username"));

        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(3.5, 64, 0.5, 0, 0);
        level.addFreshEntity(zombie);
        List<Map<String, Object>> threats = companion.getThreatsNearOwner(8);
        assertEquals(1, threats.size());
        assertEquals(3.0, (double) threats.get(0).get("distance"), 1e-6);

        assertArrayEquals(new Object[]{false, "requires Ender Plug-In"}, companion.teleportToOwner(Optional.of(true)).getResult());
        atmo.getPluginSlots().setItem(1, stack(AtmosItems.ENDER_PLUGIN));
        assertArrayEquals(new Object[]{true}, companion.teleportToOwner(Optional.of(true)).getResult());
        assertEquals(player.position(), atmo.position());
        assertArrayEquals(new Object[]{false, "player not found or offline"}, companion.setOwner("Nobody").getResult());
    }

    @Test
    void farmingTillsPlantsAndHarvestsIntoTheInventory() throws LuaException {
        FarmingPeripheral farming = install(AtmosItems.FARMING_PLUGIN, "farming", FarmingPeripheral::new);
        level.setBlockAndUpdate(new BlockPos(4, 63, 2), Blocks.DIRT.defaultBlockState());
        atmo.getInternalInventory().setItem(0, new ItemStack(Items.DIAMOND_HOE));
        assertArrayEquals(new Object[]{true}, farming.till(4, 63, 2));
        assertTrue(level.getBlockState(new BlockPos(4, 63, 2)).is(Blocks.FARMLAND));
        assertArrayEquals(new Object[]{false, "not a seed"}, farming.plant(4, 63, 2));

        atmo.getInternalInventory().setItem(0, new ItemStack(Items.WHEAT_SEEDS));
        assertArrayEquals(new Object[]{true}, farming.plant(4, 63, 2));
        assertTrue(atmo.getInternalInventory().getItem(0).isEmpty(), "the seed went into the ground");
        assertArrayEquals(new Object[]{false}, farming.isMature(4, 64, 2));
        assertArrayEquals(new Object[]{false, "not mature"}, farming.harvest(4, 64, 2));

        level.setBlockAndUpdate(new BlockPos(4, 64, 2), ((CropBlock) Blocks.WHEAT).getStateForAge(7));
        assertArrayEquals(new Object[]{true, true}, farming.harvest(4, 64, 2));
        assertEquals(0, ((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(new BlockPos(4, 64, 2))), "replanted");
        assertEquals(Items.WHEAT, atmo.getInternalInventory().getItem(0).getItem());
        assertEquals(1, atmo.getInternalInventory().getItem(1).getCount(), "two seeds dropped, one replanted");
        assertArrayEquals(new Object[]{false, "out of range"}, farming.isMature(40, 64, 2));
    }

    @Test
    void cosmeticSetsSkinColourExpressionAndParticles() throws LuaException {
        CosmeticPeripheral cosmetic = install(AtmosItems.OMNI_CORE, "cosmetic", CosmeticPeripheral::new);
        assertTrue(List.of(cosmetic.listSkins()).contains("ccatmos:eous"));
        cosmetic.setSkin("ccatmos:eous");
        assertArrayEquals(new String[]{"happy"}, cosmetic.listExpressions());
        cosmetic.setExpression("happy");
        assertEquals("happy", cosmetic.getExpression());
        cosmetic.setColor(" 0xff8800 ");
        assertEquals("#FF8800", cosmetic.getColor());
        assertThrows(LuaException.class, () -> cosmetic.setColor("#FF88"));

        assertThrows(LuaException.class, () -> cosmetic.setParticle("dust", Optional.empty()));
        cosmetic.setParticle("flame", Optional.of(5));
        assertEquals("minecraft:flame", cosmetic.getParticle());
        host.tick(5);
        assertEquals(ParticleTypes.FLAME, level.sentParticles.get(0).particle());
        cosmetic.clearParticle();
        assertNull(cosmetic.getParticle());
    }
}
