package net.minecraft.server;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Minecraft's server: only its queue of tasks, which the game runs when it ticks.
 */
public class MinecraftServer implements Executor {
    /**
     * Runs nothing by itself; the real server drains its queue every tick.
     */
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    /** Queues a task for the server thread, from any thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, as the server does when it ticks. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** Waits up to five seconds for a queued task, then runs it and the rest, as the server does over its next ticks. */
    public void awaitTasks() throws InterruptedException {
        Runnable task = tasks.poll(5, TimeUnit.SECONDS);
        if (task != null) {
            task.run();
            runAllTasks();
        }
    }
}
