/*
 * Robolectric tests that start CordovaAppActivity and check what reaches the screen and the web
 * view. They cover the title and URL extras, the plugin manager's bridge and navigation answers
 * for the loaded address, the back and close buttons, and the BackgroundColor preference. Each
 * activity is built with setup(), which runs create, start and resume, so the page has already
 * been loaded when the assertions run.
 */
package com.em.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bankoffs.emoa.R;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CordovaAppActivityTest {

    /**
     * Takes any caller intent (with or without its own action or data), points it at the activity
     * and adds a fixed url and title, so every test starts from the same page.
     */
    private static CordovaAppActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CordovaAppActivity.class);
        intent.putExtra("url", "https://oa.example.com/home").putExtra("title", "首页");
        return Robolectric.buildActivity(CordovaAppActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleAndLoadsUrl() {
        CordovaAppActivity activity = open(new Intent());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
        // getLastLoadedUrl reports the address last passed to loadUrl, so this shows the url extra
        // went straight to the web view.
        assertEquals("https://oa.example.com/home", shadowOf(activity.systemWebView).getLastLoadedUrl());
        PluginManager plugins = activity.systemWebView.getCordovaWebView().getPluginManager();
        assertTrue(plugins.shouldAllowBridgeAccess("https://oa.example.com/home"));
        assertTrue(plugins.shouldAllowNavigation("https://oa.example.com/home/2"));
    }

    @Test
    public void withoutExtrasLoadsTheStartPage() {
        CordovaAppActivity activity = Robolectric.buildActivity(CordovaAppActivity.class).setup().get();
        // With no intent extras at all, the activity falls back to the local start page.
        assertEquals("https://localhost/index.html", shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackAPageAndCloseFinishes() {
        CordovaAppActivity activity = open(new Intent());
        ShadowWebView webView = shadowOf(activity.systemWebView);
        // Claiming history makes the back click take its go-back branch, which goGoBack counts and
        // which must not finish the screen.
        webView.setCanGoBack(true);
        activity.findViewById(R.id.imageView_back).performClick();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.imageView_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundColorPreferenceColoursTheWebView() {
        CordovaAppActivity activity = open(new Intent());
        // The preferences object is read by reflection from the activity's field named
        // preferences, so the change lands in the instance the activity itself reads.
        CordovaPreferences preferences = ReflectionHelpers.getField(activity, "preferences");
        preferences.set("BackgroundColor", 0xFF336699);
        // The preference is set after setup, so createViews is run again to make the activity
        // apply it to the web view.
        activity.createViews();
        assertEquals(0xFF336699, shadowOf(activity.systemWebView).getBackgroundColor());
    }
}
