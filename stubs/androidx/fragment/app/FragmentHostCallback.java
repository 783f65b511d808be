// Stand-in for androidx.fragment.app.FragmentHostCallback: the host's context (h).
package androidx.fragment.app;

import android.content.Context;

public class FragmentHostCallback {
    public final Context h;

    public FragmentHostCallback(Context context) {
        this.h = context;
    }
}
