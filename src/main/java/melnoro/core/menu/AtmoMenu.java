/*
 * Builds the Atmo's computer menu in two ways. The server constructor wraps the live Atmo's
 * containers and computer and answers the screen's flags through a ContainerData that computes
 * each value when read. The client constructor starts from empty containers of the same sizes and
 * a plain data array that the menu sync fills in. Both go through one private constructor that
 * adds the same slots in the same order, so slot indices agree on both sides.
 */
package melnoro.core.menu;

import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.AbstractComputerMenu;
import dan200.computercraft.shared.network.container.ComputerContainerData;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.item.plugins.AtmoPluginItem;

/**
 * The Atmo's computer menu: its terminal, eight plugin slots (4–7 need a plugin hub), the backpack
 * slot, the 4x4 inventory and the player's inventory. The flags the screen draws by are synced
 * from the server through the menu's data slots.
 */
public class AtmoMenu extends AbstractComputerMenu {

    /**
     * Indices into the synced data slots; both constructors depend on the same order.
     */
    private static final int DATA_HUB = 0;
    private static final int DATA_BACKPACK = 1;
    private static final int DATA_CONFIG = 2;
    private static final int DATA_INVENTORY = 3;
    private static final int DATA_ENERGY = 4;
    private static final int DATA_EQUIPPED = 5;
    private static final int DATA_COUNT = 6;
    /** The energy fraction travels as thousandths, since data slots hold integers. */
    private static final int ENERGY_SCALE = 1000;

    private final ContainerData data;

    /**
     * Client side: there is no Atmo here, so use is always allowed, the computer is null, and the
     * containers are placeholders sized as on the server.
     */
    public AtmoMenu(MenuType<?> type, int id, Inventory inv, ComputerContainerData containerData) {
        this(type, id, inv, p -> true, containerData.family(), null, containerData,
                new SimpleContainer(AtmoEntity.PLUGIN_SLOT_COUNT), new SimpleContainer(1),
                new SimpleContainer(AtmoEntity.INVENTORY_SIZE), new SimpleContainerData(DATA_COUNT));
    }

    /**
     * Server side: usable while the Atmo is alive and the player stands within 8 blocks (64 is 8
     * squared). The computer is non-null here because mobInteract opens the menu only once it
     * exists.
     */
    public AtmoMenu(MenuType<?> type, int id, Inventory inv, AtmoEntity atmo) {
        this(type, id, inv, p -> atmo.isAlive() && p.distanceToSqr(atmo) <= 64.0,
                atmo.getServerComputer().getFamily(), atmo.getServerComputer(), null,
                atmo.getPluginSlots(), atmo.getBackpackSlot(), atmo.getInternalInventory(), new ContainerData() {
                    @Override
                    public int get(int index) {
                        return switch (index) {
                            // Each flag is sent as 1 or 0 and read back as non-zero.
                            case DATA_HUB -> atmo.isHubActive() ? 1 : 0;
                            case DATA_BACKPACK -> atmo.hasPluginProviding(AtmoPluginItem::providesBackpack) ? 1 : 0;
                            case DATA_CONFIG -> atmo.hasPluginProviding(AtmoPluginItem::providesConfig) ? 1 : 0;
                            case DATA_INVENTORY -> atmo.hasPluginProviding(AtmoPluginItem::providesInventory) ? 1 : 0;
                            // the Atmo's energy is its health
                            case DATA_ENERGY -> Math.round(atmo.getHealth() / atmo.getMaxHealth() * ENERGY_SCALE);
                            case DATA_EQUIPPED -> atmo.getEquippedSlot();
                            default -> 0;
                        };
                    }

                    // Writes are ignored, so these values come only from the Atmo.
                    @Override
                    public void set(int index, int value) {
                    }

                    @Override
                    public int getCount() {
                        return DATA_COUNT;
                    }
                });
    }

    private AtmoMenu(MenuType<?> type, int id, Inventory inv, Predicate<Player> canUse, ComputerFamily family,
                     @Nullable ServerComputer computer, @Nullable ComputerContainerData containerData,
                     Container plugins, Container backpack, Container inventory, ContainerData data) {
        super(type, id, canUse, family, computer, containerData);
        this.data = data;
        // Registering the data slots is what copies the server's values into the client's array.
        addDataSlots(data);
        for (int i = 0; i < AtmoEntity.PLUGIN_SLOT_COUNT; i++) {
            boolean base = i < AtmoEntity.BASE_PLUGIN_SLOTS;
            // Each plugin slot gets a test that passes only plugin items and a condition that is
            // true for slots 0–3 and, for 4–7, only while the hub flag is set; slot i sits at y 4
            // + 22i, so slot 7 is at y 158.
            addSlot(new MenuSlots.Filtered(plugins, i, 335, 4 + i * 22, s -> s.getItem() instanceof AtmoPluginItem,
                    () -> base || isHubActive(), () -> { }));
        }
        addSlot(new MenuSlots.Filtered(backpack, 0, 335, 188, s -> true, this::hasBackpackPlugin, () -> { }));
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Row-major indices: row 1, column 2 is slot 6 at x 263, y 205.
                addSlot(new MenuSlots.Filtered(inventory, row * 4 + col, 227 + col * 18, 187 + row * 18, s -> true,
                        this::hasInventoryPlugin, () -> { }));
            }
        }
        MenuSlots.addPlayerInventory(this::addSlot, inv, 57, 187, 245);
    }

    public boolean isHubActive() {
        return data.get(DATA_HUB) != 0;
    }

    public boolean hasBackpackPlugin() {
        return data.get(DATA_BACKPACK) != 0;
    }

    public boolean hasConfigPlugin() {
        return data.get(DATA_CONFIG) != 0;
    }

    public boolean hasInventoryPlugin() {
        return data.get(DATA_INVENTORY) != 0;
    }

    public float getEnergyFraction() {
        // Turns the thousandths back into a fraction between 0 and 1.
        return data.get(DATA_ENERGY) / (float) ENERGY_SCALE;
    }

    public int getEquippedSlot() {
        return data.get(DATA_EQUIPPED);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing in this menu.
        return ItemStack.EMPTY;
    }
}
