/*
 * Reload listener that reads each JSON file under the post_effect data directory into a read-only
 * map from id to definition, then answers lookups against it. Each reload builds a fresh map and
 * swaps it in with one assignment, so lookups between reloads use the last completed set.
 */
package melnoro.core.postfx;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import melnoro.core.Atmos;

/**
 * Loads post effect definitions from the {@code post_effect} JSON directory and
 * answers whether an id is registered. Shader loading happens elsewhere.
 */
public class PostEffectRegistry extends SimpleJsonResourceReloadListener {

    public static final PostEffectRegistry INSTANCE = new PostEffectRegistry();

    private Map<ResourceLocation, PostEffectDefinition> effects = Collections.emptyMap();

    private PostEffectRegistry() {
        // Ids come from the file path below post_effect without .json; for example
        // data/x/post_effect/crt.json becomes x:crt.
        super(new Gson(), "post_effect");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, PostEffectDefinition> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            try {
                JsonObject root = entry.getValue().getAsJsonObject();
                // Without display_name, the id path stands in, so x:crt is named crt.
                String displayName = root.has("display_name")
                        ? root.get("display_name").getAsString()
                        : entry.getKey().getPath();
                loaded.put(entry.getKey(), new PostEffectDefinition(displayName));
            } catch (Exception e) {
                Atmos.LOGGER.error("Failed to load post effect {}: {}", entry.getKey(), e.getMessage());
            }
        }
        this.effects = Collections.unmodifiableMap(loaded);
        Atmos.LOGGER.info("Loaded {} post effect(s)", this.effects.size());
    }

    public boolean isValid(String id) {
        try {
            // ResourceLocation.parse throws on characters it does not allow. Such an id is
            // reported as not registered instead of propagating the exception.
            return effects.containsKey(ResourceLocation.parse(id));
        } catch (Exception e) {
            return false;
        }
    }

    public Set<ResourceLocation> ids() {
        // Returns a read-only view of the current map. A set obtained before a reload keeps
        // reflecting the old map, because reload replaces the field.
        return effects.keySet();
    }
}
