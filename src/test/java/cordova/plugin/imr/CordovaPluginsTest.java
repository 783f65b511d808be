/*
 * Robolectric tests for the Cordova plugins inside CordovaWebViewActivity, each run through
 * JsBridge with JSON argument arrays. They check that ClosePlugin answers an empty argument with
 * an error and closes on "close", and that openwin starts another web container carrying its
 * argument as MESSAGE. SharePlugin must answer the VIEW data once or the MAIN intent's paramter
 * extra, and must share a file as a content uri through the app's FileProvider. open() adds a
 * fixed message to whatever action and data the caller's intent carries, so the plugins see the
 * launching intent.
 */
package cordova.plugin.imr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.web.container.CordovaWebViewActivity;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    /**
     * Keeps the caller's action, data and extras and only adds the class and a fixed MESSAGE, so
     * launch intents reach SharePlugin unchanged.
     */
    private static CordovaWebViewActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CordovaWebViewActivity.class);
        intent.putExtra("MESSAGE", "{\"url\":\"https://oa.example.com/\",\"title\":\"OA\"}");
        return Robolectric.buildActivity(CordovaWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void closePluginClosesTheScreenOrAnswersTheError() {
        CordovaWebViewActivity activity = open(new Intent());
        CordovaWebView view = activity.webView.getCordovaWebView();
        // An empty string argument is answered with an error and leaves the screen open.
        assertTrue(JsBridge.exec(view, "ClosePlugin", "start", "[\"\"]").contains("Expected one non-empty string argument."));
        assertFalse(activity.isFinishing());
        JsBridge.exec(view, "ClosePlugin", "start", "[\"close\"]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openwinOpensTheWebContainerWithTheMessage() {
        CordovaWebViewActivity activity = open(new Intent());
        CordovaWebView view = activity.webView.getCordovaWebView();
        String message = "{\"url\":\"https://oa.example.com/approve/1\",\"title\":\"审批\"}";
        // JSONArray.put quotes the message, so the plugin receives it as one string argument, not
        // as a nested object.
        JsBridge.exec(view, "openwin", "start", new org.json.JSONArray().put(message).toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CordovaWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(message, started.getStringExtra("MESSAGE"));
        assertTrue(JsBridge.exec(view, "openwin", "start", "[\"\"]").contains("Expected one non-empty string argument."));
        // The empty-argument call is refused with an error and starts nothing further.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void receiveShareFileAnswersTheViewDataOnceOrTheMainParameter() {
        CordovaWebView view = open(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.pdf"))).webView.getCordovaWebView();
        assertTrue(JsBridge.exec(view, "SharePlugin", "receiveShareFile", "[\"\"]").contains("file:///sdcard/a.pdf"));
        // The second call gets an empty reply, so the viewed file's uri is answered only once.
        assertEquals("", JsBridge.exec(view, "SharePlugin", "receiveShareFile", "[\"\"]"));

        // The extra key is used as spelled; for a MAIN intent its value is what comes back.
        view = open(new Intent(Intent.ACTION_MAIN).putExtra("paramter", "doc=42")).webView.getCordovaWebView();
        assertTrue(JsBridge.exec(view, "SharePlugin", "receiveShareFile", "[\"\"]").contains("doc=42"));
    }

    @Test
    public void startShareSystemSharesTheFileThroughTheFileProvider() throws Exception {
        CordovaWebViewActivity activity = open(new Intent());
        CordovaWebView view = activity.webView.getCordovaWebView();
        File image = new File(activity.getFilesDir(), "receipt.jpg");
        // One string argument that itself holds JSON with a url key pointing at the file path.
        String args = new org.json.JSONArray().put(new JSONObject().put("url", image.getPath()).toString()).toString();
        JsBridge.exec(view, "SharePlugin", "startShareSystem", args);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The file under the files directory is turned into a content uri under the app's provider
        // authority and the files root.
        assertEquals("content://com.bankoffs.emoa.provider/files/receipt.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // An empty argument is refused with an error about the empty image path.
        assertTrue(JsBridge.exec(view, "SharePlugin", "startShareSystem", "[\"\"]").contains("图片路径为空"));
        String outside = new org.json.JSONArray().put(new JSONObject().put("url", "/proc/x.jpg").toString()).toString();
        // A path outside the provider's configured roots cannot be shared, and the provider's
        // error text is passed back to JS.
        assertTrue(JsBridge.exec(view, "SharePlugin", "startShareSystem", outside).contains("Failed to find configured root"));
    }
}
