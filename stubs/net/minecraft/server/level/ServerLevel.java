// Stand-in for Minecraft's ServerLevel: a level run by a server, with its players.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public List<ServerPlayer> players() {
        return getEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticle(particle, new Vec3(x, y, z)));
        return players().size();
    }

    /**
     * Unloads the 16x16 column holding (blockX, blockZ): its block entities are told and removed, its
     * entities leave. The blocks stay, as they would on disk.
     */
    public void unloadChunk(int blockX, int blockZ) {
        unload(pos -> pos.getX() >> 4 == blockX >> 4 && pos.getZ() >> 4 == blockZ >> 4);
    }

    /** Unloads every chunk, as a stopping server does. */
    public void close() {
        unload(pos -> true);
    }

    private void unload(Predicate<BlockPos> inChunk) {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (inChunk.test(be.getBlockPos())) {
                be.onChunkUnloaded();
                be.setRemoved();
                blockEntities.remove(be.getBlockPos());
            }
        }
        for (Entity e : getEntities()) {
            if (!(e instanceof ServerPlayer) && inChunk.test(e.blockPosition())) e.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
    }
}
