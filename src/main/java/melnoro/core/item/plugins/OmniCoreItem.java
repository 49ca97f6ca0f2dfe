/*
 * A capability core that answers true to twenty role queries, mounts nineteen peripherals under
 * fixed names, and changes the host entity while it is installed. The bundled-key list passed to
 * the superclass names what the core stands in for. A protected constructor lets a subclass pass a
 * longer list. Installing adds a max-health bonus, a movement-speed bonus and anti-gravity.
 * Removing the core takes those off again, clamps health to the lowered cap and resets config
 * overrides. Two bundled entries, reinforcement and sprint, have no peripheral; their effect is
 * the two attribute modifiers.
 */
package melnoro.core.item.plugins;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import melnoro.core.computer.peripheral.AntiGravPeripheral;
import melnoro.core.computer.peripheral.BackpackPeripheral;
import melnoro.core.computer.peripheral.CompanionPeripheral;
import melnoro.core.computer.peripheral.CompassPeripheral;
import melnoro.core.computer.peripheral.ConfigPeripheral;
import melnoro.core.computer.peripheral.CosmeticPeripheral;
import melnoro.core.computer.peripheral.EnderPeripheral;
import melnoro.core.computer.peripheral.FarmingPeripheral;
import melnoro.core.computer.peripheral.InventoryPeripheral;
import melnoro.core.computer.peripheral.LanguagePeripheral;
import melnoro.core.computer.peripheral.LanternPeripheral;
import melnoro.core.computer.peripheral.PathingPeripheral;
import melnoro.core.computer.peripheral.ProximityPeripheral;
import melnoro.core.computer.peripheral.RedstonePeripheral;
import melnoro.core.computer.peripheral.ScannerPeripheral;
import melnoro.core.computer.peripheral.SpeakerPeripheral;
import melnoro.core.computer.peripheral.StoragePeripheral;
import melnoro.core.computer.peripheral.ToolPeripheral;
import melnoro.core.computer.peripheral.WirelessPeripheral;
import melnoro.core.entity.AtmoEntity;

/**
 * Capability core that provides every non-command plugin role in a single slot and mounts
 * each plugin's peripheral under a separate key.
 *
 * <p>Command access is added by the subclass {@link OmniCoreOmegaItem}.
 */
public class OmniCoreItem extends CapabilityCoreItem {

    /**
     * Translation keys handed to the superclass as the bundled list; protected so
     * OmniCoreOmegaItem can copy it and append one entry.
     */
    protected static final String[] BASE_KEYS = {
            "item.ccatmos.inventory_plugin",
            "item.ccatmos.scanner_plugin",
            "item.ccatmos.tool_plugin",
            "item.ccatmos.wireless_plugin",
            "item.ccatmos.redstone_plugin",
            "item.ccatmos.pathing_plugin",
            "item.ccatmos.compass_plugin",
            "item.ccatmos.proximity_plugin",
            "item.ccatmos.storage_plugin",
            "item.ccatmos.lantern_plugin",
            "item.ccatmos.speaker_plugin",
            "item.ccatmos.cosmetic_plugin",
            "item.ccatmos.language_plugin",
            "item.ccatmos.backpack_plugin",
            "item.ccatmos.ender_plugin",
            "item.ccatmos.companion_plugin",
            "item.ccatmos.farming_plugin",
            "item.ccatmos.advanced_terminal_plugin",
            "item.ccatmos.reinforcement_plugin",
            "item.ccatmos.sprint_plugin",
            "item.ccatmos.config_core",
            "item.ccatmos.anti_grav_core"
    };

    /**
     * A fixed modifier id lets onInstalled detect an existing bonus and lets onRemoved remove
     * exactly this modifier.
     */
    private static final ResourceLocation REINFORCEMENT_ID =
            ResourceLocation.fromNamespaceAndPath("ccatmos", "omni_reinforcement_health");
    /**
     * ADD_VALUE adds 10 to the attribute's base before any multiplying modifiers; a base max
     * health of 20 becomes 30.
     */
    private static final AttributeModifier REINFORCEMENT_MODIFIER =
            new AttributeModifier(REINFORCEMENT_ID, 10.0, AttributeModifier.Operation.ADD_VALUE);

    private static final ResourceLocation SPRINT_ID =
            ResourceLocation.fromNamespaceAndPath("ccatmos", "omni_sprint_speed");
    /**
     * Adds 0.15 to base movement speed; a base of 0.25 becomes 0.40.
     */
    private static final AttributeModifier SPRINT_MODIFIER =
            new AttributeModifier(SPRINT_ID, 0.15, AttributeModifier.Operation.ADD_VALUE);

    public OmniCoreItem(Properties props) {
        // The public constructor always bundles BASE_KEYS; only subclasses can pass a different
        // list.
        this(props, BASE_KEYS);
    }

    protected OmniCoreItem(Properties props, String[] bundledKeys) {
        super(props, bundledKeys);
    }

    /**
     * Each of these overrides answers true for one role.
     */
    @Override public boolean providesInventory() { return true; }
    @Override public boolean providesScanner() { return true; }
    @Override public boolean providesTool() { return true; }
    @Override public boolean providesWireless() { return true; }
    @Override public boolean providesRedstone() { return true; }
    @Override public boolean providesPathing() { return true; }
    @Override public boolean providesCompass() { return true; }
    @Override public boolean providesProximity() { return true; }
    @Override public boolean providesStorage() { return true; }
    @Override public boolean providesLantern() { return true; }
    @Override public boolean providesSpeaker() { return true; }
    @Override public boolean providesCosmetic() { return true; }
    @Override public boolean providesLanguage() { return true; }
    @Override public boolean providesBackpack() { return true; }
    @Override public boolean providesEnder() { return true; }
    @Override public boolean providesCompanion() { return true; }
    @Override public boolean providesFarming() { return true; }
    @Override public boolean providesAdvancedTerminal() { return true; }
    @Override public boolean providesConfig() { return true; }
    @Override public boolean providesAntiGrav() { return true; }

    @Override
    public Map<String, IPeripheral> createPeripherals(int computerID) {
        // A LinkedHashMap keeps the insertion order below, so callers iterate peripherals in this
        // order, and the result stays mutable for subclasses that extend it.
        Map<String, IPeripheral> p = new LinkedHashMap<>();
        // Every call builds new peripheral instances, each bound to the same computerID; advanced
        // terminal has a role flag but no peripheral here.
        p.put("inventory", new InventoryPeripheral(computerID));
        p.put("scanner", new ScannerPeripheral(computerID));
        p.put("tool", new ToolPeripheral(computerID));
        p.put("wireless", new WirelessPeripheral(computerID));
        p.put("redstone", new RedstonePeripheral(computerID));
        p.put("pathing", new PathingPeripheral(computerID));
        p.put("compass", new CompassPeripheral(computerID));
        p.put("proximity", new ProximityPeripheral(computerID));
        p.put("storage", new StoragePeripheral(computerID));
        p.put("lantern", new LanternPeripheral(computerID));
        p.put("speaker", new SpeakerPeripheral(computerID));
        p.put("cosmetic", new CosmeticPeripheral(computerID));
        p.put("language", new LanguagePeripheral(computerID));
        p.put("backpack", new BackpackPeripheral(computerID));
        p.put("ender", new EnderPeripheral(computerID));
        p.put("companion", new CompanionPeripheral(computerID));
        p.put("farming", new FarmingPeripheral(computerID));
        p.put("config", new ConfigPeripheral(computerID));
        p.put("anti_grav", new AntiGravPeripheral(computerID));
        return p;
    }

    /**
     * Adds permanent max-health and movement-speed modifiers (unless already present) and
     * enables anti-gravity on the entity.
     */
    @Override
    public void onInstalled(AtmoEntity atmo, int slot, ItemStack stack) {
        AttributeInstance hp = atmo.getAttribute(Attributes.MAX_HEALTH);
        // The hasModifier check keeps a repeated install from adding the same id twice; an entity
        // without the attribute is skipped.
        if (hp != null && !hp.hasModifier(REINFORCEMENT_ID)) {
            hp.addPermanentModifier(REINFORCEMENT_MODIFIER);
        }
        AttributeInstance move = atmo.getAttribute(Attributes.MOVEMENT_SPEED);
        if (move != null && !move.hasModifier(SPRINT_ID)) {
            move.addPermanentModifier(SPRINT_MODIFIER);
        }
        // Anti-gravity is switched on without checking its current value.
        atmo.setAntiGrav(true);
    }

    @Override
    public void onRemoved(AtmoEntity atmo, int slot, ItemStack stack) {
        AttributeInstance hp = atmo.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            // The modifier is removed before the health check so getMaxHealth already reflects the
            // lower cap: health 28 of 30 becomes 28 of 20 and is clamped to 20.
            hp.removeModifier(REINFORCEMENT_ID);
        }
        // Clamp health to the new max so the entity does not stay above a freshly removed cap.
        if (atmo.getHealth() > atmo.getMaxHealth()) {
            atmo.setHealth(atmo.getMaxHealth());
        }
        AttributeInstance move = atmo.getAttribute(Attributes.MOVEMENT_SPEED);
        if (move != null) {
            // Removal is by id, so it is a no-op if the sprint bonus was never added.
            move.removeModifier(SPRINT_ID);
        }
        // Anti-gravity is switched off unconditionally, even if something other than this core had
        // turned it on.
        atmo.setAntiGrav(false);
        // Clear any config overrides when the core is pulled.
        ConfigPeripheral.resetAllFor(atmo);
    }
}
