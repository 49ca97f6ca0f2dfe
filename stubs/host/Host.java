// The stand-in host: what NeoForge and an integrated server do for the mod. It loads the mod once (the
// @Mod class built with a mod bus; the register, config, attribute, capability, payload and client
// setup events), then each start() makes a server with one level, runs the data reload and logs one
// player in, whose client runs in this process.
package host;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Host {
    /** The mod the host loads. */
    public static final String MOD_CLASS = "melnoro.core.Atmos";
    private static boolean modLoaded;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    private Host() {
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        level = server.overworld();
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()
                .forEach(listener -> listener.reload(new ClasspathResources("data")));
        Minecraft.getInstance().level = new ClientLevel(level);
        player = new ServerPlayer(server, level, "Dev");
        player.moveTo(0.5, 64, 0.5, 0, 0);
        player.connection = new LocalConnection(player);
        NetworkRegistry.setLocalPlayer(player);
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Loads the mod if it is not loaded yet and starts a new server with the local player logged in. */
    public static Host start() {
        if (!modLoaded) {
            loadMod();
            modLoaded = true;
        }
        return new Host();
    }

    private static void loadMod() {
        // vanilla content registers itself when its classes load, which must come before any mod
        for (Class<?> vanilla : new Class<?>[]{Blocks.class, Items.class, EntityType.class, ParticleTypes.class}) {
            try {
                Class.forName(vanilla.getName(), true, vanilla.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ClasspathResources assets = new ClasspathResources("assets");
        Minecraft.getInstance().setResourceManager(assets);
        assets.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values().forEach(Host::loadLanguage);

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container;
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + MOD_CLASS, e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) modBus.post(new RegisterEvent(registry));
        container.getConfigs().forEach(ModConfigSpec::load);
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterClientExtensionsEvent());
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
    }

    private static void loadLanguage(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            Map<String, String> entries = new com.google.gson.Gson().fromJson(JsonParser.parseReader(reader),
                    new TypeToken<Map<String, String>>() { }.getType());
            Language.getInstance().load(entries);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs server ticks, each followed by a client tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().level.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.tick();
        }
    }

    /** Closes the screen, unloads the level and tells the mods the server stopped. */
    public void stop() {
        Minecraft.getInstance().setScreen(null);
        level.close();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        NetworkRegistry.setLocalPlayer(null);
    }
}
