/*
 * Shows a full-screen WebView with a close icon laid over its top-left corner, loading the URL and
 * optional headers from the intent extras. A loading dialog appears at each page start and is
 * hidden when the page finishes. A page whose URL contains "thankyou" closes the activity after
 * 3000 ms. Closing by back key, icon or timer notifies Unity through MainActivity.CallBackToUnity.
 */
package com.lanrolix.androidnativeplugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

public class WebViewActivity extends Activity {

    private WebView webView;
    /**
     * Back key, close icon and delayed handler can all reach onBackPressed; this flag lets the
     * Unity callback and finish happen only once.
     */
    public boolean IsBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden before the URL check, so the dialog also closes on pages that stay open.
                MyPreloader.Hide();
                if(url.contains("thankyou")){
                    // A Handler made this way binds to the current thread's looper, the UI thread
                    // in this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MyPreloader.Show(WebViewActivity.this, "Loading...");
            }
        });

        ImageView imageView = new ImageView(this);
        // FrameLayout draws children in the order added, so the icon added after the WebView sits
        // on top, inset 10 px from the left and top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,10,0,0);
        imageView.setLayoutParams(params);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(webView);
        frameLayout.addView(imageView);
        setContentView(frameLayout);

        // MainActivity always puts "URL"; without any extras, getExtras returns null and this line
        // would throw.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("URL");
        if (bundle.containsKey("HEADER")) {
            HashMap<String, String> headerMap = (HashMap) bundle.getSerializable("HEADER");
            webView.loadUrl(url, headerMap);
        } else {
            webView.loadUrl(url);
        }
    }


    @Override
    public void onBackPressed() {
        if (!IsBack) {
            IsBack = true;

            // Dismisses a dialog still showing from an unfinished page load before the activity
            // closes.
            MyPreloader.Hide();
            MainActivity.CallBackToUnity();
            super.onBackPressed();
        }
    }
}
