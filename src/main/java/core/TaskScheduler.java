package core;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the push client's jobs in order on one worker thread; handler posts to the main thread once
 * the client is set up.
 */
public class TaskScheduler {
    public static Handler handler;
    /**
     * One worker thread, so jobs run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "push-client");
        // Daemon, so a pending job never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    public static void submit(Runnable task) {
        executor.execute(task);
    }
}
