// Stand-in for androidx.fragment.app.FragmentManager: its host (v), its parent fragment (x, null at
// the top) and its lifecycle dispatcher (n, MultiRoleHolder kind 4).
package androidx.fragment.app;

import app.core.MultiRoleHolder;

public class FragmentManager {
    public final FragmentHostCallback v;
    public final Fragment x;
    public final MultiRoleHolder n = new MultiRoleHolder(this);

    public FragmentManager(FragmentHostCallback host, Fragment parent) {
        this.v = host;
        this.x = parent;
    }
}
