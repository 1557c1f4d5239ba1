/*
 * Shows the page of the "url" extra in a WebView; an address without a scheme opens as http.
 */
package com.peltador.view.details;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltador.R;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        String url = getUrl();
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    /**
     * La direccion de la pagina a mostrar.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
