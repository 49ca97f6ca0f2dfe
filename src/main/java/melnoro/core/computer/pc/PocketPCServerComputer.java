/*
 * Sends a sync payload to players near the computer. The payload holds the ID, state, terminal
 * state and the owning runtime's post effect. Sending happens on each terminal change and on every
 * twentieth tickSync call, which the runtime makes once per tick.
 */
package melnoro.core.computer.pc;

import dan200.computercraft.shared.computer.core.ServerComputer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import melnoro.core.network.PocketPCSyncPayload;

public class PocketPCServerComputer extends ServerComputer {

    /**
     * Compared squared, 48 × 48 = 2304, so no square root is needed per player.
     */
    private static final double SYNC_RADIUS = 48.0;

    private final PocketPCRuntime owner;

    /**
     * Counts tickSync calls. The twentieth call sends and resets it, so periodic sends keep going
     * whether or not the terminal changes.
     */
    private int ticksSincePeriodicSync = 0;
    private static final int PERIODIC_SYNC_TICKS = 20;

    public PocketPCServerComputer(
        PocketPCRuntime owner,
        ServerLevel level,
        BlockPos position,
        ServerComputer.Properties properties
    ) {
        super(level, position, properties);
        this.owner = owner;
    }

    @Override
    protected void onTerminalChanged() {
        super.onTerminalChanged();
        broadcastToNearby();
    }

    public void tickSync() {
        if (++ticksSincePeriodicSync >= PERIODIC_SYNC_TICKS) {
            ticksSincePeriodicSync = 0;
            broadcastToNearby();
        }
    }

    private void broadcastToNearby() {
        ServerLevel level = getLevel();
        BlockPos pos = getPosition();
        double radiusSq = SYNC_RADIUS * SYNC_RADIUS;
        PocketPCSyncPayload payload = new PocketPCSyncPayload(
            getID(),
            getState(),
            getTerminalState(),
            owner.getPostEffect()
        );
        for (ServerPlayer player : level.players()) {
            // Measures from the block centre, half a block in on each axis.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= radiusSq) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }
}
