/*
 * Registers one entity type, atmo, in the ccatmos namespace through a deferred register.
 */
package melnoro.core.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import melnoro.core.entity.AtmoEntity;

public class AtmosEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ccatmos");

    /**
     * A creature-category mob with a hitbox 0.7 blocks wide and 1.0 tall, built with an id
     * matching its registered name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AtmoEntity>> ATMO =
            REGISTRY.register("atmo", () -> EntityType.Builder.of(AtmoEntity::new, MobCategory.CREATURE)
            .sized(0.7F, 1.0F)
            .build("ccatmos:atmo"));
}
