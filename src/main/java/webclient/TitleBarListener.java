package webclient;

import android.view.View;

import com.web.container.CordovaWebViewActivity;

/**
 * Title-bar buttons of CordovaWebViewActivity: kind 0 goes back a page, kind 1 finishes the screen.
 */
public class TitleBarListener implements View.OnClickListener {
    private final CordovaWebViewActivity activity;
    private final int kind;

    public TitleBarListener(CordovaWebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Kind 0 also finishes the screen when there is no page history; any other kind always
        // finishes.
        if (kind == 0 && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
