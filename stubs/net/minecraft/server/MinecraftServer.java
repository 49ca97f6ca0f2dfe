// Stand-in for Minecraft's server: one overworld, its players, and the tick that runs them.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    private final Map<String, Integer> numberedDirs = new HashMap<>();
    private int tickCount;

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Gives an empty registry set, while the game's server returns all its loaded registries.
     */
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** The next free number under a save folder, counting from 0. */
    public int nextNumberedSaveDir(String name) {
        return numberedDirs.merge(name, 1, Integer::sum) - 1;
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickCount++;
    }
}
