/*
 * Shows a fixed web page in a WebView, with a back button bound through ButterKnife that runs
 * didTapButton before closing the screen.
 */
package com.jalvarex.pinpalsdating;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.Activities.BaseActivity;

public class WebViewPage extends BaseActivity {

    @BindView(R.id.btnBack)
    View btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);

        ButterKnife.bind(this);

        WebView aboutWebView = (WebView) findViewById(R.id.aboutWebView);
        // With no WebViewClient set, a tapped link is handed to whatever app the system chooses
        // instead of loading here.
        aboutWebView.loadUrl("http://app-server.example");
    }

    @Override
    @OnClick(R.id.btnBack)
    public void onClick(View view) {
        didTapButton(view);
        onBackPressed();
    }
}
