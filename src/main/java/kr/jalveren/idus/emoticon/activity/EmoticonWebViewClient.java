/*
 * Handles WebView events for the main emoticon activity. Links the user follows load inside the
 * same WebView. SSL errors are passed to a shared dialog helper bound to the activity. Page start
 * and finish callbacks only keep the default behaviour.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

public final class EmoticonWebViewClient extends WebViewClient {
   final EmoticonFragMainActivity activity;
   Context context;

   public EmoticonWebViewClient(EmoticonFragMainActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The SslErrorHandler goes to the dialog helper together with the activity; this method does
      // not call proceed or cancel itself.
      AndroidUtils.showSslErrorDialog(activity, handler);
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Loading the URL into the same view and returning true keeps the navigation inside this
      // WebView.
      view.loadUrl(url);
      return true;
   }
}
