package app.fonts;

import app.media.TagSetTask;

import java.util.ArrayList;

import function.Consumer;

import collection.PendingMap;

/**
 * Consumer that forwards a decode result either to one reader or to every waiter queued under a
 * key.
 */
public final class ResultCallback implements Consumer {
    public final int kind;
    public final Object key;

    public ResultCallback(int i, Object obj) {
        this.kind = i;
        this.key = obj;
    }

    public final void deliver(DecodeRequest obj) {
        switch (kind) {
            case 0:
                if (obj == null) {
                    // A null result is passed on as status -3, so the reader always gets a request
                    // object.
                    obj = new DecodeRequest(-3);
                }
                ((TagSetTask) key).dispatchMessage(obj);
                return;
            default:
                ArrayList arrayList;
                synchronized (FontLoader.lock) {
                    PendingMap sparseArrayCompat = FontLoader.pending;
                    Object orDefault = sparseArrayCompat.getOrDefault((String) key, null);
                    if (orDefault == null) {
                        return;
                    }
                    // The entry is removed under the lock so only one result is delivered per key;
                    // a second delivery finds nothing and returns.
                    sparseArrayCompat.remove((String) key);
                    arrayList = (ArrayList) orDefault;
                }
                // Waiters are called outside the lock so they can queue new requests without
                // blocking on it.
                for (int i = 0; i < arrayList.size(); i++) {
                    ((Consumer) arrayList.get(i)).accept(obj);
                }
                return;
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                deliver((DecodeRequest) obj);
                return;
            default:
                deliver((DecodeRequest) obj);
                return;
        }
    }
}
