package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Minecraft's server: only its queue of tasks, which the game runs when it ticks.
 */
public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Queues a task for the server thread. */
    public void submit(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, as the server does when it ticks. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
