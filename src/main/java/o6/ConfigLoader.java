package o6;

import client.ClientHolder;
import model.LocalStorage;
import pushmanager.ConsentInfo;

/**
 * Restores the client config from its stored flags (bit 1 agreePrivacy, bit 2 b) when none is held.
 */
public class ConfigLoader {
    public void load() {
        LocalStorage storage = (LocalStorage) ClientHolder.holder.get();
        // Only fills a missing config; a held one is never overwritten.
        if (storage.config == null) {
            // Missing flags read as 0, so both options default to false.
            int flags = storage.prefs.getInt("PUSH_CLIENT_CONFIG", 0);
            ConsentInfo config = new ConsentInfo();
            config.agreePrivacy = (flags & 1) != 0;
            config.b = (flags & 2) != 0;
            storage.config = config;
        }
    }
}
