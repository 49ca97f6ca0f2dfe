/*
 * Loads skin definitions from the JSON files in the atmo_skin resource directory on each reload,
 * keeps them keyed by resource id, and serves lookups that fall back to a built-in default. apply
 * parses each file through parseDefinition and its helper parsers, logs and skips any file that
 * fails, then swaps in both the skin map and a map of the re-serialized JSON used for syncing. It
 * then refreshes the dimensions of every Atmo entity from AtmoComputerRegistry and, when a server
 * is running, sends that JSON to all players. loadFromNetwork parses such a JSON map back into
 * definitions and replaces only the skin map.
 */
package melnoro.core.skin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import melnoro.core.Atmos;
import melnoro.core.computer.AtmoComputerRegistry;
import melnoro.core.entity.AtmoEntity;
import melnoro.core.network.AtmoSkinSyncPayload;

/**
 * A singleton reload listener; the directory name passed to super decides which JSON files reach
 * apply.
 */
public class AtmoSkinRegistry extends SimpleJsonResourceReloadListener {

    /**
     * Shared for reading synced JSON and for writing the JSON kept for syncing.
     */
    private static final Gson GSON = new Gson();
    public static final AtmoSkinRegistry INSTANCE = new AtmoSkinRegistry();
    /** Inline fallback — used when a skin id is unknown or invalid. */
    public static final AtmoSkinDefinition FALLBACK = new AtmoSkinDefinition(
        ResourceLocation.fromNamespaceAndPath("ccatmos", "geo/eous.geo.json"),
        ResourceLocation.fromNamespaceAndPath("ccatmos", "textures/entity/skins/eous.png"),
        ResourceLocation.fromNamespaceAndPath("ccatmos", "animations/eous.animation.json"),
        "Eous", "The default Atmo look.",
        Map.of("idle", new AtmoSkinDefinition.AnimEntry("animation.atmo.idle", true, List.of()),
               "walk", new AtmoSkinDefinition.AnimEntry("animation.atmo.walk", true, List.of())),
        Map.of("happy", new AtmoSkinDefinition.CallableAnim("animation.atmo.happy", false, 1.0f)),
        Map.of(), false, 0xFFFFFF, false, 0xFFFFFF, Map.of(), false, "", 0.5f, 0.7f, 1.0f, 0f, 0f, 0f
    );

    /**
     * Replaced as a whole on every load; it starts empty, so get returns FALLBACK for any id
     * before the first load.
     */
    private Map<ResourceLocation, AtmoSkinDefinition> skins = Collections.emptyMap();
    /**
     * Only apply sets this, so after loadFromNetwork it still holds whatever this instance last
     * loaded itself, or nothing.
     */
    private Map<String, String> rawJsonForSync = Map.of();

    private AtmoSkinRegistry() {
        super(GSON, "atmo_skin");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        // Filled in fresh maps so a failing file drops only its own entry, and the live maps
        // change only after every file is processed.
        var map = new HashMap<ResourceLocation, AtmoSkinDefinition>();
        var rawJson = new HashMap<String, String>();
        for (var entry : objects.entrySet()) {
            try {
                // A file whose top level is not an object throws here, and the catch below turns
                // that into a logged skip.
                var json = entry.getValue().getAsJsonObject();
                map.put(entry.getKey(), parseDefinition(entry.getKey(), json));
                // Stored only after parsing succeeds, so the sync payload carries exactly the
                // skins accepted here.
                rawJson.put(entry.getKey().toString(), GSON.toJson(json));
            } catch (Exception e) {
                Atmos.LOGGER.error("Failed to load atmo skin {}: {}", entry.getKey(), e.getMessage());
            }
        }
        skins = Collections.unmodifiableMap(map);
        rawJsonForSync = Collections.unmodifiableMap(rawJson);
        Atmos.LOGGER.info("Loaded {} atmo skin(s)", skins.size());
        // Re-apply scale/hitbox to all live Atmo entities so reload takes effect immediately
        for (AtmoEntity atmo : AtmoComputerRegistry.all()) atmo.refreshDimensions();
        // Sync to connected clients whenever skins are (re)loaded on the server
        if (ServerLifecycleHooks.getCurrentServer() != null)
            PacketDistributor.sendToAllPlayers(new AtmoSkinSyncPayload(rawJsonForSync));
    }

    /** Replaces the loaded skins with definitions parsed from synced raw JSON. */
    public void loadFromNetwork(Map<String, String> rawJson) {
        var map = new HashMap<ResourceLocation, AtmoSkinDefinition>();
        for (var entry : rawJson.entrySet()) {
            try {
                // A bad id string or malformed JSON throws here, which skips only that entry.
                var id = ResourceLocation.parse(entry.getKey());
                var json = GSON.fromJson(entry.getValue(), JsonObject.class);
                map.put(id, parseDefinition(id, json));
            } catch (Exception e) {
                Atmos.LOGGER.error("Failed to load synced atmo skin {}: {}", entry.getKey(), e.getMessage());
            }
        }
        // Unlike apply, this neither refreshes entities nor sends anything onward.
        skins = Collections.unmodifiableMap(map);
        Atmos.LOGGER.info("Loaded {} atmo skin(s) from server sync", skins.size());
    }

    /** Returns the raw JSON content of all registered skins, keyed by ResourceLocation string. */
    public Map<String, String> getRawJsonForSync() { return rawJsonForSync; }

    /**
     * geo, texture and animation are required: a missing key makes json.get return null and the
     * call throws, which the callers catch. Every other field has a default matching FALLBACK, and
     * a missing display_name is derived from the id.
     */
    private static AtmoSkinDefinition parseDefinition(ResourceLocation id, JsonObject json) {
        ResourceLocation geo       = ResourceLocation.parse(json.get("geo").getAsString());
        ResourceLocation texture   = ResourceLocation.parse(json.get("texture").getAsString());
        ResourceLocation animation = ResourceLocation.parse(json.get("animation").getAsString());
        String displayName = json.has("display_name") ? json.get("display_name").getAsString() : defaultDisplayName(id);
        String description = json.has("description")  ? json.get("description").getAsString()  : "";
        var animations = parseAnimations(json);
        var callables  = parseCallableAnimations(json);
        var faces      = parseFaces(json);
        // False unless the key is present and set to true.
        boolean colorable          = json.has("colorable")            && json.get("colorable").getAsBoolean();
        int defaultColor           = json.has("default_color")        ? parseHex(json.get("default_color").getAsString()) : 0xFFFFFF;
        boolean secondaryColorable = json.has("secondary_colorable")  && json.get("secondary_colorable").getAsBoolean();
        int defaultSecondaryColor  = json.has("default_secondary_color") ? parseHex(json.get("default_secondary_color").getAsString()) : 0xFFFFFF;
        var sounds = parseSounds(json);
        boolean glow      = json.has("glow")      && json.get("glow").getAsBoolean();
        String itemBone   = json.has("item_bone") ? json.get("item_bone").getAsString() : "";
        float scale       = json.has("scale")          ? json.get("scale").getAsFloat()          : 0.5f;
        float hitboxWidth  = json.has("hitbox_width")  ? json.get("hitbox_width").getAsFloat()  : 0.7f;
        float hitboxHeight = json.has("hitbox_height") ? json.get("hitbox_height").getAsFloat() : 1.0f;
        // Missing trailing axes stay 0 and extra entries are ignored, e.g. [0.1] gives offsets
        // 0.1, 0, 0.
        float offX = 0f, offY = 0f, offZ = 0f;
        if (json.has("hitbox_offset")) {
            JsonArray arr = json.getAsJsonArray("hitbox_offset");
            if (arr.size() >= 1) offX = arr.get(0).getAsFloat();
            if (arr.size() >= 2) offY = arr.get(1).getAsFloat();
            if (arr.size() >= 3) offZ = arr.get(2).getAsFloat();
        }
        return new AtmoSkinDefinition(geo, texture, animation, displayName, description, animations, callables, faces,
                colorable, defaultColor, secondaryColorable, defaultSecondaryColor, sounds, glow, itemBone,
                scale, hitboxWidth, hitboxHeight, offX, offY, offZ);
    }

    private static Map<String, ResourceLocation> parseSounds(JsonObject json) {
        if (!json.has("sounds")) return Map.of();
        var out = new HashMap<String, ResourceLocation>();
        // Each value must be a resource id string; one bad entry fails the whole skin.
        for (var kv : json.getAsJsonObject("sounds").entrySet())
            out.put(kv.getKey(), ResourceLocation.parse(kv.getValue().getAsString()));
        return Collections.unmodifiableMap(out);
    }

    private static Map<String, AtmoSkinDefinition.AnimEntry> parseAnimations(JsonObject json) {
        var out = new HashMap<String, AtmoSkinDefinition.AnimEntry>();
        // Three forms are accepted, and the first one found wins: an animations object, a supports
        // array whose slot names double as animation names, or neither, which gives looping idle
        // and walk.
        if (json.has("animations")) {
            for (var kv : json.getAsJsonObject("animations").entrySet()) {
                String slot = kv.getKey();
                var val = kv.getValue();
                // A plain string value is shorthand for a looping base with no variants.
                if (val.isJsonPrimitive()) {
                    out.put(slot, new AtmoSkinDefinition.AnimEntry(val.getAsString(), true, List.of()));
                } else {
                    var obj      = val.getAsJsonObject();
                    String baseName = obj.get("base").getAsString();
                    // The base animation loops unless loop is given as false, whereas variants and
                    // callables default to not looping.
                    boolean loop = !obj.has("loop") || obj.get("loop").getAsBoolean();
                    var variants = new ArrayList<AtmoSkinDefinition.Variant>();
                    if (obj.has("variants")) {
                        for (var ve : obj.getAsJsonArray("variants")) {
                            var vo = ve.getAsJsonObject();
                            variants.add(new AtmoSkinDefinition.Variant(
                                vo.get("name").getAsString(),
                                vo.has("weight")       ? vo.get("weight").getAsInt()        : 1,
                                vo.has("loop")         && vo.get("loop").getAsBoolean(),
                                vo.has("min_interval") ? vo.get("min_interval").getAsFloat() : 15f,
                                vo.has("max_interval") ? vo.get("max_interval").getAsFloat() : 45f,
                                vo.has("duration")     ? vo.get("duration").getAsFloat()      : 5f
                            ));
                        }
                    }
                    // List.copyOf makes the stored variant list unmodifiable.
                    out.put(slot, new AtmoSkinDefinition.AnimEntry(baseName, loop, List.copyOf(variants)));
                }
            }
        } else if (json.has("supports")) {
            for (var elem : json.getAsJsonArray("supports"))
                out.put(elem.getAsString(), new AtmoSkinDefinition.AnimEntry(elem.getAsString(), true, List.of()));
        } else {
            out.put("idle", new AtmoSkinDefinition.AnimEntry("animation.atmo.idle", true, List.of()));
            out.put("walk",     new AtmoSkinDefinition.AnimEntry("animation.atmo.walk", true, List.of()));
        }
        return Collections.unmodifiableMap(out);
    }

    /** {@code atmo_maid} → {@code "Atmo Maid"} */
    private static String defaultDisplayName(ResourceLocation id) {
        // Splits on runs of underscores or hyphens and capitalizes the first letter of each word,
        // e.g. path cool-atmo_x gives Cool Atmo X; a leading separator yields an empty word, which
        // the check below skips.
        var words = id.getPath().split("[_\\-]+");
        var sb = new StringBuilder();
        for (var w : words) {
            if (!w.isEmpty()) {
                if (!sb.isEmpty()) sb.append(' ');
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        return sb.toString();
    }

    /** Accepts {@code "#FF0000"}, {@code "0xFF0000"}, or {@code "FF0000"}. */
    private static int parseHex(String hex) {
        String s = hex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        else if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        // For example, #00FF80 gives 0x00FF80; non-hex characters, or eight digits such as
        // FFFFFFFF that exceed the int range, throw NumberFormatException and fail the skin.
        return Integer.parseInt(s, 16);
    }

    private static Map<String, String> parseFaces(JsonObject json) {
        if (!json.has("faces")) return Map.of();
        var out = new HashMap<String, String>();
        // Maps each face name to an animation name string.
        for (var kv : json.getAsJsonObject("faces").entrySet())
            out.put(kv.getKey(), kv.getValue().getAsString());
        return Collections.unmodifiableMap(out);
    }

    private static Map<String, AtmoSkinDefinition.CallableAnim> parseCallableAnimations(JsonObject json) {
        if (!json.has("callable_animations")) return Map.of();
        var out = new HashMap<String, AtmoSkinDefinition.CallableAnim>();
        for (var kv : json.getAsJsonObject("callable_animations").entrySet()) {
            // Each entry needs an animation key; loop defaults to false and duration to 1.0.
            var obj     = kv.getValue().getAsJsonObject();
            String anim = obj.get("animation").getAsString();
            boolean loop = obj.has("loop")     && obj.get("loop").getAsBoolean();
            float dur    = obj.has("duration") ? obj.get("duration").getAsFloat() : 1.0f;
            out.put(kv.getKey(), new AtmoSkinDefinition.CallableAnim(anim, loop, dur));
        }
        return Collections.unmodifiableMap(out);
    }

    public AtmoSkinDefinition get(String skinId) {
        try {
            // Both unknown ids and strings that ResourceLocation.parse rejects give FALLBACK, so
            // callers never receive null.
            return skins.getOrDefault(ResourceLocation.parse(skinId), FALLBACK);
        } catch (Exception e) {
            return FALLBACK;
        }
    }

    /**
     * A view of the map current at call time; a later reload assigns a new map, so a set already
     * held keeps the old keys.
     */
    public Set<ResourceLocation> ids() { return skins.keySet(); }
}
