/*
 * Robolectric tests that drive the camera plugin as a page's script would, through JsBridge.exec
 * on a freshly built CordovaWebViewActivity. Each test takes the screen the plugin started for a
 * result, answers it through the activity's shadow, and reads the text the bridge replied to the
 * page. The host field is set by run and then read by answer, slowFirstConversion and photo, so
 * run must come first in every test. Permission is granted or withheld per test to choose between
 * the screen path and the request path.
 */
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
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.apache.cordova.CordovaInterface;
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

    /**
     * Builds a new host for every call, so a second run in one test replaces the activity that
     * answer and photo then use. The action gets a one-element JSON array holding an object with
     * backBase64. The empty-string check means exec gives no immediate reply. The screen started
     * for a result is returned for answer.
     */
    private ShadowActivity.IntentForResult run(String action, String backBase64) {
        host = Robolectric.buildActivity(CordovaWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CordovaWebViewActivity.class).putExtra("MESSAGE", "{\"url\":\"about:blank\"}")).setup().get();
        String args = "[{\"backBase64\":\"" + backBase64 + "\"}]";
        assertEquals("", JsBridge.exec(host.webView.getCordovaWebView(), "IMRCameraPlugin", action, args));
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /**
     * receiveResult hands the result to the host's activity-result path for the given started
     * intent; replies then returns what the bridge has sent to the page up to that point.
     */
    private String answer(ShadowActivity.IntentForResult started, int resultCode, Intent result) {
        shadowOf(host).receiveResult(started.intent, resultCode, result);
        return JsBridge.replies(host.webView.getCordovaWebView());
    }

    /** The first conversion, on the pool's first thread, takes longer than a second. */
    private void slowFirstConversion() {
        IMRCameraPlugin plugin = (IMRCameraPlugin) host.webView.getCordovaWebView().getPluginManager().getPlugin("IMRCameraPlugin");
        CordovaInterface cordova = plugin.cordova;
        // A one-element array, because the lambda can only capture an effectively final variable
        // but must change the flag.
        boolean[] slept = {false};
        // Wraps the plugin's CordovaInterface in a proxy that forwards every call to the original.
        // The first call made on a thread whose name ends in "-thread-1", the name the default
        // Executors thread factory gives a pool's first thread, sleeps 1.5 s. The first item
        // therefore finishes last, and the callers' assertions check that the reply still keeps
        // the input order.
        plugin.cordova = (CordovaInterface) Proxy.newProxyInstance(CordovaInterface.class.getClassLoader(),
                new Class[]{CordovaInterface.class}, (proxy, method, args) -> {
                    if (Thread.currentThread().getName().endsWith("-thread-1") && !slept[0]) {
                        slept[0] = true;
                        Thread.sleep(1500);
                    }
                    return method.invoke(cordova, args);
                });
    }

    private String photo() throws Exception {
        return photo("p.jpg");
    }

    /**
     * Writes the three bytes 1, 2, 3 into the host's files directory; in Base64 these are 000000
     * 010000 001000 000011, which gives "AQID", the value the album test expects.
     */
    private String photo(String name) throws Exception {
        File file = new File(host.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void startCameraAnswersThePhotosPaths() throws Exception {
        // With CAMERA granted, startCamera goes straight to the camera screen; the last test
        // withholds it to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ShadowActivity.IntentForResult started = run("startCamera", "N");
        assertEquals(YbzOcrCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("a.jpg"));
        paths.add(photo("b.jpg"));
        paths.add(photo("c.jpg"));
        slowFirstConversion();
        // -1 is Activity.RESULT_OK. The three paths come back under "imageList", and the reply
        // must contain them as a JSON array in the same order, even though a.jpg's conversion is
        // held back.
        assertTrue(answer(started, -1, new Intent().putStringArrayListExtra("imageList", paths)).contains(new JSONArray(paths).toString()));
    }

    @Test
    public void cancelledScreensAnswerAnEmptyList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // 0 is Activity.RESULT_CANCELED with no data; both actions then answer with an empty list,
        // the reply text ending in " []".
        assertTrue(answer(run("startCamera", "N"), 0, null).endsWith(" []"));
        assertTrue(answer(run("openAlbum", "N"), 0, null).endsWith(" []"));
    }

    @Test
    public void openAlbumAnswersTheChosenImagesInBase64() throws Exception {
        // With backBase64 "Y" the album answers with file contents in Base64 rather than with
        // paths.
        ShadowActivity.IntentForResult started = run("openAlbum", "Y");
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(photo()));
        items.add(new ImageItem(photo()));
        slowFirstConversion();
        // Result code 1004 with ImageItems under "extra_result_items". Both items name the same
        // p.jpg, rewritten with bytes 1, 2, 3, so each encodes to "AQID".
        assertTrue(answer(started, 1004, new Intent().putExtra("extra_result_items", items)).contains("[\"AQID\",\"AQID\"]"));
    }

    @Test
    public void withoutPermissionAsksAndRefusalOpensSettings() {
        // Without a grant, Robolectric records the permission request as a started activity with
        // the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", run("startCamera", "N").intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        // Takes that recorded request intent off the queue, so the next getNextStartedActivity
        // returns the settings screen opened after the refusal.
        shadowOf(host).getNextStartedActivity();
        // -1 is PackageManager.PERMISSION_DENIED for the single requested permission.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's positive button posted to the main thread before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.bankoffs.emoa", settings.getDataString());
    }
}
