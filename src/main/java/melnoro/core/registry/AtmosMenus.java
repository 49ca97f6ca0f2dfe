/*
 * Registers the menus for the atmo entity, the upgradable PC, the pocket PC and the upgradable
 * turtle, each with a factory that rebuilds the menu from the opening packet's buffer. Terminal
 * menus decode ComputerContainerData first, and the two PC terminals then pass the remaining bytes
 * to PendingPostEffect. Internals menus never read the buffer. Each factory fetches its own holder
 * lazily, which works because a factory only runs after its holder is bound.
 */
package melnoro.core.registry;

import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.network.container.ComputerContainerData;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import melnoro.core.menu.AtmoMenu;
import melnoro.core.menu.PocketPCMenu;
import melnoro.core.menu.TurtleInternalsMenu;
import melnoro.core.menu.UpgradablePCMenu;
import melnoro.core.menu.UpgradableTurtleMenu;
import melnoro.core.postfx.PendingPostEffect;

public class AtmosMenus {

    public static final DeferredRegister<MenuType<?>> REGISTRY =
            DeferredRegister.create(Registries.MENU, "ccatmos");


    public static final DeferredHolder<MenuType<?>, MenuType<AtmoMenu>> ATMO =
            REGISTRY.register("atmo", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                // The opening side must write ComputerContainerData as the buffer's first item,
                // because this decode reads from the start.
                return new AtmoMenu(AtmosMenus.ATMO.get(), id, inv, ComputerContainerData.STREAM_CODEC.decode(buf));
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<ComputerMenuWithoutInventory>> UPGRADABLE_PC_TERMINAL =
            REGISTRY.register("upgradable_pc_terminal", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                var data = ComputerContainerData.STREAM_CODEC.decode(buf);
                // The read order must match the write order: the container data comes first, then
                // the post-effect payload, which is stashed rather than passed into the menu.
                PendingPostEffect.readAndStash(buf);
                return new ComputerMenuWithoutInventory(AtmosMenus.UPGRADABLE_PC_TERMINAL.get(), id, inv, data);
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<UpgradablePCMenu>> UPGRADABLE_PC_INTERNALS =
            REGISTRY.register("upgradable_pc_internals", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                // The buffer is not read, so the menu is built from the window id and the player
                // inventory alone.
                return new UpgradablePCMenu(AtmosMenus.UPGRADABLE_PC_INTERNALS.get(), id, inv);
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<ComputerMenuWithoutInventory>> POCKET_UPGRADABLE_PC_TERMINAL =
            REGISTRY.register("pocket_upgradable_pc_terminal", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                var data = ComputerContainerData.STREAM_CODEC.decode(buf);
                // This uses the same two-step read as the desktop terminal, under a separate id
                // for the pocket variant.
                PendingPostEffect.readAndStash(buf);
                return new ComputerMenuWithoutInventory(AtmosMenus.POCKET_UPGRADABLE_PC_TERMINAL.get(), id, inv, data);
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<PocketPCMenu>> POCKET_UPGRADABLE_PC_INTERNALS =
            REGISTRY.register("pocket_upgradable_pc_internals", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                // Like the other internals menus, this ignores the buffer.
                return new PocketPCMenu(AtmosMenus.POCKET_UPGRADABLE_PC_INTERNALS.get(), id, inv);
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<TurtleInternalsMenu>> UPGRADABLE_TURTLE_INTERNALS =
            REGISTRY.register("upgradable_turtle_internals", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                return new TurtleInternalsMenu(AtmosMenus.UPGRADABLE_TURTLE_INTERNALS.get(), id, inv);
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<UpgradableTurtleMenu>> UPGRADABLE_TURTLE =
            REGISTRY.register("upgradable_turtle", () -> IMenuTypeExtension.create((id, inv, buf) -> {
                // Unlike the PC terminals, the turtle terminal reads only the container data and
                // stashes no post-effect payload.
                return new UpgradableTurtleMenu(AtmosMenus.UPGRADABLE_TURTLE.get(), id, inv, ComputerContainerData.STREAM_CODEC.decode(buf));
            }));

}
