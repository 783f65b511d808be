package listener;

import android.view.View;

import com.em.mobileoa.CordovaAppActivity;

/**
 * Title-bar buttons of CordovaAppActivity: kind 0 closes the screen, kind 1 goes back a page.
 */
public class NavigationClickListener implements View.OnClickListener {
    private final CordovaAppActivity activity;
    private final int kind;

    public NavigationClickListener(CordovaAppActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Back with no page history closes the screen like kind 0; other kinds close too.
        if (kind == 1 && activity.systemWebView.canGoBack()) {
            activity.systemWebView.goBack();
        } else {
            activity.finish();
        }
    }
}
