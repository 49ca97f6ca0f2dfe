// Stand-in for Minecraft's primitive NBT tags (byte, int, long, float, double, string, int array).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? Arrays.hashCode(a) : Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Prints bare values; Minecraft's tags print SNBT with suffixes and quotes, such as 1b or
        // "a".
        return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value);
    }
}
