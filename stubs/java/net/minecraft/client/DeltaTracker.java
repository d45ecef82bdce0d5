// Stand-in for Minecraft's DeltaTracker: frame timing; the stand-in runs one whole tick per frame.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

    class Timer implements DeltaTracker {
        private long frames;
        public void advance() { frames++; }
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1f; }
        public float getRealtimeDeltaTicks() { return 1f; }
    }
}
