package webclient;

import com.web.container.CordovaWebViewActivity;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Page client of CordovaWebViewActivity's web view: Cordova's own, which runs the plugins' URL hooks.
 */
public class CordovaWebViewClient extends SystemWebViewClient {
    public CordovaWebViewClient(CordovaWebViewActivity activity, SystemWebViewEngine parentEngine) {
        // Passing the engine lets Cordova's client route page events to the plugins.
        super(parentEngine);
    }
}
