/*
 * Handles the camera screen's buttons and picks its behaviour from the action code given at
 * construction. Code 0 starts a photo by triggering autofocus and handing control to the
 * activity's capture callback. Code 1 returns RESULT_OK and leaves the screen, and any other code
 * toggles the torch. Everything it reads or changes lives on the shared YbzOcrCameraActivity: the
 * selected tab, the captured images, the request builder, the focus state and the torch flag. So
 * the photo and torch actions depend on the camera session already being open.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.widget.Toast;

import com.bankoffs.emoa.R;
import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final YbzOcrCameraActivity activity;

    public ControlClickListener(YbzOcrCameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // 拍照
            case 0:
                // Tab 0 takes a single image and tab 1 up to nine. Once tab 0 holds one image, a
                // press is ignored silently; once tab 1 holds nine, a toast is shown instead.
                // Other tab positions are not checked.
                int position = activity.tabLayout.getSelectedTabPosition();
                if (position == 0 && activity.imageList.size() >= 1) {
                    return;
                } else if (position == 1 && activity.imageList.size() >= 9) {
                    Toast.makeText(activity.activity, "数量提示：您最多可以拍9张票据", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // 首先，我们需要锁定对焦
                    activity.previewRequestBuilder.set(
                            CaptureRequest.CONTROL_AF_TRIGGER,
                            CameraMetadata.CONTROL_AF_TRIGGER_START);
                    // 告诉 mCaptureCallback 等待锁定
                    activity.state = 1;
                    // Setting state 1 before this capture lets the capture callback's state
                    // machine wait for the focus lock and then take the still picture; any
                    // exception here is only printed.
                    activity.captureSession.capture(activity.previewRequestBuilder.build(), activity.captureCallback,
                            activity.backgroundHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.onBackPressed();
                break;
            default:
                // lightOn tracks whether the torch is on; each press flips the flash mode and
                // the button icon together.
                if (activity.lightOn) {
                    activity.lightButton.setImageResource(
                            R.drawable.ybz_ocr_camer_light_btn_normal);
                    // applyRequest is given a lambda that edits the request builder to switch the
                    // flash mode.
                    YbzOcrCameraActivity.applyRequest(activity, builder -> {
                        builder.set(
                                CaptureRequest.FLASH_MODE,
                                CaptureRequest.FLASH_MODE_OFF);
                    });
                    activity.lightOn = false;
                } else if (!activity.lightOn) {
                    activity.lightButton.setImageResource(R.drawable.ybz_ocr_camer_light_btn);
                    YbzOcrCameraActivity.applyRequest(activity, builder -> {
                        builder.set(
                                CaptureRequest.FLASH_MODE,
                                CaptureRequest.FLASH_MODE_TORCH);
                    });
                    activity.lightOn = true;
                }
        }
    }
}
