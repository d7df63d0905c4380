package kr.zalnobex.me.commonlib.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that runs the JavaScript of the pages it loads.
 */
public class ZalnoBexJavaScriptWebView extends WebView {

	public ZalnoBexJavaScriptWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void loadPage(String url) {
		getSettings().setJavaScriptEnabled(true);
		loadUrl(url);
	}
}
