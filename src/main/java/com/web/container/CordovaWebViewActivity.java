/*
 * Shows a web page inside a Cordova WebView under a title bar with back and finish buttons. The
 * page is described by the JSON string in the "MESSAGE" extra, which the openwin plugin supplies,
 * and its "url" and "title" keys are read. onCreate configures the WebView settings, builds a
 * Cordova web view from the plugins and preferences in config.xml, installs the custom clients and
 * loads the url. The activity-result and permission callbacks forward to cordovaInterface, so
 * plugins such as IMRCameraPlugin get their answers; both rely on onCreate having created it
 * first.
 */
package com.web.container;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.bankoffs.emoa.R;

import webclient.CordovaWebChromeClient;
import webclient.CordovaWebViewClient;
import webclient.TitleBarListener;

import base.BaseActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * package: com.web.container
 * describe: 容器Activity
 *
 */
public class CordovaWebViewActivity extends BaseActivity {
    public String title;
    public String url;
    public TextView titleView;
    public ImageView backButton;
    public ImageView finishButton;
    public SystemWebView webView;
    /**
     * Raw JSON string taken from the "MESSAGE" extra; url and title are parsed out of it.
     */
    public String message;
    /**
     * Created in onCreate and kept so the result callbacks below can hand results to the plugin
     * that asked for them.
     */
    private CordovaInterfaceImpl cordovaInterface;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cordova_web_view);
        backButton = findViewById(R.id.wb_title_back);
        finishButton = findViewById(R.id.wb_title_finish);
        titleView = findViewById(R.id.wb_title_content);
        webView = findViewById(R.id.cordovaWebView);

        if (null != getIntent()) {
            //解析并拿到对应的参数数据
            message = getIntent().getStringExtra("MESSAGE");
            // A malformed message is caught and only printed, which leaves url and title unset; a
            // valid object that lacks a key yields "" from optString.
            try {
                JSONObject jsonObject = new JSONObject(message);
                url = jsonObject.optString("url");
                title = jsonObject.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        titleView.setText(title);
        webView.getSettings().setSupportZoom(true);
        // Fixes text at 100 percent, whatever zoom the settings above allow.
        webView.getSettings().setTextZoom(100);
        //设置缩放工具为不支持
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放比
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 数据库缓存路径
        webView.getSettings()
                .setDatabaseEnabled(true);
        // The WebView database is stored under the application's cache directory.
        String dir = this.getApplicationContext()
                .getCacheDir().getAbsolutePath();
        webView.getSettings()
                .setDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // ConfigXmlParser reads the app's Cordova config.xml; its plugin entries and preferences
        // are passed to init so JavaScript can reach those plugins.
        final ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        CordovaWebViewImpl cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        cordovaInterface = new CordovaInterfaceImpl(this);
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // The engine is read back through webView.getCordovaWebView(), so this depends on init
        // above having attached it.
        CordovaWebChromeClient webChromeClient = new CordovaWebChromeClient((SystemWebViewEngine) webView.getCordovaWebView().getEngine());
        CordovaWebViewClient webViewClient = new CordovaWebViewClient(this, ((SystemWebViewEngine) webView.getCordovaWebView().getEngine()));
        // Set after init so these clients are the ones in force when the page loads.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        // One TitleBarListener class serves both buttons; the int tells it which button was
        // pressed.
        backButton.setOnClickListener(new TitleBarListener(this, 0));
        finishButton.setOnClickListener(new TitleBarListener(this, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lets a plugin that started a screen through cordova.startActivityForResult, such as the
        // camera plugin, receive the result.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Passes permission answers to plugins that called cordova.requestPermission; the call
            // declares JSONException, which is caught and printed.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
