/*
 * Backs a single-stack pocket computer item whose computer runs only on the server; on the client,
 * use does nothing but return success. Both use and inventoryTick first resolve a PocketPCRuntime
 * for the stack: they reuse the live one registered under the stack's stored ComputerID, or build
 * one from the stack's tag. Use then turns the computer on and opens either the terminal or the
 * internals menu. Each tick advances the runtime, mirrors its power state into the tag and writes
 * runtime data back when the runtime reports a change. The stack's custom-data tag is the only
 * shared state; every write copies it, edits the copy and sets a new component.
 */
package melnoro.core.item.pc;

import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.network.container.ComputerContainerData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import melnoro.core.computer.pc.PocketPCComputerRegistry;
import melnoro.core.computer.pc.PocketPCRuntime;
import melnoro.core.computer.pc.PocketPCServerComputer;
import melnoro.core.menu.PocketPCMenu;
import melnoro.core.postfx.PendingPostEffect;
import melnoro.core.registry.AtmosMenus;

/**
 * Upgradable pocket computer item. Right-click opens the terminal; shift + right-click
 * opens the internals screen for slot management.
 *
 * <p>Carry-along data lives on the standard {@link DataComponents#CUSTOM_DATA}.
 */
public class UpgradablePocketComputerItem extends Item {

    public UpgradablePocketComputerItem(Properties props) {
        // Limited to one per stack because the tag holds a single ComputerID and one runtime's
        // data.
        super(props.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Server-only work; the pattern matches also bind the typed level and player that the
        // helpers and openMenu need.
        if (!level.isClientSide() && level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            PocketPCRuntime runtime = getOrCreateRuntime(stack, sl, player.blockPosition(), player);
            // Called on every use, before any menu opens, so the computer is running whether the
            // terminal or the internals screen is shown.
            runtime.turnOn(sl, player.blockPosition(), player);
            if (player.isShiftKeyDown()) {
                openInternals(sp, stack, runtime);
            } else {
                openTerminal(sp, runtime);
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the hand swing
        // plays only client-side.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity,
                              int slotId, boolean isSelected) {
        // Ticks only for server players; a copy held by any other entity or ticking on the client
        // is left untouched.
        if (level.isClientSide() || !(level instanceof ServerLevel sl) || !(entity instanceof ServerPlayer)) return;
        PocketPCRuntime runtime = getOrCreateRuntime(stack, sl, entity.blockPosition(), entity);
        ComputerState state = runtime.tick(sl, entity.blockPosition(), entity);
        // writeState skips the component write when the stored value already matches, so most
        // ticks leave the stack unchanged.
        writeState(stack, state);
        // The full runtime is written back only when consumeDirty returns true, not on every tick.
        if (runtime.consumeDirty()) syncToStack(stack, runtime, sl.registryAccess());
    }

    /**
     * Return the live runtime registered for the stack's computer id if there is one;
     * otherwise allocate a fresh runtime, restore it from the stack's tag, and bind a computer.
     */
    private PocketPCRuntime getOrCreateRuntime(ItemStack stack, ServerLevel sl, BlockPos pos, Entity holder) {
        // copyTag gives a copy, so reads and later edits never mutate the stack's component in
        // place; a stack with no custom data yields an empty tag.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // -1 stands for "no id yet"; only ids of 0 or more are looked up.
        int existingId = tag.contains("ComputerID") ? tag.getInt("ComputerID") : -1;
        if (existingId >= 0) {
            PocketPCRuntime live = PocketPCComputerRegistry.get(existingId);
            // A registered runtime is returned as is and the tag is not read, so every caller for
            // that id shares one runtime.
            if (live != null) return live;
        }
        PocketPCRuntime runtime = new PocketPCRuntime();
        RegistryAccess registries = sl.registryAccess();
        runtime.readFromTag(tag, registries);
        // Restoring from the tag comes first so ensureComputer sees any saved id before it binds a
        // computer.
        runtime.ensureComputer(sl, pos, holder);
        int newId = runtime.getComputerID();
        // Example: a fresh stack has no ComputerID, so existingId is -1; if ensureComputer then
        // binds id 7, 7 differs from -1 and the tag is written, so the next call finds runtime 7
        // in the registry.
        if (newId != existingId) syncToStack(stack, runtime, registries);
        return runtime;
    }

    private void openTerminal(ServerPlayer player, PocketPCRuntime runtime) {
        PocketPCServerComputer computer = runtime.getServerComputer();
        // With no bound computer the call returns and nothing opens.
        if (computer == null) return;
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new ComputerMenuWithoutInventory(
                                AtmosMenus.POCKET_UPGRADABLE_PC_TERMINAL.get(),
                                id,
                                inv,
                                pl -> true,
                                computer
                        ),
                        Component.translatable("item.ccatmos.upgradable_pocket_computer")
                ),
                buf -> {
                    // The client reads this extra data in the same order it is written: container
                    // data first, then the pending post effect.
                    new ComputerContainerData(computer, ItemStack.EMPTY).toBytes(buf);
                    PendingPostEffect.write(buf, runtime.getPostEffect());
                }
        );
    }

    /**
     * Unlike the terminal, the internals menu gets the runtime and the stack object directly and
     * sends no extra opening data.
     */
    private void openInternals(ServerPlayer player, ItemStack stack, PocketPCRuntime runtime) {
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new PocketPCMenu(
                                AtmosMenus.POCKET_UPGRADABLE_PC_INTERNALS.get(),
                                id,
                                inv,
                                runtime,
                                stack
                        ),
                        Component.translatable("item.ccatmos.upgradable_pocket_computer.internals")
                )
        );
    }

    /**
     * Mirror the live {@link ComputerState} into the stack's custom-data component. State values:
     * 0 = OFF, 1 = ON, 2 = BLINKING.
     */
    private static void writeState(ItemStack stack, ComputerState state) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The switch covers all three states; the stored ints are what getState hands back to
        // callers.
        int value = switch (state) {
            case OFF -> 0;
            case ON -> 1;
            case BLINKING -> 2;
        };
        if (tag.contains("State") && tag.getInt("State") == value) return;
        tag.putInt("State", value);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Write the runtime's state back into the stack's custom-data tag. */
    public static void syncToStack(ItemStack stack, PocketPCRuntime runtime, HolderLookup.Provider registries) {
        // The runtime writes into a copy of the existing tag, so keys it does not write, such as
        // State, keep their values.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        runtime.writeToTag(tag, registries);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static int getState(ItemStack stack) {
        // getInt returns 0 for a missing key, so a stack that has never ticked reads as OFF.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("State");
    }

    public static int getComputerId(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Returns -1 when no computer has been bound to this stack yet.
        return tag.contains("ComputerID") ? tag.getInt("ComputerID") : -1;
    }
}
