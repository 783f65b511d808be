package pager;

import android.content.Context;
import android.view.ViewGroup;

import app.core.MultiRoleHolder;
import view.InsetsCompat;

/**
 * A paging container: each page fills it, and all pages share the window insets (MultiRoleHolder kind 5).
 */
public class PagerView extends ViewGroup {
    public PagerView(Context context) {
        super(context);
        MultiRoleHolder insets = new MultiRoleHolder(this);
        // Every inset change goes through the one shared holder, and its compat result is
        // unwrapped back to platform insets.
        setOnApplyWindowInsetsListener((view, windowInsets) -> insets.onApplyWindowInsets(view, new InsetsCompat(windowInsets)).impl);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Coordinates are relative to this view, so each page spans from 0 to the view's width
            // and height.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
