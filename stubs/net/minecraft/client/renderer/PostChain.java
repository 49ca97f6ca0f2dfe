// Stand-in for Minecraft's PostChain: loads a post-processing chain's JSON and knows its targets;
// running it draws nothing. A missing or malformed file fails the constructor, as in the game.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain {
    private final Map<String, RenderTarget> targets = new HashMap<>();
    private int passes;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation location)
            throws IOException {
        Resource resource = resources.getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("targets")) {
                for (JsonElement target : json.getAsJsonArray("targets")) {
                    String name = target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString();
                    // Any width or height given on a target object is ignored here, and each
                    // target takes the screen target's size, where the game keeps a fixed size
                    // when one is given.
                    targets.put(name, new TextureTarget(screenTarget.width, screenTarget.height, true, false));
                }
            }
            passes = json.has("passes") ? json.getAsJsonArray("passes").size() : 0;
        } catch (RuntimeException e) {
            throw new IOException("Invalid post chain " + location, e);
        }
    }

    public void resize(int width, int height) {
        targets.values().forEach(t -> t.resize(width, height, false));
    }

    public void process(float partialTick) {
    }

    @Nullable
    public RenderTarget getTempTarget(String name) {
        return targets.get(name);
    }
}
