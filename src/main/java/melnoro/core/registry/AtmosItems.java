/*
 * Registers the mod's items under ccatmos: block items for the three blocks, the pocket computer,
 * the Atmo box, three GPUs, the storage chip and the plugin items. Every item here except the
 * block items and the pocket computer stacks to one. Each GPU carries a computer family and a
 * tier, and the storage chip gets its capacity through a supplier that returns STORAGE_CHIP_BYTES.
 */
package melnoro.core.registry;

import dan200.computercraft.shared.computer.core.ComputerFamily;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import melnoro.core.item.AtmoBoxItem;
import melnoro.core.item.pc.GPUItem;
import melnoro.core.item.pc.StorageChipItem;
import melnoro.core.item.pc.UpgradablePocketComputerItem;
import melnoro.core.item.plugins.AdvancedPluginHubItem;
import melnoro.core.item.plugins.AdvancedTerminalPluginItem;
import melnoro.core.item.plugins.CompanionPluginItem;
import melnoro.core.item.plugins.EnderPluginItem;
import melnoro.core.item.plugins.FarmingPluginItem;
import melnoro.core.item.plugins.OmniCoreItem;
import melnoro.core.item.plugins.OmniCoreOmegaItem;
import melnoro.core.item.plugins.PluginHubItem;

public class AtmosItems {

    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("ccatmos");

    /** Bytes a storage chip gives the computer it is installed in. */
    private static final int STORAGE_CHIP_BYTES = 8_000_000;

    /**
     * Each block item reuses its block's name and handle, so item and block share an id.
     */
    public static final DeferredItem<BlockItem> WIRELESS_WIRED_MODEM = REGISTRY.registerSimpleBlockItem("wireless_wired_modem", AtmosBlocks.WIRELESS_WIRED_MODEM);
    public static final DeferredItem<BlockItem> UPGRADABLE_PC = REGISTRY.registerSimpleBlockItem("upgradable_pc", AtmosBlocks.UPGRADABLE_PC);
    public static final DeferredItem<BlockItem> UPGRADABLE_TURTLE = REGISTRY.registerSimpleBlockItem("upgradable_turtle", AtmosBlocks.UPGRADABLE_TURTLE);

    /**
     * No stack limit is set here, unlike the other non-block items.
     */
    public static final DeferredItem<Item> UPGRADABLE_POCKET_COMPUTER =
            REGISTRY.register("upgradable_pocket_computer", () -> new UpgradablePocketComputerItem(new Item.Properties()));
    /**
     * Limited to one per stack.
     */
    public static final DeferredItem<Item> ATMO_BOX =
            REGISTRY.register("atmo_box", () -> new AtmoBoxItem(new Item.Properties().stacksTo(1)));

    // GPUs: tier 2 and up is "Elite", which unlocks custom terminal sizes and post effects.
    public static final DeferredItem<Item> BASIC_GPU =
            REGISTRY.register("basic_gpu", () -> new GPUItem(new Item.Properties().stacksTo(1), ComputerFamily.NORMAL, 1));
    /**
     * Tier 1 like the basic GPU. Only the family differs: ADVANCED instead of NORMAL.
     */
    public static final DeferredItem<Item> ADVANCED_GPU =
            REGISTRY.register("advanced_gpu", () -> new GPUItem(new Item.Properties().stacksTo(1), ComputerFamily.ADVANCED, 1));
    /**
     * The only GPU here with tier 2, paired with the ADVANCED family.
     */
    public static final DeferredItem<Item> ELITE_GPU =
            REGISTRY.register("elite_gpu", () -> new GPUItem(new Item.Properties().stacksTo(1), ComputerFamily.ADVANCED, 2));
    /**
     * The capacity is passed as a supplier, so each chip reports 8,000,000 bytes.
     */
    public static final DeferredItem<Item> STORAGE_CHIP =
            REGISTRY.register("storage_chip", () -> new StorageChipItem(new Item.Properties().stacksTo(1), () -> STORAGE_CHIP_BYTES));

    /**
     * Each plugin item is built the same way and differs only in its class and id.
     */
    public static final DeferredItem<Item> PLUGIN_HUB =
            REGISTRY.register("plugin_hub", () -> new PluginHubItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> ADVANCED_PLUGIN_HUB =
            REGISTRY.register("advanced_plugin_hub", () -> new AdvancedPluginHubItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> ADVANCED_TERMINAL_PLUGIN =
            REGISTRY.register("advanced_terminal_plugin", () -> new AdvancedTerminalPluginItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> COMPANION_PLUGIN =
            REGISTRY.register("companion_plugin", () -> new CompanionPluginItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> ENDER_PLUGIN =
            REGISTRY.register("ender_plugin", () -> new EnderPluginItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> FARMING_PLUGIN =
            REGISTRY.register("farming_plugin", () -> new FarmingPluginItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> OMNI_CORE =
            REGISTRY.register("omni_core", () -> new OmniCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> OMNI_CORE_OMEGA =
            REGISTRY.register("omni_core_omega", () -> new OmniCoreOmegaItem(new Item.Properties().stacksTo(1)));
}
