/*
 * Hooks the mod's client-side behaviour into the mod and NeoForge event buses. It registers the
 * entity and block entity renderers, menu screens, a pocket computer item property and a lazily
 * built item renderer. It also handles client ticks, entities leaving a level and first-person
 * hand rendering. register must be given the mod event bus before those registration events fire;
 * the game-bus listeners are attached in the same call. The public static handlers take decoded
 * payloads and pass them to a screen, the pocket PC cache or the skin registry. The only mutable
 * state is the light-sweep tick countdown and the lazily created item renderer.
 */
package melnoro.core;

import dan200.computercraft.client.render.TurtleBlockEntityRenderer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

import melnoro.core.client.AtmoBoxItemRenderer;
import melnoro.core.client.AtmoLightManager;
import melnoro.core.client.AtmoRenderer;
import melnoro.core.client.AtmoScreen;
import melnoro.core.client.PocketPCClientCache;
import melnoro.core.client.PocketPCItemRenderer;
import melnoro.core.client.PocketPCScreen;
import melnoro.core.client.TurtleInternalsScreen;
import melnoro.core.client.UpgradablePCScreen;
import melnoro.core.client.UpgradablePCTerminalScreen;
import melnoro.core.client.UpgradableTurtleScreen;
import melnoro.core.client.WirelessWiredModemScreen;
import melnoro.core.entity.AtmoEntity;
import melnoro.core.item.pc.UpgradablePocketComputerItem;
import melnoro.core.menu.AtmoMenu;
import melnoro.core.menu.PocketPCMenu;
import melnoro.core.menu.TurtleInternalsMenu;
import melnoro.core.menu.UpgradablePCMenu;
import melnoro.core.menu.UpgradableTurtleMenu;
import melnoro.core.network.AtmoSkinSyncPayload;
import melnoro.core.network.OpenModemScreenPayload;
import melnoro.core.network.PocketPCSyncPayload;
import melnoro.core.registry.AtmosBlockEntities;
import melnoro.core.registry.AtmosEntities;
import melnoro.core.registry.AtmosItems;
import melnoro.core.registry.AtmosMenus;
import melnoro.core.skin.AtmoSkinRegistry;

/**
 * Client-only mod initialization: renderer registration, screen registration,
 * custom item renderers, and client extensions.
 */
public class AtmosClient {

    /**
     * Registration events arrive on the mod bus, while per-tick, per-frame and entity events
     * arrive on the game bus, so each listener must go to the bus that posts its event. The event
     * type is inferred from each method reference's parameter.
     */
    static void register(IEventBus modEventBus) {
        modEventBus.addListener(AtmosClient::registerRenderers);
        modEventBus.addListener(AtmosClient::registerScreens);
        modEventBus.addListener(AtmosClient::registerItemProperties);
        modEventBus.addListener(AtmosClient::registerClientExtensions);
        NeoForge.EVENT_BUS.addListener(AtmosClient::onRenderHand);
        NeoForge.EVENT_BUS.addListener(AtmosClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(AtmosClient::onEntityLeaveLevel);
    }

    // ---- Event: remove leaving entities from AtmoLightManager ----
    private static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // This event is posted for server levels too. Only client levels and AtmoEntity instances
        // get past this check, and the pattern binding supplies the entity whose id is removed.
        if (!event.getLevel().isClientSide() || !(event.getEntity() instanceof AtmoEntity atmo)) return;
        AtmoLightManager.remove(atmo.getId());
    }

    // ---- Event: periodic light sweep ----

    private static final int LIGHT_SWEEP_INTERVAL_TICKS = 100;
    /**
     * Starting at the full interval delays the first sweep by one interval instead of running it
     * on the first tick.
     */
    private static int lightSweepCooldown = LIGHT_SWEEP_INTERVAL_TICKS;

    private static void onClientTick(ClientTickEvent.Post event) {
        // Because the decrement comes first, a start of 100 returns on the next 99 ticks (values
        // 99 down to 1) and sweeps on the 100th, when the value reaches 0. The sweep therefore
        // runs every 100 client ticks, about five seconds at the normal 20 ticks per second.
        if (--lightSweepCooldown > 0) return;
        lightSweepCooldown = LIGHT_SWEEP_INTERVAL_TICKS;
        AtmoLightManager.sweep();
    }

    // ---- Event: Entity and Block Entity Renderers ----

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AtmosEntities.ATMO.get(), AtmoRenderer::new);
        // The upgradable turtle block entity is drawn with ComputerCraft's own turtle renderer.
        event.registerBlockEntityRenderer(
            AtmosBlockEntities.UPGRADABLE_TURTLE.get(),
            TurtleBlockEntityRenderer::new);
    }

    // ---- Event: Screen Registration ----

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Atmo screen
        event.<AtmoMenu, AtmoScreen>register(AtmosMenus.ATMO.get(),
            (menu, playerInventory, title) -> new AtmoScreen(menu, playerInventory, title));

        // Upgradable PC Terminal (ComputerMenu with no inventory slots)
        event.<ComputerMenuWithoutInventory, UpgradablePCTerminalScreen>register(
            AtmosMenus.UPGRADABLE_PC_TERMINAL.get(),
            (menu, playerInventory, title) -> new UpgradablePCTerminalScreen(menu, playerInventory, title));

        // Upgradable PC Internals
        event.<UpgradablePCMenu, UpgradablePCScreen>register(
            AtmosMenus.UPGRADABLE_PC_INTERNALS.get(),
            (menu, playerInventory, title) -> new UpgradablePCScreen(menu, playerInventory, title));

        // --- Pocket PC screens ---
        event.<ComputerMenuWithoutInventory, UpgradablePCTerminalScreen>register(
            AtmosMenus.POCKET_UPGRADABLE_PC_TERMINAL.get(),
            (menu, playerInventory, title) -> new UpgradablePCTerminalScreen(menu, playerInventory, title));

        // Pocket PC Internals
        event.<PocketPCMenu, PocketPCScreen>register(
            AtmosMenus.POCKET_UPGRADABLE_PC_INTERNALS.get(),
            (menu, playerInventory, title) -> new PocketPCScreen(menu, playerInventory, title));

        // Turtle Internals
        event.<TurtleInternalsMenu, TurtleInternalsScreen>register(
            AtmosMenus.UPGRADABLE_TURTLE_INTERNALS.get(),
            (menu, playerInventory, title) -> new TurtleInternalsScreen(menu, playerInventory, title));

        // Upgradable Turtle main screen
        event.<UpgradableTurtleMenu, UpgradableTurtleScreen>register(
            AtmosMenus.UPGRADABLE_TURTLE.get(),
            (menu, playerInventory, title) -> new UpgradableTurtleScreen(menu, playerInventory, title));
    }

    // ---- Event: Item Properties (pocket computer state) ----

    private static void registerItemProperties(FMLClientSetupEvent event) {
        // Client setup listeners can run off the main thread, so enqueueWork defers the
        // ItemProperties registration to the main thread.
        event.enqueueWork(() -> {
            // Item models can select overrides on the "ccatmos:state" float, which is read
            // straight from getState on the stack. The level, entity and seed arguments are
            // ignored.
            ItemProperties.register(
                AtmosItems.UPGRADABLE_POCKET_COMPUTER.get(),
                ResourceLocation.fromNamespaceAndPath("ccatmos", "state"),
                (stack, level, entity, seed) ->
                    UpgradablePocketComputerItem.getState(stack));
        });
    }

    // ---- Event: Client Extensions (custom item renderer) ----

    private static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Stays null until the first getCustomRenderer call, then holds the single
            // AtmoBoxItemRenderer reused for every later call.
            private AtmoBoxItemRenderer renderer;

            @Override
            public AtmoBoxItemRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new AtmoBoxItemRenderer();
                }
                return renderer;
            }
        }, AtmosItems.ATMO_BOX.get());
    }

    // ---- Client-side payload handling ----

    public static void openModemPasswordScreen(OpenModemScreenPayload payload) {
        // Replaces whatever screen is open with the modem password screen, seeded with the block
        // position and password carried by the payload.
        Minecraft.getInstance().setScreen(
            new WirelessWiredModemScreen(payload.pos(), payload.password()));
    }

    // ---- Client-side handler for pocket PC state sync ----

    public static void onPocketPCSync(PocketPCSyncPayload payload) {
        PocketPCClientCache.update(payload);
    }

    // ---- Client-side handler for atmo skin registry sync ----

    public static void onAtmoSkinSync(AtmoSkinSyncPayload payload) {
        // The skins must be loaded before the loop below. refreshDimensions recomputes each
        // entity's size, so running it first would keep the old sizes.
        AtmoSkinRegistry.INSTANCE.loadFromNetwork(payload.skinsJson());
        // Refresh dimensions of loaded atmos so they pick up the new skin sizes.
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded there are no entities to resize, so only the registry is
        // updated.
        if (level == null) return;
        for (Entity e : level.entitiesForRendering()) {
            if (e instanceof AtmoEntity atmo) {
                // Only AtmoEntity instances are refreshed; all other rendered entities are
                // skipped.
                atmo.refreshDimensions();
            }
        }
    }

    // ---- Event: First-person hand rendering for Pocket PCs ----

    private static void onRenderHand(RenderHandEvent event) {
        // Any other held item falls through to the normal hand rendering.
        if (!(event.getItemStack().getItem() instanceof UpgradablePocketComputerItem)) return;
        // Cancelling stops the default first-person rendering for this hand. Without it, both the
        // default item and the custom pocket computer view below would be drawn.
        event.setCanceled(true);
        // The event's pose stack, buffers, light, hand, pitch, equip and swing progress are passed
        // through unchanged, so the custom renderer animates like a normally held item.
        PocketPCItemRenderer.INSTANCE.renderItemFirstPerson(
            event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
            event.getHand(), event.getInterpolatedPitch(), event.getEquipProgress(),
            event.getSwingProgress(), event.getItemStack());
    }
}
