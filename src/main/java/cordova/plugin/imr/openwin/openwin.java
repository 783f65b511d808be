package cordova.plugin.imr.openwin;

import android.content.Intent;

import com.web.container.CordovaWebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class openwin extends CordovaPlugin {
  /**
   * Executes the request.
   *
   * @param action          The action to execute.
   * @param args            JSONArry of arguments for the plugin.
   * @param callbackContext The callback id used when calling back into JavaScript.
   * @return True if the action was valid, or false if not.
   * @throws JSONException JSONException.
   */
  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
      if (action.equals("start")) {
          // getString throws JSONException when args is empty.
          String message = args.getString(0);
          this.openWin(message, callbackContext);
          return true;
      }
      return false;
  }

    private void openWin(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            Intent intent = new Intent(cordova.getActivity(), CordovaWebViewActivity.class);
            // The string is passed as it is. CordovaWebViewActivity parses it as JSON, and an
            // invalid string only shows up there, leaving url null.
            intent.putExtra("MESSAGE", message);
            cordova.getActivity().startActivity(intent);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
