/*
 * Creates worker threads in one of two naming schemes. Mode 0 passes the fixed prefix and a
 * `count` of 10 to `NamedThread`. Mode 1 names each plain Thread with a sequence number that
 * starts at 0.
 */
package app.fonts;

import worker.ThreadNameSource;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public int mode;
    public final Object prefix;
    public int count;

    public WorkerThreadFactory() {
        mode = 0;
        prefix = "fonts-androidx";
        count = 10;
    }
    public WorkerThreadFactory(ThreadNameSource threadNameSource) {
        mode = 1;
        this.prefix = threadNameSource;
        count = 0;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                return new NamedThread(runnable, (String) prefix, count);
            default:
                Thread newThread = new Thread(runnable);
                StringBuilder stringBuilder = new StringBuilder("flutter-worker-");
                int i = count;
                // The number is read before incrementing, so the threads are named suffix 0, 1, 2
                // and so on.
                count++;
                stringBuilder.append(i);
                newThread.setName(stringBuilder.toString());
                return newThread;
        }
    }

    /**
     * `kind` is not read; this constructor gives the same result as the one-argument form.
     */
    public WorkerThreadFactory(ThreadNameSource threadNameSource, int kind) {
        this(threadNameSource);
    }
}
