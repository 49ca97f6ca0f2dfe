// Stand-in for Minecraft's ClientLevel. In the one-process stand-in it shows the server level's blocks and
// players as they are, and holds its own copy of every other entity, as the server's entity tracker keeps it.
package net.minecraft.client.multiplayer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel shown;

    public ClientLevel(ServerLevel shown) {
        super(shown.dimension(), true);
        this.shown = shown;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return shown.getBlockState(pos);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return shown.getBlockEntity(pos);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getEntities();
    }

    /** Copies come and go with the server's entities but players, and take their changed data and position. */
    @Override
    public void tick() {
        for (Entity entity : shown.getEntities()) {
            Entity copy = getEntity(entity.getId());
            if (copy == null && !(entity instanceof Player) && (copy = entity.getType().create(this)) != null) {
                copy.setId(entity.getId());
                assign(copy, entity.getEntityData().getNonDefaultValues());
                addFreshEntity(copy);
            }
            if (copy == null) continue;
            assign(copy, entity.getEntityData().packDirty());
            copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        }
        for (Entity copy : getEntities()) {
            if (shown.getEntity(copy.getId()) == null) copy.discard();
        }
        super.tick();
    }

    private static void assign(Entity copy, @Nullable List<SynchedEntityData.DataValue<?>> values) {
        if (values != null) copy.getEntityData().assignValues(values);
    }

    @Override
    public List<? extends Player> players() {
        return shown.players();
    }
}
