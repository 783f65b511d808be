/*
 * Runs a full-screen Camera2 screen that previews one camera on an AutoFitTextureView, takes still
 * JPEG captures, and returns picked image paths to the caller. onResume starts a background
 * HandlerThread and then calls openCamera, or registers a surface listener if the texture is not
 * ready yet. openCamera checks the camera permission, picks a camera, sizes the ImageReader and
 * the preview, sets the view transform and opens the device with callbacks on the background
 * handler. onPause closes the session, device and reader under the same semaphore used for
 * opening, then stops the thread. Gallery picks come back through onActivityResult into imageList,
 * and finishWithImages returns them; the public fields are shared with the listener and callback
 * objects built with this.
 */
package com.nc.rac.flashstrategy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bankoffs.emoa.R;
import com.google.android.material.tabs.TabLayout;
import com.nc.rac.imagepicker.ui.ImageGridActivity;

import task.NotifyTask;

import picker.ImagePicker;

import util.NotifyHelper;

import bean.ImageItem;

import loader.ImageLoader;

import base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import l3.RequestApplier;

import p.TouchListener;

import t.PermissionHelper;

import u5.SurfaceListener;

import y5.PermissionDialogListener;

import z3.TabSelectListener;

import camera.ControlClickListener;
import camera.DeviceStateCallback;
import camera.FocusCaptureCallback;
import camera.ImageAvailableListener;
import camera.SwipeGestureListener;

public class YbzOcrCameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maps Surface.ROTATION_0..ROTATION_3 (keys 0 to 3) to the degrees added in
     * captureStillPicture's JPEG_ORIENTATION sum.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    public ImageReader imageReader;
    public File outputFile;
    public CaptureRequest.Builder previewRequestBuilder;
    public CaptureRequest previewRequest;
    public boolean flashSupported;
    public int sensorOrientation;
    public AlertDialog permissionDialog;
    public TabLayout tabLayout;
    public ImageView takePhotoButton;
    public ImageView backButton;
    public ImageView lightButton;
    public ImageView pickedImage;
    public TextView pickTextView;
    public TextView handTextView;
    public TextView finishTextView;
    public TextView pickCountTextView;
    public RelativeLayout pickLayout;
    public boolean lightOn;
    public GestureDetector gestureDetector;
    public Ringtone shutterSound;
    public String cameraId;
    public AutoFitTextureView textureView;
    public CameraCaptureSession captureSession;
    public CameraDevice cameraDevice;
    public Size previewSize;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public final YbzOcrCameraActivity activity = this;
    public boolean gestureEnabled = true;
    /**
     * Raw list that onActivityResult fills with path Strings; finishWithImages passes it as a
     * string array list, so only Strings may be added.
     */
    public ArrayList imageList = new ArrayList();
    public final SurfaceListener surfaceTextureListener = new SurfaceListener(this, 1);
    public final DeviceStateCallback cameraStateCallback = new DeviceStateCallback(this);
    public final ImageAvailableListener imageAvailableListener = new ImageAvailableListener(0, this);
    public int state = 0;
    /**
     * One permit, so openCamera and onPause cannot run their open and close steps at the same
     * time.
     */
    public final Semaphore cameraOpenCloseLock = new Semaphore(1);
    public final FocusCaptureCallback captureCallback = new FocusCaptureCallback(this, 0);

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    /**
     * Writes the bitmap as a quality-75 JPEG named after the current millisecond time in the app's
     * files directory. Returns null only when the stream cannot be opened; a failure on close is
     * logged and the file is still returned.
     */
    public static File saveBitmap(final YbzOcrCameraActivity activity, final Bitmap bitmap) {
        final String timestamp = System.currentTimeMillis() + "";
        Log.e("Camera2BasicFragment", "\u8def\u5f84" + activity.getFilesDir().getPath() + "/" + timestamp + ".jpg");
        final File file = new File(activity.getFilesDir().getPath() + "/" + timestamp + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The return value of compress is not checked, so the file is returned even if
            // encoding wrote nothing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Hands the preview builder, current session, shared capture callback and background handler
     * to the applier; any exception it throws is printed and swallowed, so callers get no failure
     * signal.
     */
    public static void applyRequest(final YbzOcrCameraActivity activity, final RequestApplier applier) {
        try {
            applier.applyTo(activity.previewRequestBuilder, activity.captureSession, activity.captureCallback, activity.backgroundHandler);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before openCamera, because the ImageReader listener and the device callbacks are
     * posted to backgroundHandler.
     */
    private void startBackgroundThread() {
        this.backgroundThread = new HandlerThread("CameraBackground");
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }

    /**
     * The width and height are the texture view's size. If the permission is missing, it shows the
     * rationale dialog or requests the permission and returns without opening; the open is not
     * retried from here.
     */
    public final void openCamera(final int width, final int height) {
        if (NotifyHelper.checkSelfPermission(this.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            if (PermissionHelper.shouldShowRationale(this)) {
                this.showPermissionDialog();
            }
            else {
                PermissionHelper.requestPermissions(this, new String[] { "android.permission.CAMERA" });
            }
            return;
        }
        final CameraManager cameraManager = (CameraManager)this.activity.getSystemService("camera");
        final int maxPreviewWidth = 1920;
        try {
            // The loop breaks at the first camera that passes the facing check and has a stream
            // map, so cameraId ends up as that camera or stays null.
            for (final String id : cameraManager.getCameraIdList()) {
                final CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                final Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // Skip the front camera unless it is the only one
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT || cameraManager.getCameraIdList().length <= 1) {
                    final StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap == null) {
                        continue;
                    }
                    // The reader is sized from the JPEG sizes as ranked by NotifyTask(4), and it
                    // holds up to 2 images at once.
                    final Size size = Collections.max(Arrays.asList(streamConfigurationMap.getOutputSizes(ImageFormat.JPEG)), new NotifyTask(4));
                    (this.imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 2)).setOnImageAvailableListener(this.imageAvailableListener, this.backgroundHandler);
                    final int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
                    this.sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    final int orientation = this.sensorOrientation;
                    // Whether the sensor is rotated against the display
                    boolean swappedDimensions = false;
                    // Example: a portrait display (ROTATION_0) with a sensor at 90 degrees gives
                    // swappedDimensions = true, so the view's width and height are exchanged below
                    // before sizes are compared.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        if (orientation == 90 || orientation == 270) {
                            swappedDimensions = true;
                        }
                    }
                    else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        if (orientation == 0 || orientation == 180) {
                            swappedDimensions = true;
                        }
                    }
                    else {
                        Log.e("Camera2BasicFragment", "Display rotation is invalid: " + rotation);
                    }
                    final Point point = new Point();
                    this.activity.getWindowManager().getDefaultDisplay().getSize(point);
                    int displayWidth = point.x;
                    int displayHeight = point.y;
                    int rotatedWidth = width;
                    int rotatedHeight = height;
                    // The display size is swapped too, so the caps below are applied in the
                    // sensor's orientation.
                    if (swappedDimensions) {
                        rotatedWidth = height;
                        rotatedHeight = width;
                        displayWidth = point.y;
                        displayHeight = point.x;
                    }
                    int maxWidth;
                    // The preview is capped at 1920 by 1080. Example: a 1080x2340 display that was
                    // swapped becomes 2340x1080, giving maxWidth 1920 and maxHeight 1080.
                    if (displayWidth > maxPreviewWidth) {
                        maxWidth = maxPreviewWidth;
                    }
                    else {
                        maxWidth = displayWidth;
                    }
                    int maxHeight;
                    if (displayHeight > 1080) {
                        maxHeight = 1080;
                    }
                    else {
                        maxHeight = displayHeight;
                    }
                    // The chosen JPEG size is passed as the aspect-ratio template, so the preview
                    // keeps the same shape as the still captures.
                    this.previewSize = chooseOptimalSize(streamConfigurationMap.getOutputSizes(SurfaceTexture.class), rotatedWidth, rotatedHeight, maxWidth, maxHeight, size);
                    // In portrait the view's aspect ratio is set height-over-width to match the
                    // rotated preview.
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        this.textureView.setAspectRatio(this.previewSize.getWidth(), this.previewSize.getHeight());
                    }
                    else {
                        this.textureView.setAspectRatio(this.previewSize.getHeight(), this.previewSize.getWidth());
                    }
                    // A missing FLASH_INFO_AVAILABLE value counts as no flash.
                    final Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    this.flashSupported = (flashAvailable != null && flashAvailable);
                    this.cameraId = id;
                    break;
                }
            }
        }
        catch (final CameraAccessException ex) {
            ex.printStackTrace();
        }
        catch (final NullPointerException ex2) {
            // A NullPointerException anywhere in the camera setup is reported with this toast and
            // not rethrown.
            Toast.makeText(this, "This device doesn't support Camera2 API.", Toast.LENGTH_SHORT).show();
        }
        // Runs even if no camera was set up; configureTransform does nothing while previewSize is
        // null.
        this.configureTransform(width, height);
        // No camera passed the checks above, so there is nothing to open.
        if (this.cameraId == null) {
            return;
        }
        final CameraManager cameraManager2 = (CameraManager)this.activity.getSystemService("camera");
        try {
            // Opening takes the lock so it cannot overlap the close in onPause. The permit is
            // released here only when opening fails; after a successful open, nothing in this class
            // releases it other than onPause's finally.
            if (!this.cameraOpenCloseLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // The callback is delivered on the background thread.
            cameraManager2.openCamera(this.cameraId, this.cameraStateCallback, this.backgroundHandler);
        }
        catch (final CameraAccessException ex3) {
            this.cameraOpenCloseLock.release();
            ex3.printStackTrace();
        }
        catch (final InterruptedException ex4) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", ex4);
        }
    }

    /**
     * Builds a one-shot still request aimed at the ImageReader surface, so the JPEG is delivered
     * to imageAvailableListener. It returns quietly when no device is open, and every exception is
     * printed and swallowed.
     */
    public static void captureStillPicture(final YbzOcrCameraActivity activity) {
        try {
            final Activity host = activity.activity;
            if (host != null) {
                if (activity.cameraDevice == null) {
                    return;
                }
                // Flash is only requested when the camera reported a flash unit.
                final CaptureRequest.Builder stillRequestBuilder = activity.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                stillRequestBuilder.addTarget(activity.imageReader.getSurface());
                stillRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                if (activity.flashSupported) {
                    stillRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                }
                // Example: ROTATION_0 maps to 90, and with a 90-degree sensor this gives (90 + 90
                // + 270) % 360 = 90; ROTATION_90 maps to 0, giving (0 + 90 + 270) % 360 = 0.
                stillRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, (ORIENTATIONS.get(host.getWindowManager().getDefaultDisplay().getRotation()) + activity.sensorOrientation + 270) % 360);
                final CameraCaptureSession.CaptureCallback captureCallback = new FocusCaptureCallback(activity, 1);
                // On API 24 and below, the repeating preview is stopped and pending captures are
                // aborted before the still capture is queued.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    activity.captureSession.stopRepeating();
                    activity.captureSession.abortCaptures();
                }
                activity.captureSession.capture(stillRequestBuilder.build(), captureCallback, null);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing on a null or empty list, so the activity stays open; otherwise it sets
     * RESULT_OK with the list and finishes.
     */
    public final void finishWithImages(final ArrayList list) {
        if (list != null && list.size() > 0) {
            final Intent intent = new Intent();
            // The list must hold Strings, because it is sent as a string array list under
            // "imageList", with RESULT_OK.
            intent.putStringArrayListExtra("imageList", list);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * quitSafely lets queued messages run first, and join waits for the thread to end. The fields
     * are cleared only if the join completes, so startBackgroundThread must create a fresh thread
     * on the next resume.
     */
    private void stopBackgroundThread() {
        this.backgroundThread.quitSafely();
        try {
            this.backgroundThread.join();
            this.backgroundThread = null;
            this.backgroundHandler = null;
        }
        catch (final InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the preview buffer onto the view so it is centred and filled. It does nothing until
     * both textureView and previewSize are set. ROTATION_0 leaves the identity matrix.
     */
    public final void configureTransform(final int viewWidth, final int viewHeight) {
        if (this.textureView != null && this.previewSize != null) {
            final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
            final Matrix matrix = new Matrix();
            final RectF viewRect = new RectF(0.0f, 0.0f, (float)viewWidth, (float)viewHeight);
            // The buffer rectangle uses the preview's height as its width because the sensor
            // output is rotated relative to the view.
            final RectF bufferRect = new RectF(0.0f, 0.0f, (float)this.previewSize.getHeight(), (float)this.previewSize.getWidth());
            final float centerX = viewRect.centerX();
            final float centerY = viewRect.centerY();
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                // Example: a 1920x1080 view with a 1440x1080 preview gives max(1080/1080,
                // 1920/1440) = 1.333, so the buffer is scaled to cover the view, and any overflow
                // is cropped.
                final float max = Math.max(viewHeight / (float)this.previewSize.getHeight(), viewWidth / (float)this.previewSize.getWidth());
                matrix.postScale(max, max, centerX, centerY);
                // ROTATION_90 (1) gives (1-2)*90 = -90 degrees, and ROTATION_270 (3) gives +90.
                matrix.postRotate((float)((rotation - 2) * 90), centerX, centerY);
            }
            else if (Surface.ROTATION_180 == rotation) {
                matrix.postRotate(180.0f, centerX, centerY);
            }
            this.textureView.setTransform(matrix);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result from the ImageGridActivity launch (request 200) with result code 1004 is
        // handled. Any earlier imageList contents are replaced by the paths of the returned
        // ImageItems.
        if (requestCode == 200 && resultCode == 1004 && intent != null) {
            this.imageList = new ArrayList();
            final ArrayList items = (ArrayList)intent.getSerializableExtra("extra_result_items");
            if (items != null && items.size() > 0) {
                for (Object item : items) {
                    this.imageList.add(((ImageItem)item).path);
                }
                this.finishWithImages(this.imageList);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The hand and finish views both return imageList; the pic view opens the image grid under
        // request code 200.
        switch (view.getId()) {
            case R.id.ybz_ocr_tv_hand: {
                this.finishWithImages(this.imageList);
                break;
            }
            case R.id.ybz_ocr_tv_finish: {
                this.finishWithImages(this.imageList);
                break;
            }
            case R.id.ybz_camera_tv_pic: {
                this.startActivityForResult(new Intent(this, ImageGridActivity.class), 200);
                break;
            }
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen is set before setContentView so the layout is inflated without the status
        // bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.ybz_ocr_camera);
        this.textureView = findViewById(R.id.texture);
        this.outputFile = new File(this.getFilesDir().toString() + System.currentTimeMillis() + ".jpg");
        this.pickLayout = this.findViewById(R.id.ybz_camera_img_pic_rel);
        this.pickCountTextView = this.findViewById(R.id.ybz_camera_img_pic_count);
        this.handTextView = this.findViewById(R.id.ybz_ocr_tv_hand);
        this.finishTextView = this.findViewById(R.id.ybz_ocr_tv_finish);
        this.pickTextView = this.findViewById(R.id.ybz_camera_tv_pic);
        this.pickedImage = this.findViewById(R.id.ybz_camera_img_pic);
        this.takePhotoButton = this.findViewById(R.id.ybz_ocr_takePhoto);
        this.handTextView.setOnClickListener(this);
        this.finishTextView.setOnClickListener(this);
        this.pickTextView.setOnClickListener(this);
        this.takePhotoButton.setOnClickListener(new ControlClickListener(this, 0));
        this.backButton = findViewById(R.id.ybz_ocrcamera_back);
        this.lightButton = findViewById(R.id.ybz_ocrcamera_light);
        this.tabLayout = findViewById(R.id.ybz_ocr_tabLayout);
        // -1 is opaque white for unselected tab text, and an indicator height of 0 hides the
        // selected-tab underline.
        this.tabLayout.setTabTextColors(-1, -872878);
        this.tabLayout.setSelectedTabIndicatorHeight(0);
        this.tabLayout.addOnTabSelectedListener(new TabSelectListener(this, 1));
        this.backButton.setOnClickListener(new ControlClickListener(this, 1));
        this.lightButton.setOnClickListener(new ControlClickListener(this, 2));
        this.textureView.setOnTouchListener(new TouchListener(1, this));
        this.gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
        try {
            this.shutterSound = RingtoneManager.getRingtone(this.activity, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Configures the shared ImagePicker singleton before ImageGridActivity can be launched:
        // single-select mode, a limit of 9, and this image loader.
        final ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.imageLoader = new ImageLoader();
        imagePicker.multiMode = false;
        imagePicker.selectLimit = 9;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the collected paths and dismisses any open permission dialog so it does not
        // outlive the window.
        if (this.imageList != null) {
            this.imageList.clear();
        }
        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back sets RESULT_OK with an empty intent before the default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(Activity.RESULT_OK, new Intent());
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onPause() {
        try {
            // Blocks without a timeout until any open in progress has given up the permit, then
            // closes the session before the device and the reader last.
            this.cameraOpenCloseLock.acquire();
            if (this.captureSession != null) {
                this.captureSession.close();
                this.captureSession = null;
            }
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
        }
        catch (final InterruptedException ex) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", ex);
        }
        finally {
            this.cameraOpenCloseLock.release();
        }
        // The thread is stopped only after the camera objects are closed, so their callbacks can
        // still be delivered while closing.
        this.stopBackgroundThread();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // A missing or denied first result for request code 1 shows the dialog pointing the user
        // to the system settings; a grant does nothing here, so the camera opens on the next
        // onResume.
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            this.showPermissionDialog();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.startBackgroundThread();
        // If the surface already exists, the camera is opened now with the view's size; otherwise
        // surfaceTextureListener is registered instead.
        if (this.textureView.isAvailable()) {
            this.openCamera(this.textureView.getWidth(), this.textureView.getHeight());
        }
        else {
            this.textureView.setSurfaceTextureListener(this.surfaceTextureListener);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // While gestureEnabled is true, the detector's result is returned and the superclass never
        // sees the event.
        if (this.gestureEnabled) {
            return this.gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public final void showPermissionDialog()
    {
        // The negative button has no listener, so it only closes the dialog; the positive button
        // is handled by PermissionDialogListener.
        this.permissionDialog = new AlertDialog.Builder(this.activity).setMessage("\u7f3a\u5c11SDK\u6240\u9700\u8981\"\u76f8\u673a\"\u7684\u6743\u9650\uff0c\u8bf7\u5230\u201c\u5e94\u7528\u4fe1\u606f -> \u6743\u9650\u201d\u4e2d\u6388\u4e88\uff01").setPositiveButton("\u53bb\u624b\u52a8\u6388\u6743", new PermissionDialogListener(this, 1)).setNegativeButton("\u53d6\u6d88", null).create();
        this.permissionDialog.show();
    }

    /**
     * Keeps the choices within the max bounds that match the template's aspect ratio, and splits
     * them by whether both sides reach the minimum. It returns the lowest-ranked large enough
     * size, or else the highest-ranked smaller size, by NotifyTask(4). If none match, it falls
     * back to choices[0].
     */
    public static Size chooseOptimalSize(final Size[] choices, final int minWidth, final int minHeight, final int maxWidth, final int maxHeight, final Size aspectRatio) {
        final ArrayList<Size> bigEnough = new ArrayList<>();
        final ArrayList<Size> notBigEnough = new ArrayList<>();
        final int width = aspectRatio.getWidth();
        final int height = aspectRatio.getHeight();
        for (int i = 0; i < choices.length; ++i) {
            final Size option = choices[i];
            // The ratio test uses integer division. Example: with a 4032x3024 template, 1440x1080
            // passes because 1440*3024/4032 = 1080, while 1920x1080 fails because that gives 1440.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == option.getWidth() * height / width) {
                if (option.getWidth() >= minWidth && option.getHeight() >= minHeight) {
                    bigEnough.add(option);
                }
                else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new NotifyTask(4));
        }
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new NotifyTask(4));
        }
        Log.e("Camera2BasicFragment", "Couldn't find any suitable preview size");
        // Reached when no size fits the bounds and the ratio; the first reported size is used as
        // it is, which may distort or crop the preview.
        return choices[0];
    }
}
