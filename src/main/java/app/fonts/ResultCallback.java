/*
 * Delivers a finished `DecodeRequest`. Kind 0 hands it to one `TagSetTask`, with null replaced by
 * status -3. Any other kind treats `key` as a font name and passes the result to every Consumer
 * waiting on that name in `FontLoader.pending`.
 */
package app.fonts;

import app.media.TagSetTask;

import java.util.ArrayList;

import function.Consumer;

public final class ResultCallback implements Consumer {
    public final int kind;
    public final Object key;

    public ResultCallback(int kind, Object key) {
        this.kind = kind;
        this.key = key;
    }

    public final void deliver(DecodeRequest result) {
        switch (kind) {
            case 0:
                if (result == null) {
                    result = new DecodeRequest(-3);
                }
                ((TagSetTask) key).dispatchMessage(result);
                return;
            default:
                ArrayList arrayList;
                synchronized (FontLoader.lock) {
                    // The waiter list is removed while holding the lock, so a later request for
                    // the same name starts a fresh list. If no list is found, the result is
                    // dropped.
                    Object waiters = FontLoader.pending.getOrDefault((String) key, null);
                    if (waiters == null) {
                        return;
                    }
                    FontLoader.pending.remove((String) key);
                    arrayList = (ArrayList) waiters;
                }
                // Consumers run after the lock is released, so a consumer that registers a new
                // waiter does not block on `FontLoader.lock`.
                for (int i = 0; i < arrayList.size(); i++) {
                    ((Consumer) arrayList.get(i)).accept(result);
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
