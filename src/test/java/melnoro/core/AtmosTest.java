/*
 * Checks two things on a started mod. First, that the data packs loaded exactly the crt post
 * effect and at least the eous skin, and that a login refills an emptied skin registry. Second,
 * that every ccatmos block has blockstate and block model files and every ccatmos item has an item
 * model, found as classpath resources.
 */
package melnoro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import melnoro.core.postfx.PostEffectRegistry;
import melnoro.core.skin.AtmoSkinRegistry;

class AtmosTest extends ModTest {

    @Test
    void reloadLoadsTheDataPacksAndALoginSendsThePlayerTheSkins() {
        // The effect registry must hold exactly this one id.
        assertEquals(Set.of(ResourceLocation.parse("ccatmos:crt")), PostEffectRegistry.INSTANCE.ids());
        assertTrue(AtmoSkinRegistry.INSTANCE.getRawJsonForSync().containsKey("ccatmos:eous"));

        // Empties the skin registry as a network sync of no skins would, so the next checks can
        // tell whether the login refilled it.
        AtmoSkinRegistry.INSTANCE.loadFromNetwork(Map.of());
        assertEquals(Set.of(), AtmoSkinRegistry.INSTANCE.ids(), "a client that knows no skins yet");
        // Only the login event runs between the empty check and the next one, so eous returning
        // shows the login sent the skins.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(AtmoSkinRegistry.INSTANCE.ids().contains(ResourceLocation.parse("ccatmos:eous")));
    }

    @Test
    void everyBlockAndItemHasItsModelFiles() {
        // Each block id yields two paths and each item id one. For example, ccatmos:upgradable_pc
        // gives blockstates/upgradable_pc, models/block/upgradable_pc and
        // models/item/upgradable_pc, and each must exist at /assets/ccatmos/<path>.json.
        Stream.concat(BuiltInRegistries.BLOCK.keySet().stream().flatMap(id -> Stream.of(id.withPath("blockstates/" + id.getPath()),
                        id.withPath("models/block/" + id.getPath()))),
                BuiltInRegistries.ITEM.keySet().stream().map(id -> id.withPath("models/item/" + id.getPath())))
                .filter(id -> id.getNamespace().equals("ccatmos"))
                .forEach(id -> assertNotNull(getClass().getResource("/assets/ccatmos/" + id.getPath() + ".json"), id.toString()));
    }
}
