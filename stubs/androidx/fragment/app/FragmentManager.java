// Stand-in for androidx.fragment.app.FragmentManager: its host, its parent fragment (null at the
// top) and its lifecycle dispatcher (MultiRoleHolder kind 4).
package androidx.fragment.app;

import app.core.MultiRoleHolder;

public class FragmentManager {
    public final FragmentHostCallback mHost;
    public final Fragment mParent;
    public final MultiRoleHolder mLifecycleCallbacksDispatcher = new MultiRoleHolder(this);

    public FragmentManager(FragmentHostCallback host, Fragment parent) {
        this.mHost = host;
        this.mParent = parent;
    }
}
