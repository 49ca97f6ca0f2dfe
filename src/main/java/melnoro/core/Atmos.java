/*
 * Wires the mod into the game at construction: the deferred registers and common config go on the
 * mod bus, client setup is added only on a physical client, and listeners are attached for
 * payload, capability and attribute registration on the mod bus and for reload, login, tick and
 * stop events on the game bus. The Lua API factories are handed to ComputerCraft directly. The
 * modem password travels out in OpenModemScreenPayload and back in SetModemPasswordPayload. Skins
 * are loaded as reload data and sent as raw JSON to each player who logs in, and each server tick
 * sweeps stale pocket computers using overworld game time.
 */
package melnoro.core;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import melnoro.core.block.modem.WirelessModemNetworkRegistry;
import melnoro.core.block.modem.WirelessWiredModemBlockEntity;
import melnoro.core.computer.AtmoLuaAPIFactory;
import melnoro.core.computer.pc.PocketPCComputerRegistry;
import melnoro.core.computer.pc.PocketPCLuaAPIFactory;
import melnoro.core.computer.pc.UpgradablePCLuaAPIFactory;
import melnoro.core.entity.AtmoEntity;
import melnoro.core.network.AtmoSkinSyncPayload;
import melnoro.core.network.OpenModemScreenPayload;
import melnoro.core.network.PocketPCSyncPayload;
import melnoro.core.network.SetModemPasswordPayload;
import melnoro.core.postfx.PostEffectRegistry;
import melnoro.core.registry.AtmosBlockEntities;
import melnoro.core.registry.AtmosBlocks;
import melnoro.core.registry.AtmosEntities;
import melnoro.core.registry.AtmosItems;
import melnoro.core.registry.AtmosMenus;
import melnoro.core.skin.AtmoSkinRegistry;

/**
 * Mod entry point: registers the deferred registers, config, payloads, capabilities, reload
 * listeners and Lua API factories, and hooks the server events the registries depend on.
 */
@Mod("ccatmos")
public class Atmos {

    /**
     * Logger named by the mod id, public so any class of the mod can log under the same name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("ccatmos");

    /**
     * The loader calls this once, passing the mod bus and this mod's container.
     */
    public Atmos(IEventBus modBus, ModContainer container) {
        // Blocks are registered before the block entity types that read them.
        AtmosBlocks.REGISTRY.register(modBus);
        AtmosItems.REGISTRY.register(modBus);
        // Block entity types come after blocks because their suppliers look the blocks up when
        // they are built.
        AtmosBlockEntities.REGISTRY.register(modBus);
        AtmosEntities.REGISTRY.register(modBus);
        AtmosMenus.REGISTRY.register(modBus);
        // COMMON config is loaded on both client and server, and its values are read through the
        // entries in Config.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Client setup is registered only on a physical client, so a dedicated server never runs
        // it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            AtmosClient.register(modBus);
        }

        // Registration events are posted on the mod bus, while reload, login, tick and stop are
        // game events on NeoForge.EVENT_BUS, so each listener goes to the bus that posts its
        // event.
        modBus.addListener(Atmos::registerPayloads);
        modBus.addListener(Atmos::registerCapabilities);
        modBus.addListener(Atmos::registerAttributes);
        NeoForge.EVENT_BUS.addListener(Atmos::addReloadListeners);
        NeoForge.EVENT_BUS.addListener(Atmos::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(Atmos::onServerTick);
        NeoForge.EVENT_BUS.addListener(Atmos::onServerStopped);

        // ComputerCraft asks each registered factory for an API whenever it builds a computer, so
        // these only need registering once.
        ComputerCraftAPI.registerAPIFactory(new AtmoLuaAPIFactory());
        ComputerCraftAPI.registerAPIFactory(new UpgradablePCLuaAPIFactory());
        ComputerCraftAPI.registerAPIFactory(new PocketPCLuaAPIFactory());
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides register the same protocol version "1", so changing it breaks connections
        // between a client and a server that disagree.
        PayloadRegistrar registrar = event.registrar("1");
        // The client handlers live in AtmosClient, which is only loaded when they run.
        registrar.playToClient(OpenModemScreenPayload.TYPE, OpenModemScreenPayload.STREAM_CODEC,
                (payload, context) -> AtmosClient.openModemPasswordScreen(payload));
        registrar.playToClient(PocketPCSyncPayload.TYPE, PocketPCSyncPayload.STREAM_CODEC,
                (payload, context) -> AtmosClient.onPocketPCSync(payload));
        registrar.playToClient(AtmoSkinSyncPayload.TYPE, AtmoSkinSyncPayload.STREAM_CODEC,
                (payload, context) -> AtmosClient.onAtmoSkinSync(payload));
        // This is the only payload sent from client to server, so its handler checks the sender
        // before acting.
        registrar.playToServer(SetModemPasswordPayload.TYPE, SetModemPasswordPayload.STREAM_CODEC,
                Atmos::onSetModemPassword);
    }

    /**
     * The position and passwords come from the client. canInteractWithBlock allows 1.0 block
     * beyond the player's normal reach, and the instanceof check turns away a position that no
     * longer holds a modem.
     */
    private static void onSetModemPassword(SetModemPasswordPayload payload, IPayloadContext context) {
        // Only a player within reach of the modem may change its password; the block entity then
        // applies it only if the password the screen opened with is still current.
        if (context.player().canInteractWithBlock(payload.pos(), 1.0)
                && context.player().level().getBlockEntity(payload.pos()) instanceof WirelessWiredModemBlockEntity modem) {
            modem.trySetPassword(payload.expectedCurrentPassword(), payload.password());
        }
    }

    /**
     * The side argument is ignored in both lambdas, so each block entity offers its peripheral on
     * every face.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(PeripheralCapability.get(), AtmosBlockEntities.UPGRADABLE_PC.get(),
                (pc, side) -> pc.getPeripheral());
        event.registerBlockEntity(PeripheralCapability.get(), AtmosBlockEntities.WIRELESS_WIRED_MODEM.get(),
                (modem, side) -> modem.getPeripheral());
    }

    /**
     * The Atmo entity type gets its default attribute set here, built from
     * AtmoEntity.createAttributes.
     */
    private static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(AtmosEntities.ATMO.get(), AtmoEntity.createAttributes().build());
    }

    /**
     * Both registries are refilled from data on every data-pack load, including /reload.
     */
    private static void addReloadListeners(AddReloadListenerEvent event) {
        event.addListener(PostEffectRegistry.INSTANCE);
        event.addListener(AtmoSkinRegistry.INSTANCE);
    }

    /**
     * Only a ServerPlayer gets the payload, and it carries the registry's whole raw JSON, so the
     * client holds the skins the server loaded.
     */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new AtmoSkinSyncPayload(AtmoSkinRegistry.INSTANCE.getRawJsonForSync()));
        }
    }

    /**
     * Post runs after the tick. Overworld game time serves as the one clock for every dimension,
     * so all pocket computers are aged against the same count.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        PocketPCComputerRegistry.sweepStale(event.getServer().overworld().getGameTime());
    }

    /**
     * Clears the modem networks when the server stops, so a later server in the same process, such
     * as another singleplayer world, starts with none.
     */
    private static void onServerStopped(ServerStoppedEvent event) {
        WirelessModemNetworkRegistry.clearAll();
    }
}
