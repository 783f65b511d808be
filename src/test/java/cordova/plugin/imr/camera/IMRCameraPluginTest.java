package cordova.plugin.imr.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import bean.ImageItem;
import com.nc.rac.flashstrategy.YbzOcrCameraActivity;
import com.nc.rac.imagepicker.ui.ImageGridActivity;
import com.web.container.CordovaWebViewActivity;
import cordova.plugin.imr.JsBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IMRCameraPluginTest {
    private CordovaWebViewActivity host;

    private ShadowActivity.IntentForResult run(String action, String backBase64) {
        host = Robolectric.buildActivity(CordovaWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CordovaWebViewActivity.class).putExtra("MESSAGE", "{\"url\":\"about:blank\"}")).setup().get();
        String args = "[{\"backBase64\":\"" + backBase64 + "\"}]";
        assertEquals("", JsBridge.exec(host.webView.getCordovaWebView(), "IMRCameraPlugin", action, args));
        return shadowOf(host).getNextStartedActivityForResult();
    }

    private String answer(ShadowActivity.IntentForResult started, int resultCode, Intent result) {
        shadowOf(host).receiveResult(started.intent, resultCode, result);
        return JsBridge.replies(host.webView.getCordovaWebView());
    }

    private String photo() throws Exception {
        File file = new File(host.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void startCameraAnswersThePhotosPaths() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ShadowActivity.IntentForResult started = run("startCamera", "N");
        assertEquals(YbzOcrCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo());
        assertTrue(answer(started, -1, new Intent().putStringArrayListExtra("imageList", paths)).contains(new JSONArray(paths).toString()));
    }

    @Test
    public void openAlbumAnswersTheChosenImagesInBase64() throws Exception {
        ShadowActivity.IntentForResult started = run("openAlbum", "Y");
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(photo()));
        assertTrue(answer(started, 1004, new Intent().putExtra("extra_result_items", items)).contains("[\"AQID\"]"));
    }

    @Test
    public void withoutPermissionAsksAndRefusalOpensSettings() {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", run("startCamera", "N").intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        shadowOf(host).getNextStartedActivity();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.bankoffs.emoa", settings.getDataString());
    }
}
