/*
 * Robolectric tests for CordovaWebViewActivity, which reads a JSON string from the MESSAGE extra
 * for its url and title. They check that the page loads with JavaScript enabled and the
 * ClosePlugin bridge registered, and that back, finish and the plugin all close the screen. They
 * also check that activity results and permission answers reach the plugin that asked, and that a
 * message that is not JSON still opens the screen. JsBridge runs plugin actions as the JS bridge
 * would and returns what was queued back to JS.
 */
package com.web.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cordova.plugin.imr.JsBridge;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CordovaWebViewActivityTest {

    /**
     * The whole MESSAGE extra is a JSON text; callers pass different keys to check each path.
     */
    static CordovaWebViewActivity open(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewActivity.class);
        intent.putExtra("MESSAGE", message);
        return Robolectric.buildActivity(CordovaWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleAndLoadsUrlWithTheBridge() {
        CordovaWebViewActivity activity = open("{\"url\":\"https://oa.example.com/approve\",\"title\":\"审批\"}");
        assertEquals("审批", activity.titleView.getText().toString());
        assertEquals("https://oa.example.com/approve", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        PluginManager plugins = activity.webView.getCordovaWebView().getPluginManager();
        assertNotNull(plugins.getPlugin("ClosePlugin"));
        assertTrue(plugins.shouldAllowBridgeAccess("https://oa.example.com/approve"));
        assertTrue(plugins.shouldAllowNavigation("https://oa.example.com/approve/2"));
        // An empty reply means nothing was queued back to JS; the plugin simply finishes the
        // screen.
        assertEquals("", JsBridge.exec(activity.webView.getCordovaWebView(), "ClosePlugin", "start", "[\"x\"]"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackAPageThenFinishCloses() {
        CordovaWebViewActivity activity = open("{\"url\":\"https://oa.example.com/a\",\"title\":\"A\"}");
        ShadowWebView webView = shadowOf(activity.webView);
        webView.setCanGoBack(true);
        activity.backButton.performClick();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Once history runs out, the same back button finishes the activity instead.
        webView.setCanGoBack(false);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());

        // A message without a title still opens, and the finish button closes it directly.
        CordovaWebViewActivity other = open("{\"url\":\"https://oa.example.com/b\"}");
        other.finishButton.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void resultsAndPermissionAnswersReachThePluginThatAsked() {
        CordovaWebViewActivity activity = open("{\"url\":\"https://oa.example.com/a\"}");
        // The CordovaInterface is taken from the ClosePlugin instance, so both requests go through
        // the activity's own interface.
        CordovaInterface cordova = activity.webView.getCordovaWebView().getPluginManager().getPlugin("ClosePlugin").cordova;
        int[] seen = new int[2];
        CordovaPlugin asker = new CordovaPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                seen[0] = requestCode;
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                seen[1] = requestCode;
            }
        };
        Intent pick = new Intent(Intent.ACTION_PICK);
        // The plugin asks with request code 7; the activity's answer must find its way back to
        // this plugin with that code.
        cordova.startActivityForResult(asker, pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        cordova.requestPermission(asker, 9, Manifest.permission.CAMERA);
        // The code the activity really sent may differ from 9, so the answer is given with that
        // code, and the activity must map it back to 9.
        int asked = shadowOf(activity).getLastRequestedPermission().requestCode;
        // 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertArrayEquals(new int[]{7, 9}, seen);
    }

    @Test
    public void messageThatIsNotJsonStillOpensTheScreen() {
        // The screen still opens with an empty title instead of failing or finishing.
        CordovaWebViewActivity activity = open("not json");
        assertEquals("", activity.titleView.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
