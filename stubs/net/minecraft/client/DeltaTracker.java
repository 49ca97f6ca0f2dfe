// Stand-in for Minecraft's DeltaTracker: the stand-in renders on whole ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = ignored -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
