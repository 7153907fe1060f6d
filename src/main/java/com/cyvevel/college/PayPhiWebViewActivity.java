package com.cyvevel.college;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the gateway's payment page from the "url" extra. When the page reaches the return URL
 * that PayActivity sends with the sale request, the activity finishes with RESULT_OK and the
 * "status" extra: "success" when the return URL's responseCode is a success code, "failed"
 * otherwise. Leaving with back gives RESULT_CANCELED.
 */
public class PayPhiWebViewActivity extends AppCompatActivity {


    private WebView webView;
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        setContentView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkReturnUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A form posted to the return URL reaches only this callback.
                if (checkReturnUrl(url)) {
                    view.stopLoading();
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Finishes with the gateway's result when the URL is the return URL; returns whether it was.
     */
    private boolean checkReturnUrl(String url) {
        if (url == null || !url.startsWith(PayActivity.PHI_RETURN_URL)) {
            return false;
        }
        if (!isFinished) {
            isFinished = true;
            String responseCode = Uri.parse(url).getQueryParameter("responseCode");
            boolean success = "0000".equals(responseCode) || "000".equals(responseCode);
            Intent result = new Intent();
            result.putExtra("status", success ? "success" : "failed");
            setResult(RESULT_OK, result);
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
