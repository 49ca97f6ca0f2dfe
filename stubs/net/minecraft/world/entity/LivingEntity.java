// Stand-in for Minecraft's LivingEntity: health, attributes and held items.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.getSupplier(type).baseValues().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Only two attributes are added here. Minecraft's version also adds armor, knockback
        // resistance and several others.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // A missing attribute gives its default value here, where Minecraft's attribute map throws
        // IllegalArgumentException for an attribute the entity type lacks.
        return instance == null ? attribute.value().getDefaultValue() : instance.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    /** Saves health and each attribute's base value and modifiers. */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Uses a compound keyed by each attribute's description id, with Base and one entry per
        // modifier id. Minecraft instead writes a lowercase attributes list whose entries hold id,
        // base and a modifiers list.
        tag.putFloat("Health", health);
        CompoundTag saved = new CompoundTag();
        attributes.forEach((attribute, instance) -> {
            CompoundTag entry = new CompoundTag();
            entry.putDouble("Base", instance.getBaseValue());
            for (AttributeModifier m : instance.getModifiers()) {
                CompoundTag mod = new CompoundTag();
                mod.putDouble("Amount", m.amount());
                mod.putInt("Operation", m.operation().ordinal());
                entry.put(m.id().toString(), mod);
            }
            saved.put(attribute.value().getDescriptionId(), entry);
        });
        tag.put("Attributes", saved);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = tag.getCompound("Attributes");
        attributes.forEach((attribute, instance) -> {
            CompoundTag entry = saved.getCompound(attribute.value().getDescriptionId());
            if (!entry.contains("Base")) return;
            instance.setBaseValue(entry.getDouble("Base"));
            for (String id : entry.getAllKeys()) {
                if (id.equals("Base")) continue;
                CompoundTag mod = entry.getCompound(id);
                ResourceLocation key = ResourceLocation.parse(id);
                instance.removeModifier(key);
                instance.addPermanentModifier(new AttributeModifier(key, mod.getDouble("Amount"),
                        AttributeModifier.Operation.values()[mod.getInt("Operation")]));
            }
        });
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}
