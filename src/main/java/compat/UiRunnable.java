package compat;

import android.view.View;

import app.fonts.MapSender;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import loader.ImageLoader;

/**
 * Kind 15, run on the UI thread after a shot is saved: shows the newest photo's thumbnail and the photo count.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // kind is never checked here: target must be a MapSender whose host is the camera
        // activity.
        YbzOcrCameraActivity activity = (YbzOcrCameraActivity) ((MapSender) target).host;
        int count = activity.imageList.size();
        activity.pickLayout.setVisibility(View.VISIBLE);
        activity.pickCountTextView.setText(String.valueOf(count));
        // count - 1 requires at least one saved photo; the thumbnail is loaded at 120x120.
        new ImageLoader().displayImage((String) activity.imageList.get(count - 1), activity.pickedImage, 120, 120);
    }
}
