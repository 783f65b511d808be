package command;

import android.net.Uri;
import android.os.Bundle;

import entity.NotifyItem;

import core.PushCommand;

/**
 * A notification clicked (types 13, 3, 4), with the activity it opens for apps without the client receiver.
 */
public class NotifyArrivedCommand extends PushCommand {
    public NotifyItem notifyItem;
    public long messageId;
    public String action;
    public String componentPackage;
    public String componentClass;
    /**
     * In toBundle, the Uri and the Bundle below go out as their toString text.
     */
    public Uri data;
    public Bundle extras;

    public Bundle getExtras() {
        // This never returns null; when none came, it gives a new empty Bundle that is not stored
        // back.
        return extras == null ? new Bundle() : extras;
    }
}
