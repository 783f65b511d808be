package webclient;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Chrome client of CordovaWebViewActivity's web view: Cordova's own, which carries the JS bridge.
 */
public class CordovaWebChromeClient extends SystemWebChromeClient {
    public CordovaWebChromeClient(SystemWebViewEngine parentEngine) {
        // Cordova's client takes its engine; this class adds no state of its own.
        super(parentEngine);
    }
}
