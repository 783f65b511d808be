/*
 * Shows a Cordova web page inside a custom layout that has a title bar and close and back buttons.
 * The caller passes url and title in the intent extras. Cordova's loadUrl initializes the web view
 * through the overridden makeWebView and createViews, which bind it to the layout's own web view
 * instead of the default full-screen one. The layout must therefore be set before loadUrl runs.
 */
package com.em.mobileoa;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bankoffs.emoa.R;

import listener.NavigationClickListener;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaAppActivity extends CordovaActivity {

    public SystemWebView systemWebView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede loadUrl, because makeWebView looks up the web view inside this layout.
        setContentView(R.layout.activity_ryb_layout);
        TextView textViewTitle = findViewById(R.id.textView_title);
        ImageView imageViewClose = findViewById(R.id.imageView_close);
        // The listener gets this activity and an action code: 0 for the close button, 1 for the
        // back button.
        imageViewClose.setOnClickListener(new NavigationClickListener(this, 0));
        ImageView imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(new NavigationClickListener(this, 1));

        Bundle bundle = getIntent().getExtras();
        // Even when started in the background, the page still loads below.
        if ((bundle != null) && (bundle.getBoolean("cdvStartInBackground", false))) {
            moveTaskToBack(true);
        }
        // Without extras the page is config.xml's start page and the title stays empty.
        String url = bundle != null ? bundle.getString("url") : launchUrl;
        // If extras exist but lack "url", url is null and that null is passed to loadUrl.
        String title = bundle != null ? bundle.getString("title") : null;
        textViewTitle.setText(title);

        loadUrl(url);
    }

    @Override
    public final CordovaWebView makeWebView() {
        // The view is kept in a public field so other code can reach the engine's web view
        // directly.
        systemWebView = findViewById(R.id.cordovaWebView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
    }

    /**
     * This replaces the default setup, which would make the web view the whole content view and
     * discard the custom layout.
     */
    @Override
    public final void createViews() {

        // The color is applied only when config.xml defines the preference, so the Color.BLACK
        // fallback never takes effect here.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

}
