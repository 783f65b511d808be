/*
 * Robolectric tests that drive YbzOcrCameraActivity against two fake cameras. They check which
 * camera and preview size are chosen, the permission path, the shutter's numbered states from
 * focus through exposure to a saved JPEG, the torch, tab swipes and the lists returned to the
 * caller. Three shadows installed through @Config fill gaps in the camera fakes: one supplies a
 * looper when no handler is given, one records the repeating preview request, and one gives each
 * still image real JPEG bytes. cameras() registers the devices before each test, and open() starts
 * the activity, announces a ready texture and drains both loopers so camera callbacks have run.
 */
package com.nc.rac.flashstrategy;

import static android.hardware.camera2.CameraCharacteristics.*;
import static android.hardware.camera2.CaptureResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.*;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.*;

import bean.ImageItem;
import com.bankoffs.emoa.R;
import com.nc.rac.imagepicker.ui.ImageGridActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {YbzOcrCameraActivityTest.CurrentLooperCamera.class, YbzOcrCameraActivityTest.Session.class,
        YbzOcrCameraActivityTest.JpegImage.class})
public class YbzOcrCameraActivityTest {

    /** A null handler means the calling thread's looper, as on a device. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class CurrentLooperCamera extends ShadowCameraDeviceImpl {
        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // A null handler is swapped for one on the calling thread's looper, so session
            // callbacks are posted where idle() will later run them.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Keeps the request that the preview repeats. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        /**
         * Static so tests can read the latest preview request without reaching the shadow
         * instance; each opened camera overwrites it.
         */
        static CaptureRequest repeating;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            repeating = request;
            // Only records the request and returns a fixed sequence id; no results are delivered,
            // so tests feed captureCallback by hand.
            return 1;
        }
    }

    /** The JPEG a camera puts into the still image's only plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A 40x30 bitmap compressed at quality 90 gives bytes that decode as a real JPEG when
            // the activity saves or shows the photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            return new Image.Plane[]{new Image.Plane() {
                // JPEG data is one compressed block with no rows or pixels, so both strides are 0.
                public int getRowStride() { return 0; }
                public int getPixelStride() { return 0; }
                // A new buffer is wrapped on every call, so each reader starts at position 0
                // whatever an earlier read consumed.
                public ByteBuffer getBuffer() { return ByteBuffer.wrap(jpeg.toByteArray()); }
            }};
        }
    }

    @Before
    public void cameras() {
        ShadowCameraManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));
        // One camera per lens direction, each reporting a 90-degree sensor and an available flash
        // so the torch can be switched.
        for (int facing : new int[]{LENS_FACING_FRONT, LENS_FACING_BACK}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(LENS_FACING, facing);
            shadow.set(SENSOR_ORIENTATION, 90);
            shadow.set(FLASH_INFO_AVAILABLE, true);
            StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder() // 0x21: JPEG's stream format
                    .addOutputSize(0x21, new Size(640, 480)).addOutputSize(0x21, new Size(4000, 3000));
            // Sizes added without a format are the preview candidates; the expected 320x240 equals
            // the 240x320 texture with its sides swapped, while the others differ in scale or
            // aspect.
            for (int[] s : new int[][]{{1440, 1080}, {400, 300}, {426, 240}, {320, 240}, {160, 120}}) {
                sizes.addOutputSize(new Size(s[0], s[1]));
            }
            shadow.set(SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
            // The id is the facing constant as text, so the back camera's id is "1" and the front
            // one's is "0".
            manager.addCamera(String.valueOf(facing), characteristics);
        }
    }

    // With permitted false the camera permission is never granted, so the activity asks for it
    // instead of opening a camera.
    private static YbzOcrCameraActivity open(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        }
        YbzOcrCameraActivity a = Robolectric.setupActivity(YbzOcrCameraActivity.class);
        // The listener is called directly with a 240x320 size, as the view would call it once a
        // texture is ready; this is what makes the activity open the camera.
        SurfaceTexture texture = new SurfaceTexture(0);
        a.textureView.setSurfaceTexture(texture);
        a.surfaceTextureListener.onSurfaceTextureAvailable(texture, 240, 320);
        idle(a);
        return a;
    }

    private static void idle(YbzOcrCameraActivity a) {
        // The background looper is drained first, so any work it posts to the main thread is
        // already queued when the main looper is drained.
        shadowOf(a.backgroundHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TotalCaptureResult result(int afState, int aeState) {
        // Only the autofocus and exposure states are set, since these are what the capture
        // callback is fed in these tests.
        return TotalCaptureResultBuilder.newBuilder().set(CONTROL_AF_STATE, afState).set(CONTROL_AE_STATE, aeState).build();
    }

    @Test
    public void opensTheBackCameraWithAFittingPreview() {
        YbzOcrCameraActivity a = open(true);
        assertEquals(String.valueOf(LENS_FACING_BACK), a.cameraId);
        assertEquals(new Size(320, 240), a.previewSize);
        assertEquals(4000, a.imageReader.getWidth());
        // The repeating preview request must use continuous-picture autofocus; 4000 is the larger
        // of the two JPEG sizes offered.
        assertEquals(CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) Session.repeating.get(CaptureRequest.CONTROL_AF_MODE));
    }

    @Test
    public void withoutPermissionAsksAndRefusalOpensSettings() {
        YbzOcrCameraActivity a = open(false);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The permission request goes out with request code 1 and no camera is opened meanwhile.
        assertEquals(1, request.requestCode);
        assertNull(a.cameraDevice);
        // Discards any activity started earlier, so the next read returns only what the refusal
        // dialog starts.
        shadowOf(a).getNextStartedActivity();
        // -1 is PERMISSION_DENIED; the refusal shows a dialog whose positive button leads to the
        // app's settings page.
        a.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.bankoffs.emoa", settings.getDataString());
    }

    @Test
    public void shutterRunsFocusAndExposureThenSavesTheJpeg() {
        YbzOcrCameraActivity a = open(true);
        a.takePhotoButton.performClick();
        // Trace: the click sets state 1, a completed result with focus locked but exposure still
        // searching moves it to 2, a progressed result in precapture moves it to 3, and a
        // converged one moves it to 4.
        assertEquals(1, a.state);
        a.captureCallback.onCaptureCompleted(a.captureSession, null, result(CONTROL_AF_STATE_FOCUSED_LOCKED, CONTROL_AE_STATE_SEARCHING));
        assertEquals(2, a.state);
        a.captureCallback.onCaptureProgressed(a.captureSession, null, result(CONTROL_AF_STATE_FOCUSED_LOCKED, CONTROL_AE_STATE_PRECAPTURE));
        assertEquals(3, a.state);
        a.captureCallback.onCaptureCompleted(a.captureSession, null, result(CONTROL_AF_STATE_FOCUSED_LOCKED, CONTROL_AE_STATE_CONVERGED));
        assertEquals(4, a.state);
        Surface surface = a.imageReader.getSurface();
        // Posting one frame to the reader's surface makes a still image available; JpegImage
        // supplies its bytes and idle lets the activity save it.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        idle(a);

        File photo = new File((String) a.imageList.get(0));
        // The photo must be a non-empty file in the app's files directory, counted as 1 and shown
        // in the now visible pick area.
        assertTrue(photo.getParentFile().equals(a.getFilesDir()) && photo.length() > 0);
        assertEquals("1", a.pickCountTextView.getText().toString());
        assertEquals(View.VISIBLE, a.pickLayout.getVisibility());
        assertNotNull(a.pickedImage.getDrawable());

        // With state reset and one photo already on tab 0, another click leaves the state at 0, so
        // tab 0 keeps a single photo.
        a.state = 0;
        a.takePhotoButton.performClick();
        assertEquals("tab 0 takes one photo", 0, a.state);
        a.tabLayout.getTabAt(1).select();
        // The one photo plus 8 copies makes 9, the limit on tab 1, so the next click is refused
        // with a toast and no capture starts.
        a.imageList.addAll(Collections.nCopies(8, "x.jpg"));
        a.takePhotoButton.performClick();
        assertEquals("数量提示：您最多可以拍9张票据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.state);
    }

    @Test
    public void withoutAnAutofocusStateTheShutterTakesThePhoto() {
        YbzOcrCameraActivity a = open(true);
        a.takePhotoButton.performClick();
        a.captureCallback.onCaptureCompleted(a.captureSession, null,
                TotalCaptureResultBuilder.newBuilder().set(CONTROL_AE_STATE, CONTROL_AE_STATE_CONVERGED).build());
        // A result with no autofocus state at all still moves the shutter straight on to state 4.
        assertEquals(4, a.state);
    }

    @Test
    public void withoutAUsableCameraNothingOpensAndTheLockStaysFree() {
        ShadowCameraManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));
        manager.removeCamera(String.valueOf(LENS_FACING_FRONT));
        manager.removeCamera(String.valueOf(LENS_FACING_BACK));
        YbzOcrCameraActivity a = open(true);
        assertNull(a.cameraDevice);
        // With no cameras registered nothing opens, and the open/close lock's single permit is
        // back, so a later open will not block.
        assertEquals(1, a.cameraOpenCloseLock.availablePermits());
    }

    @Test
    public void torchSwitchesFlashModeAndIcon() {
        YbzOcrCameraActivity a = open(true);
        a.lightButton.performClick();
        // Each click reissues the repeating request with the other flash mode and swaps the button
        // icon to match.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) Session.repeating.get(CaptureRequest.FLASH_MODE));
        assertEquals(R.drawable.ybz_ocr_camer_light_btn, shadowOf(a.lightButton.getDrawable()).getCreatedFromResId());
        a.lightButton.performClick();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) Session.repeating.get(CaptureRequest.FLASH_MODE));
        assertEquals(R.drawable.ybz_ocr_camer_light_btn_normal, shadowOf(a.lightButton.getDrawable()).getCreatedFromResId());
    }

    private static void swipe(YbzOcrCameraActivity a, float fromX, float toX) {
        // Sends down, move and up at times 0, 10 and 20 with x stepping halfway each time; from
        // 300 to 50 that is 300, 175 and 50, with y fixed at 300.
        for (int i = 0; i < 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            a.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, fromX + (toX - fromX) * i / 2, 300, 0));
        }
    }

    @Test
    public void swipeSwitchesTabsAndTheButtonsReturnTheList() {
        // Built without open(), so no camera is involved in the swipe and button checks.
        YbzOcrCameraActivity a = Robolectric.setupActivity(YbzOcrCameraActivity.class);
        swipe(a, 300, 50);
        assertEquals(1, a.tabLayout.getSelectedTabPosition());
        // A right-to-left swipe selects tab 1, which shows the finish text; the opposite swipe
        // returns to tab 0.
        assertEquals(View.VISIBLE, a.finishTextView.getVisibility());
        swipe(a, 50, 300);
        assertEquals(0, a.tabLayout.getSelectedTabPosition());
        a.handTextView.performClick();
        assertFalse("an empty list is not returned", a.isFinishing());
        a.imageList.add("a.jpg");
        a.handTextView.performClick();
        // -1 is RESULT_OK; the list comes back under the imageList extra.
        assertEquals(-1, shadowOf(a).getResultCode());
        assertEquals("[a.jpg]", shadowOf(a).getResultIntent().getStringArrayListExtra("imageList").toString());

        YbzOcrCameraActivity back = Robolectric.setupActivity(YbzOcrCameraActivity.class);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(-1, shadowOf(back).getResultCode());
        // Back returns RESULT_OK with an intent that carries no extras.
        assertNull(shadowOf(back).getResultIntent().getExtras());

        YbzOcrCameraActivity album = Robolectric.setupActivity(YbzOcrCameraActivity.class);
        album.pickTextView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<>(Collections.singletonList(new ImageItem("/sdcard/p.jpg")));
        // The image grid answers with result code 1004 and its chosen items; their paths are
        // passed on to the caller as imageList.
        shadowOf(album).receiveResult(started.intent, 1004, new Intent().putExtra("extra_result_items", items));
        assertEquals("[/sdcard/p.jpg]", shadowOf(album).getResultIntent().getStringArrayListExtra("imageList").toString());
    }
}
