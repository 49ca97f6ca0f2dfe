/*
 * Exposes an atmo entity's appearance to Lua as the "cosmetic" peripheral: its skin, face
 * expression, two body colors and a repeating particle effect. Most methods fetch the entity
 * through requireAtmo() and forward to its getters and setters on the server main thread. The
 * listing calls that read only global registries (listSkins, listSkinsDetailed, listParticles)
 * carry no main-thread flag. Input strings are checked here before they reach the entity: colors
 * by parseHexColor, and particle names by resolveParticleId, which accepts every name
 * listParticles returns.
 */
package melnoro.core.computer.peripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.skin.AtmoSkinDefinition;
import melnoro.core.skin.AtmoSkinRegistry;

public class CosmeticPeripheral extends AtmoPeripheral {

    public CosmeticPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "cosmetic"; }

    // ── Skin ──────────────────────────────────────────────────────────────────

    @LuaFunction(mainThread = true)
    public final String getSkin() throws LuaException {
        return requireAtmo().getSkinId();
    }

    @LuaFunction(mainThread = true)
    public final void setSkin(String id) throws LuaException {
        requireAtmo().setSkinId(id);
    }

    @LuaFunction
    public final String[] listSkins() {
        // Ids become "namespace:path" strings and are sorted, so Lua always gets them in
        // alphabetical order.
        return AtmoSkinRegistry.INSTANCE.ids().stream()
                .map(ResourceLocation::toString)
                .sorted()
                .toArray(String[]::new);
    }

    @LuaFunction
    public final Map<String, Object> listSkinsDetailed() {
        // Keyed by the full id string, with each value a nested table holding name and
        // description; a HashMap has no order, unlike the sorted array from listSkins.
        HashMap<String, Object> out = new HashMap<>();
        for (ResourceLocation id : AtmoSkinRegistry.INSTANCE.ids()) {
            // Looks each skin up by the string form of the id the registry has just listed.
            AtmoSkinDefinition skin = AtmoSkinRegistry.INSTANCE.get(id.toString());
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("name", skin.displayName());
            entry.put("description", skin.description());
            out.put(id.toString(), entry);
        }
        return out;
    }

    // ── Expression ────────────────────────────────────────────────────────────

    @LuaFunction(mainThread = true)
    public final String getExpression() throws LuaException {
        return requireAtmo().getExpression();
    }

    @LuaFunction(mainThread = true)
    public final void setExpression(String name) throws LuaException {
        requireAtmo().setExpression(name);
    }

    @LuaFunction(mainThread = true)
    public final String[] listExpressions() throws LuaException {
        // Expressions are the face keys of the entity's current skin, so this list changes
        // whenever setSkin changes the skin.
        AtmoSkinDefinition skin = AtmoSkinRegistry.INSTANCE.get(requireAtmo().getSkinId());
        return skin.faces().keySet().stream().sorted().toArray(String[]::new);
    }

    // ── Color ─────────────────────────────────────────────────────────────────

    @LuaFunction(mainThread = true)
    public final void setColor(String hex) throws LuaException {
        requireAtmo().setBodyColor(parseHexColor(hex));
    }

    @LuaFunction(mainThread = true)
    public final String getColor() throws LuaException {
        // Formats the color as "#" plus uppercase hex padded to six digits; for example 0x00FF00
        // gives "#00FF00", the same form setColor accepts.
        return String.format("#%06X", requireAtmo().getBodyColor());
    }

    @LuaFunction(mainThread = true)
    public final void setSecondaryColor(String hex) throws LuaException {
        requireAtmo().setSecondaryBodyColor(parseHexColor(hex));
    }

    @LuaFunction(mainThread = true)
    public final String getSecondaryColor() throws LuaException {
        return String.format("#%06X", requireAtmo().getSecondaryBodyColor());
    }

    // ── Particle ──────────────────────────────────────────────────────────────

    /**
     * Sets the particle effect of the entity; if {@code intervalTicks} is given,
     * it also sets the spawn interval in server ticks.
     *
     * <p>Use {@link #listParticles()} to get the list of accepted particle names.
     */
    @LuaFunction(mainThread = true)
    public final void setParticle(String name, Optional<Integer> intervalTicks) throws LuaException {
        // The name is resolved before the entity is fetched, so an invalid name fails before any
        // entity state is touched.
        ResourceLocation id = resolveParticleId(name);
        AtmoEntity entity = requireAtmo();
        // Stores the normalised "namespace:path" form; for example "flame" is stored as
        // "minecraft:flame".
        entity.setParticle(id.toString());
        // When intervalTicks is absent, this call leaves the stored interval unchanged.
        if (intervalTicks.isPresent()) {
            entity.setParticleInterval(intervalTicks.get());
        }
    }

    /** Stops the particle effect. */
    @LuaFunction(mainThread = true)
    public final void clearParticle() throws LuaException {
        requireAtmo().clearParticle();
    }

    /**
     * Returns the current particle namespace ID, or {@code nil} if none is set.
     */
    @LuaFunction(mainThread = true)
    public final Object getParticle() throws LuaException {
        String id = requireAtmo().getParticleId();
        // An empty id means no particle is set; returning null gives Lua nil instead of an empty
        // string.
        return id.isEmpty() ? null : id;
    }

    /**
     * Returns all simple particle names that can be passed to {@link #setParticle}.
     * Only particles without extra data (block state, color, etc.) are supported.
     */
    @LuaFunction
    public final String[] listParticles() {
        // Uses the same SimpleParticleType test as resolveParticleId, so setParticle accepts every
        // listed name; entries with no registry key are dropped.
        return BuiltInRegistries.PARTICLE_TYPE.stream()
                .filter(pt -> pt instanceof SimpleParticleType)
                .map(BuiltInRegistries.PARTICLE_TYPE::getKey)
                .filter(Objects::nonNull)
                .map(ResourceLocation::toString)
                .sorted()
                .toArray(String[]::new);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static ResourceLocation resolveParticleId(String name) throws LuaException {
        ResourceLocation id;
        try {
            // A name without a colon gets the default "minecraft" namespace, and any exception
            // from parsing is turned into a Lua error.
            id = name.contains(":")
                ? ResourceLocation.parse(name)
                : ResourceLocation.withDefaultNamespace(name);
        } catch (Exception e) {
            throw new LuaException("Invalid particle name '" + name + "'");
        }
        // Rejects any id whose registry lookup is not a SimpleParticleType, since only those
        // particles need no extra data.
        if (!(BuiltInRegistries.PARTICLE_TYPE.get(id) instanceof SimpleParticleType)) {
            throw new LuaException("Unknown or unsupported particle '" + name + "' — see listParticles() for valid names");
        }
        return id;
    }

    private static int parseHexColor(String hex) throws LuaException {
        // Trims the string, then strips one "#" or "0x"/"0X" prefix; for example " #ff8800 "
        // becomes "ff8800", which parses to 0xFF8800 (16746496).
        String s = hex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        else if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        // Exactly six digits are required, so the short form "#F80" and the eight-digit form
        // "#FF880080" are both refused.
        if (s.length() != 6) throw new LuaException("Expected a 6-digit hex color like \"#RRGGBB\", got \"" + hex + "\"");
        try {
            // Six hex digits fit in 24 bits, so the parse cannot overflow; non-hex characters
            // throw and get the same message.
            return Integer.parseInt(s, 16);
        } catch (NumberFormatException e) {
            throw new LuaException("Expected a 6-digit hex color like \"#RRGGBB\", got \"" + hex + "\"");
        }
    }

}
