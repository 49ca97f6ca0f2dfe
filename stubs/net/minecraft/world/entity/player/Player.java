// Stand-in for Minecraft's Player: a named living entity with an inventory and an open menu.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private static final double BLOCK_INTERACTION_RANGE = 4.5;
    private final Inventory inventory = new Inventory(this);
    private final String name;
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes();
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : super.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else super.setItemInHand(hand, stack);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand);
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getY() + 1.62, getZ());
    }

    public boolean canInteractWithBlock(BlockPos pos, double extraRange) {
        double range = BLOCK_INTERACTION_RANGE + extraRange;
        // Measures to the block's centre with a fixed range and standing eye height, while
        // Minecraft uses an attribute and the nearest point of the block.
        return getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) < range * range;
    }

    @Override
    public void tick() {
        super.tick();
        inventory.tick();
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Leaves containerMenu null here, whereas Minecraft's player falls back to its own
        // inventory menu.
        containerMenu = null;
    }
}
