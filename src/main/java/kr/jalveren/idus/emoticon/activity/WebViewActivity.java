/*
 * Shows a titled web page in a ZalnoBexJavaScriptWebView. initData reads the URL, TITLE and
 * optional BACK extras, sets the title and attaches a WebPageClient. The page itself loads on the
 * first window focus change. The back key first walks the page history unless BACK was "true", and
 * a click tagged "close" ends the activity.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.ZalnoBexJavaScriptWebView;

public class WebViewActivity extends BaseActivity {

    private ZalnoBexJavaScriptWebView webView;

    private String url;

    private boolean loaded;

    private boolean backEnabled;


    @Override
    protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The intent must carry extras; a null bundle throws on the first read.
        Bundle bundle = getIntent().getExtras();

        url = bundle.getString("URL");
        if (DebugLog.enabled) {
            DebugLog.log(this, "url " + url);
        }

        String title = bundle.getString("TITLE");
        if (bundle.containsKey("BACK")) {
            // parseBoolean gives true only for "true" in any letter case; any other text, or a
            // non-string value read as null, gives false.
            backEnabled = Boolean.parseBoolean(bundle.getString("BACK"));
        } else {
            backEnabled = false;
        }


        TextView txtTitle = (TextView) findViewById(R.id.webviewTitle_txt_title);
        txtTitle.setText(title);

        webView = (ZalnoBexJavaScriptWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebPageClient(this, this));

        // Reset so onWindowFocusChanged loads url on its first call.
        loaded = false;
    }

    @Override
    protected final void onUnhandledClick(View v) {
        super.onUnhandledClick(v);
        
        if (AndroidUtils.isViewTagEqual(v, "close")) {
            this.finish();
        } 
    }

    @Override
    public final void setListener(ViewHandler viewHandler) {
        super.setListener(viewHandler);
    }

    @Override
    protected final void onStartWork() {
        super.onStartWork();
    }
    
    @Override
    protected final void onResumeWork() {
        super.onResumeWork();
    }
    
    @Override
    protected final void onPauseWork() {
        super.onPauseWork();
    }
    
    @Override
    protected final void onStopWork() {
        super.onStopWork();
    }
    
    @Override
    protected final void onDestroyWork() {
        super.onDestroyWork();
    }

    @Override
    protected final void onBindViews() {
        super.onBindViews();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected final View getContentView() {
        return super.getContentView();
    }

    @Override
    public final void removeLoading() {
        super.removeLoading();
    }



    @Override
    public void onBackPressed() {
        // Example: with BACK absent and two pages visited, the first press returns to the earlier
        // page and the next closes the screen.
        if (!backEnabled) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 처음 포커스를 받을 때 한 번만 페이지를 불러옴
        if (!loaded) {
            loaded = true;
            webView.loadPage(url);
        }
    }
}
