package client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.media.ContextHelper;
import core.PushManager;
import core.TaskScheduler;
import model.LocalStorage;
import util.SettingsStore;

/**
 * The push client's process-wide state: the application context, the stored state and the config
 * loader. init sets it up for an application (again when the application changes).
 */
public class ClientHolder {
    public static final ClientHolder holder = new ClientHolder();
    public Object configLoader;
    private Context context;
    private LocalStorage storage;

    public synchronized void init(Context context) {
        Context app = ContextHelper.resolveContext(context);
        // When the application context is the same, nothing is rebuilt and the stored state
        // survives repeated calls.
        if (this.context == app) {
            return;
        }
        this.context = app;
        // A new context replaces the storage and config loader and is handed on to the other
        // singletons.
        storage = new LocalStorage(app);
        configLoader = new o6.ConfigLoader();
        SettingsStore.getInstance().register(app);
        PushManager.getInstance().context = app;
        // A main-looper handler makes the work posted through it run on the main thread.
        TaskScheduler.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * This stays null until init has run once.
     */
    public Object get() {
        return storage;
    }

    public Context getContext() {
        return context;
    }
}
