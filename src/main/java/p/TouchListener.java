package p;

import android.view.MotionEvent;
import android.view.View;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

/**
 * Hands the preview's touches to the camera screen, whose gesture detector turns swipes into tab changes.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final YbzOcrCameraActivity activity;

    public TouchListener(int kind, YbzOcrCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.onTouchEvent(event);
        // Returning true consumes every touch, so this listener keeps getting the whole gesture
        // and the detector sees complete swipes.
        return true;
    }
}
