/*
 * Turns horizontal flings into tab switches on the activity's tab layout. Every other gesture
 * callback returns false or does nothing, so those events are left unconsumed.
 */
package camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

public final class SwipeGestureListener implements GestureDetector.OnGestureListener {
    public final YbzOcrCameraActivity activity;

    public SwipeGestureListener(YbzOcrCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    // e1：down
    // e2:up
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 左滑选中第二个标签，右滑选中第一个标签
        float downX = e1.getX();
        // A leftward fling of more than 50 pixels selects tab 1 and a rightward one selects tab 0.
        // For example, down at x 300 and up at x 200 gives 100, so tab 1 is selected. Movements of
        // 50 or less either way return false.
        if (downX - e2.getX() > 50) {
            activity.tabLayout.getTabAt(1).select();
            return true;
        } else if (e2.getX() - downX > 50) {
            activity.tabLayout.getTabAt(0).select();
            return true;
        }
        return false;
    }
}
