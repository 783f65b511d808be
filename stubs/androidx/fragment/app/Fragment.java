// Stand-in for androidx.fragment.app.Fragment: only the parent-manager lookup that the lifecycle
// dispatcher (MultiRoleHolder kind 4) calls.
package androidx.fragment.app;

public class Fragment {
    public FragmentManager manager;

    /** The FragmentManager this fragment is added to. */
    public FragmentManager getParentFragmentManager() {
        // Gives null when unset; androidx throws IllegalStateException.
        return manager;
    }
}
