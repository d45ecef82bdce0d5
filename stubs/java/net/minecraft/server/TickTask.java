// Stand-in for Minecraft's TickTask: a task queued on the server, stamped with the tick it was made in.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    @Override public void run() { runnable.run(); }
}
