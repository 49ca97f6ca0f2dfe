/*
 * Runs a ComputerCraft server computer for each Atmo on the server: tick builds it lazily, keeps
 * it alive and moves it with the entity, and remove closes it. The computer's back side is a hub
 * whose peripherals come from the plugins in the active plugin slots. Each change notice from the
 * plugin container runs the plugins' install and remove hooks and resyncs the client flags. It
 * then either refills the hub or, when the terminal family must change, drops the computer so the
 * next tick builds a new one. Look and lantern state live in synced entity data the client renders
 * from, while particle, proximity, ender cooldown and owner fields stay on the server, and the
 * save methods write and restore all of it.
 */
package melnoro.core.entity;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.peripheral.speaker.UpgradeSpeakerPeripheral;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

import melnoro.core.Config;
import melnoro.core.computer.AtmoComputerRegistry;
import melnoro.core.computer.peripheral.AtmoPeripheralHub;
import melnoro.core.item.plugins.AtmoPluginItem;
import melnoro.core.item.plugins.PluginHubItem;
import melnoro.core.menu.AtmoMenu;
import melnoro.core.registry.AtmosMenus;
import melnoro.core.skin.AtmoSkinDefinition;
import melnoro.core.skin.AtmoSkinRegistry;

/**
 * The Atmo robot. It runs a computer whose back side carries a hub with the peripherals of its
 * installed plugins, and holds the plugin, backpack and inventory slots and the look and state its
 * peripherals read and write.
 */
public class AtmoEntity extends PathfinderMob implements GeoEntity {

    /**
     * Slots 0–3 are the base slots and 4–7 the hub slots; the menu sizes its placeholder plugin
     * container from this count too.
     */
    public static final int PLUGIN_SLOT_COUNT = 8;
    /** Plugin slots below this index are always active; the others need a plugin hub. */
    public static final int BASE_PLUGIN_SLOTS = 4;
    /**
     * The menu lays these sixteen slots out as a 4x4 grid.
     */
    public static final int INVENTORY_SIZE = 16;

    /**
     * Skin used when none is defined yet or none was saved.
     */
    private static final String DEFAULT_SKIN = "ccatmos:eous";
    /**
     * Upper bound that setLanternLevel clamps to, and the level a new or older save starts with.
     */
    private static final int MAX_LANTERN_LEVEL = 15;
    /**
     * In blocks, since it inflates the bounding box and is compared with distanceTo.
     */
    public static final int DEFAULT_PROXIMITY_RADIUS = 8;
    /**
     * Set after each successful ender teleport and counted down by one per server tick, so 100
     * ticks is five seconds at the usual 20 ticks per second.
     */
    private static final int ENDER_COOLDOWN_TICKS = 100;

    // What the client draws, synced to its copy of the Atmo.
    private static final EntityDataAccessor<String> DATA_SKIN = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.STRING);
    /**
     * Read by the face animation controller, which asks the skin for a face animation under this
     * name.
     */
    private static final EntityDataAccessor<String> DATA_EXPRESSION = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.STRING);
    /** -1 stands for the skin's default colour. */
    private static final EntityDataAccessor<Integer> DATA_BODY_COLOR = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.INT);
    /**
     * Like the body colour, -1 here means the skin's default secondary colour.
     */
    private static final EntityDataAccessor<Integer> DATA_SECONDARY_BODY_COLOR = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_LANTERN_ON = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_LANTERN_LEVEL = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.INT);
    /**
     * Computed on the server by syncSlots, so hasLanternPlugin can answer on the client, which is
     * not sent the plugin slots.
     */
    private static final EntityDataAccessor<Boolean> DATA_LANTERN_PLUGIN = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * A copy of the stack in the equipped slot, so the client can draw what the Atmo holds.
     */
    private static final EntityDataAccessor<ItemStack> DATA_EQUIPPED = SynchedEntityData.defineId(AtmoEntity.class, EntityDataSerializers.ITEM_STACK);

    /**
     * Its listener runs onPluginSlotsChanged on every change notice.
     */
    private final SimpleContainer pluginSlots = new SimpleContainer(PLUGIN_SLOT_COUNT);
    /** The plugin each slot held at the last change, to tell which ones came or went. */
    private final ItemStack[] installedPlugins = new ItemStack[PLUGIN_SLOT_COUNT];
    /**
     * Single slot; the menu gates it on a backpack plugin.
     */
    private final SimpleContainer backpackSlot = new SimpleContainer(1);
    /**
     * Its listener runs syncSlots so the equipped stack reaches the client.
     */
    private final SimpleContainer internalInventory = new SimpleContainer(INVENTORY_SIZE);
    /**
     * Mounted on the computer's back side; its peripheral map is replaced whenever the plugin
     * slots change.
     */
    private final AtmoPeripheralHub hub = new AtmoPeripheralHub();
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * -1 means no save directory has been allocated yet; createComputer allocates one and the save
     * keeps it as "ComputerID".
     */
    private int computerID = -1;
    /**
     * Null on the client, before the first server tick, after removal, and between a family change
     * and the next tick.
     */
    @Nullable
    private ServerComputer serverComputer;

    /**
     * Index into internalInventory of the stack that the fake player holds and that the client is
     * sent.
     */
    private int equippedSlot = 0;
    /**
     * An empty id turns the particle effect off.
     */
    private String particleId = "";
    /**
     * Ticks between particles; the setter keeps it at 1 or more.
     */
    private int particleInterval = 20;
    /**
     * While false, tick clears the set of nearby entities, so no enter or leave events are queued.
     */
    private boolean proximityEnabled = false;
    private int proximityRadius = DEFAULT_PROXIMITY_RADIUS;
    /**
     * Ticks left before the next ender teleport is allowed; 0 means ready.
     */
    private int enderCooldown = 0;
    /**
     * Used to look the owner up among online players; the username is kept beside it.
     */
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private String ownerUsername;

    /**
     * Sets up the plugin snapshot and the container listeners before any slot can change.
     */
    public AtmoEntity(EntityType<? extends AtmoEntity> type, Level level) {
        super(type, level);
        // The snapshot starts as empty stacks rather than nulls, so the first comparison and the
        // before.getItem() call both work.
        Arrays.fill(installedPlugins, ItemStack.EMPTY);
        pluginSlots.addListener(container -> onPluginSlotsChanged());
        internalInventory.addListener(container -> syncSlots());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SKIN, DEFAULT_SKIN).define(DATA_EXPRESSION, "").define(DATA_BODY_COLOR, -1)
                .define(DATA_SECONDARY_BODY_COLOR, -1).define(DATA_LANTERN_ON, false)
                .define(DATA_LANTERN_LEVEL, MAX_LANTERN_LEVEL).define(DATA_LANTERN_PLUGIN, false)
                .define(DATA_EQUIPPED, ItemStack.EMPTY);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        // Runs on both sides whenever a synced value changes.
        super.onSyncedDataUpdated(accessor);
        // The hitbox size and offset come from the skin, so a new skin id must rebuild the
        // dimensions.
        if (DATA_SKIN.equals(accessor)) {
            refreshDimensions();
        }
        // the client holds no inventory but the equipped stack it is sent
        if (DATA_EQUIPPED.equals(accessor) && level().isClientSide) {
            internalInventory.getItems().set(equippedSlot, entityData.get(DATA_EQUIPPED));
        }
    }

    /** What the client is sent of the slots: whether a lantern plugin is active, and the equipped stack. */
    private void syncSlots() {
        // Checked with the same active-slot rule as every other plugin role.
        entityData.set(DATA_LANTERN_PLUGIN, hasPluginProviding(AtmoPluginItem::providesLantern));
        // Copied so the synced value is a separate stack from the one held in the inventory.
        entityData.set(DATA_EQUIPPED, internalInventory.getItem(equippedSlot).copy());
    }

    /**
     * Max health 20 is also the denominator of the menu's energy fraction.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    // ---- Computer ----

    @Override
    public void tick() {
        super.tick();
        // Everything below is server work; the client only ticks the base entity.
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Builds the computer on the first server tick and again after onPluginSlotsChanged has
        // dropped it for a family change.
        if (serverComputer == null) {
            createComputer(serverLevel);
        }
        // Done every tick so the computer follows the Atmo's block position as it moves.
        serverComputer.keepAlive();
        serverComputer.setPosition(serverLevel, blockPosition());
        if (enderCooldown > 0) {
            enderCooldown--;
        }
        // Fires when tickCount is a multiple of the interval, e.g. every 20 ticks at 40, 60, 80,
        // and only for particle types that need no options; one particle appears at the top of the
        // hitbox with 0.2 spread and zero speed.
        if (!particleId.isEmpty() && tickCount % particleInterval == 0
                && BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(particleId)) instanceof SimpleParticleType particle) {
            serverLevel.sendParticles(particle, getX(), getY() + getBbHeight(), getZ(), 1, 0.2, 0.2, 0.2, 0.0);
        }
        // CC's speakers send their queued sound only when their owner updates them
        if (hub.getPeripheral("speaker") instanceof UpgradeSpeakerPeripheral speaker) {
            speaker.update();
        }
        // Clearing on disable means that when sensing is turned back on, every entity already in
        // range is reported as entering again.
        if (proximityEnabled) {
            senseProximity(serverLevel);
        } else {
            nearby.clear();
        }
    }

    /** Living entities the proximity sensor saw within its radius on its last tick. */
    private final Set<LivingEntity> nearby = new HashSet<>();

    /**
     * Diffs this tick's entities against last tick's: with nearby {A, B} and now {B, C}, C gets an
     * enter event, A a leave event, and nearby ends as {B, C}.
     */
    private void senseProximity(ServerLevel level) {
        // The box inflated by the radius is a cube, so the distance test trims its corners to a
        // sphere; the Atmo itself and dead entities are left out.
        Set<LivingEntity> now = new HashSet<>(level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(proximityRadius),
                e -> e != this && e.isAlive() && distanceTo(e) <= proximityRadius));
        for (LivingEntity e : now) {
            // add returns true only for entities not seen last tick, so each entity triggers one
            // enter event per stay.
            if (nearby.add(e)) queueProximity("proximity_enter", e);
        }
        // Anything seen last tick but gone now, whether it moved out, died or was removed, gets a
        // leave event.
        for (LivingEntity e : nearby) {
            if (!now.contains(e)) queueProximity("proximity_leave", e);
        }
        // After the enter loop the set holds old plus new, so this cuts it to exactly this tick's
        // entities.
        nearby.retainAll(now);
    }

    private void queueProximity(String event, LivingEntity e) {
        // The event carries the entity's display name and its registry id, such as
        // minecraft:zombie.
        serverComputer.queueEvent(event, new Object[]{e.getName().getString(), BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString()});
    }

    /**
     * Builds and starts the computer; tick guarantees it runs only when serverComputer is null.
     */
    private void createComputer(ServerLevel level) {
        // Allocated once and then reused across reloads and rebuilds, so the computer keeps the
        // same save directory.
        if (computerID < 0) {
            computerID = ComputerCraftAPI.createUniqueNumberedSaveDir(level.getServer(), "computer");
        }
        // Registered before the computer is built, so the API factory finds this Atmo.
        AtmoComputerRegistry.register(computerID, this);
        // The family is taken from the plugins present right now; a later change forces a rebuild.
        serverComputer = new ServerComputer(level, blockPosition(), ServerComputer.properties(computerID, computerFamily()));
        serverComputer.register();
        // The hub is mounted and filled before turnOn, so the peripherals are present once the
        // computer boots.
        serverComputer.setPeripheral(ComputerSide.BACK, hub);
        hub.setPeripherals(buildPeripheralMap());
        serverComputer.turnOn();
    }

    /**
     * Advanced when any active plugin provides the advanced terminal, otherwise normal.
     */
    private ComputerFamily computerFamily() {
        return hasPluginProviding(AtmoPluginItem::providesAdvancedTerminal) ? ComputerFamily.ADVANCED : ComputerFamily.NORMAL;
    }

    @Nullable
    public ServerComputer getServerComputer() {
        return serverComputer;
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        if (computerID >= 0) {
            AtmoComputerRegistry.unregister(computerID);
        }
        if (serverComputer != null) {
            serverComputer.close();
            serverComputer = null;
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Opens only on the server and only once the computer exists, which the menu's server
        // constructor relies on when it reads the computer's family.
        if (player instanceof ServerPlayer serverPlayer && serverComputer != null) {
            // Held in a local so the buffer writer uses this computer even if the field is cleared
            // later.
            ServerComputer computer = serverComputer;
            // The extra bytes carry the computer's container data for the client side of the menu.
            serverPlayer.openMenu(
                    new SimpleMenuProvider((id, inv, p) -> new AtmoMenu(AtmosMenus.ATMO.get(), id, inv, this), getDisplayName()),
                    buf -> new ComputerContainerData(computer, ItemStack.EMPTY).toBytes(buf));
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    // ---- Plugins ----

    public SimpleContainer getPluginSlots() {
        return pluginSlots;
    }

    public SimpleContainer getBackpackSlot() {
        return backpackSlot;
    }

    /** A plugin hub in one of the first four slots unlocks the other four. */
    public boolean isHubActive() {
        for (int i = 0; i < BASE_PLUGIN_SLOTS; i++) {
            if (pluginSlots.getItem(i).getItem() instanceof PluginHubItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches only the active slots: a plugin in slot 5 counts only while a hub sits in slots
     * 0–3.
     */
    public boolean hasPluginProviding(Predicate<AtmoPluginItem> role) {
        int active = isHubActive() ? PLUGIN_SLOT_COUNT : BASE_PLUGIN_SLOTS;
        for (int i = 0; i < active; i++) {
            if (pluginSlots.getItem(i).getItem() instanceof AtmoPluginItem plugin && role.test(plugin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the synced flag, so it gives the same answer on client and server.
     */
    public boolean hasLanternPlugin() {
        return entityData.get(DATA_LANTERN_PLUGIN);
    }

    /**
     * Keys are peripheral names; LinkedHashMap keeps the order of the slots they came from.
     */
    private Map<String, IPeripheral> buildPeripheralMap() {
        // E.g. if slots 0 and 2 both offer a "speaker", the one from slot 0 stays under that name.
        Map<String, IPeripheral> map = new LinkedHashMap<>();
        int active = isHubActive() ? PLUGIN_SLOT_COUNT : BASE_PLUGIN_SLOTS;
        for (int i = 0; i < active; i++) {
            if (pluginSlots.getItem(i).getItem() instanceof AtmoPluginItem plugin) {
                // a lower slot keeps a name already taken
                plugin.createPeripherals(computerID).forEach(map::putIfAbsent);
            }
        }
        return map;
    }

    /**
     * Compares every slot against the snapshot, so a plugin moved between slots counts as removed
     * from one and installed in the other.
     */
    private void onPluginSlotsChanged() {
        for (int i = 0; i < PLUGIN_SLOT_COUNT; i++) {
            ItemStack now = pluginSlots.getItem(i);
            ItemStack before = installedPlugins[i];
            // matches compares item, count and components, so an unchanged slot fires no hooks.
            if (ItemStack.matches(now, before)) {
                continue;
            }
            // The old plugin's remove hook runs before the new one's install hook for the same
            // slot.
            if (before.getItem() instanceof AtmoPluginItem plugin) {
                plugin.onRemoved(this, i, before);
            }
            // A copy, so later in-place edits of the slot's stack still show up as a difference.
            installedPlugins[i] = now.copy();
            if (now.getItem() instanceof AtmoPluginItem plugin) {
                plugin.onInstalled(this, i, now);
            }
        }
        // Runs even without a computer, so the client flags stay current.
        syncSlots();
        // With no computer yet, createComputer fills the hub when it builds one.
        if (serverComputer == null) {
            return;
        }
        if (serverComputer.getFamily() != computerFamily()) {
            // the family is fixed when the computer is built, so the next tick builds a new one
            serverComputer.close();
            serverComputer = null;
        } else {
            // Same family: only the hub's peripheral map is replaced, and the computer keeps
            // running.
            hub.setPeripherals(buildPeripheralMap());
        }
    }

    // ---- Inventory ----

    public SimpleContainer getInternalInventory() {
        return internalInventory;
    }

    public int getEquippedSlot() {
        return equippedSlot;
    }

    /** A fake player at the Atmo's position holding the equipped stack in its main hand. */
    public FakePlayer getFakePlayer(ServerLevel level) {
        // The factory's fake player is shared per level, so each call moves it to the Atmo and
        // resets its main hand.
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        player.setItemInHand(InteractionHand.MAIN_HAND, internalInventory.getItem(equippedSlot));
        return player;
    }

    // ---- Look ----

    private AtmoSkinDefinition skin() {
        return AtmoSkinRegistry.INSTANCE.get(getSkinId());
    }

    public String getSkinId() {
        return entityData.get(DATA_SKIN);
    }

    public void setSkinId(String skinId) {
        entityData.set(DATA_SKIN, skinId);
    }

    public String getExpression() {
        return entityData.get(DATA_EXPRESSION);
    }

    public void setExpression(String expression) {
        entityData.set(DATA_EXPRESSION, expression);
    }

    /**
     * A stored -1 defers to the current skin, so changing skin changes the colour unless one was
     * set.
     */
    public int getBodyColor() {
        int color = entityData.get(DATA_BODY_COLOR);
        return color >= 0 ? color : skin().defaultColor();
    }

    public void setBodyColor(int color) {
        // Masking keeps only 24 bits of RGB: 0x12FF8800 is stored as 0xFF8800, and even -1 becomes
        // 0xFFFFFF, so a setter call can never restore the skin default.
        entityData.set(DATA_BODY_COLOR, color & 0xFFFFFF);
    }

    public int getSecondaryBodyColor() {
        int color = entityData.get(DATA_SECONDARY_BODY_COLOR);
        return color >= 0 ? color : skin().defaultSecondaryColor();
    }

    public void setSecondaryBodyColor(int color) {
        entityData.set(DATA_SECONDARY_BODY_COLOR, color & 0xFFFFFF);
    }

    public String getParticleId() {
        return particleId;
    }

    public void setParticle(String particleId) {
        this.particleId = particleId;
    }

    /**
     * Values below 1 become 1, so the modulo in tick never divides by zero through this setter.
     */
    public void setParticleInterval(int ticks) {
        this.particleInterval = Math.max(1, ticks);
    }

    public void clearParticle() {
        this.particleId = "";
    }

    /** The hitbox is the skin's, moved by its offset. */
    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Both the size and the offset come from the skin, and onSyncedDataUpdated rebuilds them
        // when the skin id changes.
        AtmoSkinDefinition skin = skin();
        return EntityDimensions.scalable(skin.hitboxWidth(), skin.hitboxHeight());
    }

    @Override
    protected AABB makeBoundingBox() {
        AtmoSkinDefinition skin = skin();
        // The usual box is moved by the skin's offset on each axis.
        return super.makeBoundingBox().move(skin.hitboxOffsetX(), skin.hitboxOffsetY(), skin.hitboxOffsetZ());
    }

    /**
     * Anti-gravity is the entity's no-gravity flag.
     */
    public void setAntiGrav(boolean on) {
        setNoGravity(on);
    }

    // ---- Lantern and proximity ----

    public boolean isLanternOn() {
        return entityData.get(DATA_LANTERN_ON);
    }

    public void setLanternOn(boolean on) {
        entityData.set(DATA_LANTERN_ON, on);
    }

    public void toggleLantern() {
        setLanternOn(!isLanternOn());
    }

    public int getLanternLevel() {
        return entityData.get(DATA_LANTERN_LEVEL);
    }

    public void setLanternLevel(int level) {
        // Clamped to 0–15: 20 is stored as 15 and -3 as 0.
        entityData.set(DATA_LANTERN_LEVEL, Math.max(0, Math.min(MAX_LANTERN_LEVEL, level)));
    }

    public boolean isProximityEnabled() {
        return proximityEnabled;
    }

    public void setProximityEnabled(boolean enabled) {
        this.proximityEnabled = enabled;
    }

    public int getProximityRadius() {
        return proximityRadius;
    }

    public void setProximityRadius(int radius) {
        // Clamped to 1 up to the configured entity scan radius.
        this.proximityRadius = Math.max(1, Math.min(Config.SCAN_MAX_ENTITY_RADIUS.get(), radius));
    }

    // ---- Ender teleport ----

    /** Returns null once the Atmo stands at the target, else why it did not move. */
    @Nullable
    public String teleportViaEnder(double x, double y, double z, boolean silent) {
        // Refuses while cooling down, and checks the destination by moving the current box by the
        // offset: from x 10 to x 14 the box shifts 4 on x and is tested for collisions there.
        if (enderCooldown > 0) {
            return "cooling down";
        }
        if (!level().noCollision(this, getBoundingBox().move(x - getX(), y - getY(), z - getZ()))) {
            return "destination blocked";
        }
        teleportTo(x, y, z);
        if (!silent) {
            playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
        }
        // The cooldown starts only after a teleport that succeeded.
        enderCooldown = ENDER_COOLDOWN_TICKS;
        return null;
    }

    public int getEnderCooldown() {
        return enderCooldown;
    }

    // ---- Owner ----

    @Nullable
    public ServerPlayer getOwnerPlayer() {
        // Null when no owner was set, off a server, or when the owner is not online.
        if (ownerUUID == null || getServer() == null) {
            return null;
        }
        return getServer().getPlayerList().getPlayer(ownerUUID);
    }

    @Nullable
    public String getOwnerUsername() {
        return ownerUsername;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    // ---- Animation ----

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The skin's walk animation plays while moving, its idle animation otherwise.
        controllers.add(new AnimationController<>(this, "base", 5, state -> {
            AtmoSkinDefinition skin = skin();
            // Walk plays only when the Atmo is moving and the skin supports walk; otherwise idle.
            AtmoSkinDefinition.AnimEntry animation = skin.getAnimation(state.isMoving() && skin.supports("walk") ? "walk" : "idle");
            // A skin lacking the chosen animation stops the base controller.
            return animation == null ? PlayState.STOP : state.setAndContinue(baseOrVariant(animation));
        }));
        // The face animation the skin names for the current expression, if any.
        controllers.add(new AnimationController<>(this, "face", 5, state -> {
            // A skin with no face animation for the expression stops the face controller.
            String face = skin().getFaceAnimation(getExpression());
            return face == null ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(face));
        }));
    }

    /** The slot whose variant is picked, the variant, and the ticks it starts and ends at. */
    @Nullable
    private AtmoSkinDefinition.AnimEntry variantSlot;
    /**
     * Only meaningful while variantSlot is non-null.
     */
    private AtmoSkinDefinition.Variant variant;
    private int variantStart;
    private int variantEnd;

    /** The slot's base animation, or now and then one of its variants picked by weight. */
    private RawAnimation baseOrVariant(AtmoSkinDefinition.AnimEntry slot) {
        // Uses the base animation while variantStart is still ahead, then the picked variant until
        // variantEnd, then draws a new one.
        if (!slot.hasVariants()) {
            return slot.baseRaw();
        }
        // Slots are compared by reference, so switching from walk to idle draws a fresh variant at
        // once.
        if (slot != variantSlot || tickCount >= variantEnd) {
            variantSlot = slot;
            // Picks by weight: with weights 3 and 1 the sum is 4; pick 2 drops below 0 at the
            // first variant, pick 3 reaches 0 there and drops to -1 at the second. If the loop
            // never drops below 0, the last variant stays picked.
            int pick = (int) (Math.random() * slot.variants().stream().mapToInt(AtmoSkinDefinition.Variant::weight).sum());
            for (AtmoSkinDefinition.Variant v : slot.variants()) {
                variant = v;
                if ((pick -= v.weight()) < 0) break;
            }
            // Intervals are in seconds, times 20 ticks: with min 5 and max 10 and a random 0.5 the
            // variant starts 150 ticks from now.
            variantStart = tickCount + Math.round(20 * (variant.minInterval() + (float) Math.random() * (variant.maxInterval() - variant.minInterval())));
            // A duration of 2 seconds ends the window 40 ticks after it starts.
            variantEnd = variantStart + Math.round(20 * variant.duration());
        }
        if (tickCount < variantStart) {
            return slot.baseRaw();
        }
        // Looping variants repeat for the whole window; the others play once.
        return variant.loop() ? RawAnimation.begin().thenLoop(variant.name()) : RawAnimation.begin().thenPlay(variant.name());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    // ---- Save ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Left out when no directory was allocated; loading maps a missing key back to -1.
        if (computerID >= 0) {
            tag.putInt("ComputerID", computerID);
        }
        // slot positions matter here (4-7 need the hub), so each stack is saved with its slot
        tag.put("Plugins", ContainerHelper.saveAllItems(new CompoundTag(), pluginSlots.getItems(), registryAccess()));
        tag.put("Backpack", ContainerHelper.saveAllItems(new CompoundTag(), backpackSlot.getItems(), registryAccess()));
        tag.put("Inventory", ContainerHelper.saveAllItems(new CompoundTag(), internalInventory.getItems(), registryAccess()));
        tag.putInt("EquippedSlot", equippedSlot);
        tag.putString("Skin", getSkinId());
        tag.putString("Expression", getExpression());
        // The raw stored value is saved, so a -1 survives as "use the skin default" instead of the
        // skin's colour being frozen in.
        tag.putInt("BodyColor", entityData.get(DATA_BODY_COLOR));
        tag.putInt("SecondaryBodyColor", entityData.get(DATA_SECONDARY_BODY_COLOR));
        tag.putString("Particle", particleId);
        tag.putInt("ParticleInterval", particleInterval);
        tag.putBoolean("LanternOn", isLanternOn());
        tag.putInt("LanternLevel", getLanternLevel());
        tag.putBoolean("ProximityEnabled", proximityEnabled);
        tag.putInt("ProximityRadius", proximityRadius);
        tag.putInt("EnderCooldown", enderCooldown);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
        if (ownerUsername != null) {
            tag.putString("OwnerName", ownerUsername);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key means no directory yet, so the first tick allocates one.
        computerID = tag.contains("ComputerID") ? tag.getInt("ComputerID") : -1;
        // loaded without firing onInstalled: what plugins did to the Atmo is saved with it
        ContainerHelper.loadAllItems(tag.getCompound("Plugins"), pluginSlots.getItems(), registryAccess());
        // The snapshot now equals the loaded slots, so only changes made after loading fire hooks.
        for (int i = 0; i < PLUGIN_SLOT_COUNT; i++) {
            installedPlugins[i] = pluginSlots.getItem(i).copy();
        }
        ContainerHelper.loadAllItems(tag.getCompound("Backpack"), backpackSlot.getItems(), registryAccess());
        ContainerHelper.loadAllItems(tag.getCompound("Inventory"), internalInventory.getItems(), registryAccess());
        equippedSlot = tag.getInt("EquippedSlot");
        setSkinId(tag.contains("Skin") ? tag.getString("Skin") : DEFAULT_SKIN);
        setExpression(tag.getString("Expression"));
        // Missing colours fall back to -1, the skin's default.
        entityData.set(DATA_BODY_COLOR, tag.contains("BodyColor") ? tag.getInt("BodyColor") : -1);
        entityData.set(DATA_SECONDARY_BODY_COLOR, tag.contains("SecondaryBodyColor") ? tag.getInt("SecondaryBodyColor") : -1);
        particleId = tag.getString("Particle");
        particleInterval = tag.contains("ParticleInterval") ? tag.getInt("ParticleInterval") : 20;
        setLanternOn(tag.getBoolean("LanternOn"));
        // Goes through the setter, so an out-of-range saved level is clamped.
        setLanternLevel(tag.contains("LanternLevel") ? tag.getInt("LanternLevel") : MAX_LANTERN_LEVEL);
        proximityEnabled = tag.getBoolean("ProximityEnabled");
        proximityRadius = tag.contains("ProximityRadius") ? tag.getInt("ProximityRadius") : DEFAULT_PROXIMITY_RADIUS;
        enderCooldown = tag.getInt("EnderCooldown");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerUsername = tag.contains("OwnerName") ? tag.getString("OwnerName") : null;
        // Pushes the lantern flag and equipped stack from the loaded slots, and rebuilds the
        // hitbox for the loaded skin.
        syncSlots();
        refreshDimensions();
    }
}
