// Stand-in for Minecraft's ClientLevel. In the one-process stand-in it shows the server level's blocks
// and entities as they are, in place of a synced copy.
package net.minecraft.client.multiplayer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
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

    @Nullable
    @Override
    public Entity getEntity(int id) {
        return shown.getEntity(id);
    }

    @Override
    public List<Entity> getEntities() {
        return shown.getEntities();
    }

    public Iterable<Entity> entitiesForRendering() {
        return shown.getEntities();
    }

    @Override
    public List<? extends Player> players() {
        return shown.players();
    }
}
