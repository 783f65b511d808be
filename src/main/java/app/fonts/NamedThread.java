package app.fonts;

import android.os.Process;

/**
 * Thread that applies its process priority when it starts running.
 */
public class NamedThread extends Thread {
    public final int priority;

    public NamedThread(Runnable runnable, String name, int priority) {
        super(runnable, name);
        this.priority = priority;
    }

    @Override
    public void run() {
        // setThreadPriority acts on the calling thread, so it has to run here on the new thread
        // before the runnable starts.
        Process.setThreadPriority(priority);
        super.run();
    }
}
