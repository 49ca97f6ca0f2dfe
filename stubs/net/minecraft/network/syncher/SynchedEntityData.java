// Stand-in for Minecraft's SynchedEntityData: the values of an entity that the server sends to clients. A set
// value is marked dirty and reported to the entity; a client copy takes the packed copies and reports each.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(Entity entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /**
     * Ids come from one counter shared by every entity class, while Minecraft numbers them per
     * class hierarchy, so an id here can differ from the game's.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) items.get(accessor.id()).value;
    }

    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = (DataItem<T>) items.get(accessor.id());
        if (Objects.equals(value, item.value)) return;
        item.value = value;
        item.dirty = true;
        entity.onSyncedDataUpdated(accessor);
    }

    @Nullable
    public List<DataValue<?>> packDirty() {
        return pack(true);
    }

    @Nullable
    public List<DataValue<?>> getNonDefaultValues() {
        return pack(false);
    }

    @Nullable
    private List<DataValue<?>> pack(boolean dirty) {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (dirty ? item.dirty : !Objects.equals(item.value, item.initial)) values.add(item.pack());
            if (dirty) item.dirty = false;
        }
        return values.isEmpty() ? null : values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem item = items.get(value.id());
            item.value = value.value();
            // Only the per-accessor callback runs, while Minecraft also checks each value's
            // serializer and then calls the entity once more with the whole list.
            entity.onSyncedDataUpdated(item.accessor);
        }
    }

    public record DataValue<T>(int id, T value) {
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initial;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        private DataValue<T> pack() {
            return new DataValue<>(accessor.id(), accessor.serializer().copy(value));
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}
