/*
 * Tab listener of YbzOcrCameraActivity that swaps which of its two text views is visible on each
 * selection; unselect and reselect do nothing.
 */
package z3;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

/**
 * Tab 0 (one photo) shows the hand-in button, tab 1 (up to nine) the finish button.
 */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final YbzOcrCameraActivity activity;
    public final int kind;

    public TabSelectListener(YbzOcrCameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only position 0 counts as single, so any other tab hides the hand-in view and shows the
        // finish view.
        boolean single = tab.getPosition() == 0;
        activity.handTextView.setVisibility(single ? View.VISIBLE : View.GONE);
        // The two views always get opposite visibility, so exactly one is shown after each
        // selection.
        activity.finishTextView.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
