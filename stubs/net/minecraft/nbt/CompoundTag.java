// Stand-in for Minecraft's CompoundTag: named tags; a missing or mistyped key reads as 0, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Insertion-ordered here; Minecraft keeps tags in a HashMap, so the order of getAllKeys is
     * unspecified there.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Nullable
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    /**
     * Matches the exact type id only; Minecraft's numeric getters such as getInt and getFloat
     * accept any numeric tag and convert it, so a byte stored under a key reads as 0 from getInt
     * here but as its value there.
     */
    private Object value(String key, byte type) {
        return tags.get(key) instanceof ValueTag v && v.id == type ? v.value : null;
    }

    public void putByte(String key, byte value) {
        tags.put(key, new ValueTag(TAG_BYTE, value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        tags.put(key, new ValueTag(TAG_INT, value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new ValueTag(TAG_FLOAT, value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new ValueTag(TAG_DOUBLE, value));
    }

    public void putString(String key, String value) {
        tags.put(key, new ValueTag(TAG_STRING, value));
    }

    public void putUUID(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        tags.put(key, new ValueTag(TAG_INT_ARRAY, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public byte getByte(String key) {
        return value(key, TAG_BYTE) instanceof Byte b ? b : 0;
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public int getInt(String key) {
        return value(key, TAG_INT) instanceof Integer i ? i : 0;
    }

    public float getFloat(String key) {
        return value(key, TAG_FLOAT) instanceof Float f ? f : 0F;
    }

    public double getDouble(String key) {
        return value(key, TAG_DOUBLE) instanceof Double d ? d : 0D;
    }

    public String getString(String key) {
        return value(key, TAG_STRING) instanceof String s ? s : "";
    }

    public boolean hasUUID(String key) {
        return value(key, TAG_INT_ARRAY) instanceof int[] a && a.length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = (int[]) value(key, TAG_INT_ARRAY);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key if its elements have the given type, else an empty list. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) return list;
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Java map text, not Minecraft's SNBT form such as {a:1b}.
        return tags.toString();
    }
}
