/*
 * Serves two actions to JavaScript. receiveShareFile reports what the hosting activity was
 * launched with: the data URI of a VIEW intent, or the "paramter" extra of a MAIN intent.
 * startShareSystem reads a file path from a JSON string, wraps it in a FileProvider content URI
 * and opens the system chooser to send it as an image.
 */
package cordova.plugin.imr.shareplugin.SharePlugin;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {

    /**
     * The answer depends only on the activity's launch intent, not on the argument passed in.
     */
    private void receiveShareFile(String action, CallbackContext callbackContext) {
        Intent intent = cordova.getActivity().getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    String urlString = uri.toString();
                    // Clearing the data stops a later call on the same intent from reporting the
                    // same URI again.
                    intent.setData(null);
                    callbackContext.success(urlString);
                    Log.e("urlString", urlString);
                }
            } catch (Exception e) {
                callbackContext.error("Expected one non-empty string argument.");
            }
        } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                String paramter = bundle.getString("paramter");
                // A missing or empty extra is only logged.
                if (!TextUtils.isEmpty(paramter)) {
                    callbackContext.success(paramter);
                    Log.e("paramter", paramter);
                } else {
                    Log.e("paramter", "paramter为null");
                }
            } else {
                Log.e("bundle", "bundle为null");
            }
        }

    }

    private void startShareSystem(String action, CallbackContext callbackContext) {
        try {
            if (!TextUtils.isEmpty(action)) {
                // The argument is a JSON string whose "url" key holds a local file path.
                JSONObject obj = new JSONObject(action);
                String url = obj.optString("url", "");
                Log.e("分享的url", url);
                // The authority is the package name plus ".provider" and has to match a
                // FileProvider declared for the app; an undeclared authority or a file outside its
                // paths throws, and the error is reported below.
                Uri imageUri = FileProvider.getUriForFile(
                        cordova.getActivity(),
                        cordova.getActivity().getPackageName() + ".provider",
                        new File(url)
                );

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                cordova.getActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));
                // Success means only that the chooser was started, not that anything was shared.
                callbackContext.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null".
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("receiveShareFile")) {
            String message = args.getString(0);
            this.receiveShareFile(message, callbackContext);
            return true;
        } else if (action.equals("startShareSystem")) {
            String message = args.getString(0);
            // An empty path is refused here, before any JSON is parsed.
            if (!TextUtils.isEmpty(message)) {
                this.startShareSystem(message, callbackContext);
            } else {
                callbackContext.error("图片路径为空");
            }
            return true;
        }
        return false;
    }
}
