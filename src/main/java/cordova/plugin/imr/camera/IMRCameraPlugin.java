/*
 * Gives JavaScript two ways to get images: a camera screen reached after a camera permission
 * check, or a gallery grid limited to nine images. Both answer in the form the "backBase64" flag
 * asks for, a JSON array of file paths or base64 strings. execute stores the callback and that
 * flag in fields and creates a fresh thread pool. The camera path goes through the permission
 * request or straight to the camera screen, and a refusal opens a dialog pointing to the app
 * settings. Both screens answer in onActivityResult, which gathers the paths and passes them to
 * parseArrayList; that method converts them in parallel on the pool and answers the stored
 * callback. These fields are shared and overwritten by each execute, so an answer always goes to
 * the latest caller.
 */
package cordova.plugin.imr.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;
import com.nc.rac.imagepicker.ui.ImageGridActivity;

import picker.ImagePicker;

import util.FileUtils;
import util.NotifyHelper;

import bean.ImageItem;

import loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMRCameraPlugin extends CordovaPlugin {

    /**
     * Request codes that tell the permission answer and the two screens apart in the callbacks
     * below.
     */
    public final int REQUEST_CAMERA_CODE = 0;
    public final int REQUEST_IMAGELIST_CODE = 1;
    public final int REQUEST_IMAGE_LIST = 2;
    /**
     * Kept because the answer arrives later in onActivityResult, not inside execute.
     */
    public CallbackContext callbackContext;
    /**
     * Replaced on every execute, since parseArrayList shuts the pool down after one batch.
     */
    public ExecutorService executor;
    /**
     * "Y" in any case selects base64 output; any other value, including the default "N", selects
     * file paths.
     */
    public String imageType;

    /**
     * 检查权限
     */
    private boolean checkPermission(String[] permissionArray) {
        // Returns false at the first permission that is not granted; an empty array gives true.
        for (String permission : permissionArray) {
            //检测是否有相应的权限
            int permissionCheck = NotifyHelper.checkSelfPermission(cordova.getActivity(), permission);
            if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                return false;
            }
        }
        return true;
    }

    //检查并且弹出窗口
    private void checkPermissionAndOpen() {
        if (!checkPermission(new String[]{Manifest.permission.CAMERA})) {
            //申请权限
            cordova.requestPermission(this, REQUEST_CAMERA_CODE, Manifest.permission.CAMERA);
        } else {
            gotoYbzOcrCameraActivity();
        }
    }

    /**
     * 转跳
     */
    private void gotoYbzOcrCameraActivity() {
        Intent intent = new Intent(cordova.getActivity(), YbzOcrCameraActivity.class);
        // The camera screen answers under REQUEST_IMAGELIST_CODE with a string list under
        // "imageList".
        cordova.startActivityForResult(this, intent, REQUEST_IMAGELIST_CODE);
    }

    /**
     * 初始化ImagePicker插件
     */
    private void initImagePicker() {
        // Sets up the shared ImagePicker singleton once, when the plugin is initialised: no camera
        // entry and a limit of nine.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.imageLoader = new ImageLoader();
        imagePicker.showCamera = false;
        imagePicker.selectLimit = 9;
    }

    private void openAlbum() {
        Intent intent = new Intent(cordova.getActivity(), ImageGridActivity.class);
        // The grid answers under REQUEST_IMAGE_LIST.
        cordova.startActivityForResult(this, intent, REQUEST_IMAGE_LIST);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // With an unbounded LinkedBlockingQueue, extra tasks wait in the queue instead of growing
        // the pool, so at most the five core threads run.
        executor = new ThreadPoolExecutor(5, 10,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        this.callbackContext = callbackContext;
        // The first argument must be a JSON object; anything else makes this cast throw.
        JSONObject params = (JSONObject) args.get(0);
        imageType = params.optString("backBase64", "N");
        if (action.equals("startCamera")) {
            startCamera(params, callbackContext);
            return true;
        } else if (action.equals("openAlbum")) {
            openAlbum();
            return true;
        }
        // Returning false tells Cordova that the action is unknown.
        return false;
    }


    /**
     * 开始拍照
     */
    private void startCamera(JSONObject param, CallbackContext callbackContext) {
        //检查权限
        checkPermissionAndOpen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; a missing "imageList" extra gives null, which also answers an
        // empty array.
        if (requestCode == REQUEST_IMAGELIST_CODE) {
            if (resultCode == -1 && intent != null) {
                ArrayList<String> imageList = intent.getStringArrayListExtra("imageList");
                parseArrayList(imageList);
            } else {
                // A cancelled screen answers an empty list.
                parseArrayList(null);
            }
        } else if (requestCode == REQUEST_IMAGE_LIST) {
            ArrayList<String> images = new ArrayList<>();
            // Only result code 1004 with a non-null intent carries a selection; any other code, or
            // an empty selection, answers an empty array.
            if (resultCode == 1004) {
                if (intent != null) {
                    ArrayList<ImageItem> selectedList = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
                    if (selectedList != null && selectedList.size() > 0) {
                        for (ImageItem image : selectedList) {
                            images.add(image.path);
                        }
                    }
                }
            }
            parseArrayList(images);
        }
    }

    /**
     * Each task writes only its own index in arrays, so the output order matches the input order
     * even though the tasks finish in any order. For example, with three paths the slots 0 to 2
     * fill in parallel and are then put into the array as 0, 1, 2. A null or empty list answers []
     * at once.
     */
    private void parseArrayList(ArrayList<String> imageList) {
        if (null != imageList && imageList.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                int len = imageList.size();
                final String[] arrays = new String[len];
                if (imageType.equalsIgnoreCase("Y")) {
                    for (int i = 0; i < imageList.size(); i++) {
                        final int index = i;
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = cordova.getActivity();
                                File file = FileUtils.toFile(imageList.get(index), activity);
                                // Base64 mode: each slot holds the encoded contents of the file.
                                String base64 = FileUtils.toBase64(file);
                                arrays[index] = base64;
                            }
                        };
                        executor.execute(task);
                    }
                    // shutdown accepts no new tasks but lets the queued ones run to the end.
                    executor.shutdown();
                    // Every conversion must finish, or its entry would be missing.
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    for (int i = 0; i < len; i++) {
                        jsonArray.put(arrays[i]);
                    }
                } else {
                    for (int i = 0; i < imageList.size(); i++) {
                        final int index = i;
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = cordova.getActivity();
                                File file = FileUtils.toFile(imageList.get(index), activity);
                                // Path mode: each slot holds the absolute path of the resolved
                                // file.
                                arrays[index] = file.getAbsolutePath();
                                // Tasks run on pool threads, so the Toast is posted to the UI
                                // thread. The size uses integer division: 1536000 bytes shows as
                                // 1500 Kb.
                                cordova.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(cordova.getActivity(), "图片大小为:" + file.length() / 1024 + "Kb", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        };
                        executor.execute(task);
                    }
                    executor.shutdown();
                    // Every conversion must finish, or its entry would be missing.
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    for (int i = 0; i < len; i++) {
                        jsonArray.put(arrays[i]);
                    }
                }
                // The callback is answered once, with all results together.
                this.callbackContext.success(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackContext.success(new JSONArray());
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only the camera request is handled; a single permission was asked for, so only the first
        // grant result is checked.
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoYbzOcrCameraActivity();
            } else {
                showDialog();
            }
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
        builder.setMessage("当前应用缺少【相机】权限，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Opens this app's own details page in the system settings, where the permission
                // can be granted by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + cordova.getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack
                // and the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
            }
        });
        // A null listener makes "取消" just dismiss the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // Cordova calls pluginInitialize once before any execute, so the picker is set up before
        // the gallery can open.
        initImagePicker();
    }
}
