/*
 * WebViewClient for WebViewActivity. It shows a loading dialog when a page starts, if neither
 * dialog is showing, and posts removeLoadingTask to run 30 ms later. A finished page or an error
 * cancels that task, dismisses the dialog and clears the field. SSL errors are handed to a dialog
 * helper with the handler. Ordinary URLs load in the same view, while market, ".apk" and kakaoplus
 * URLs are turned into intents for other apps.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public final class WebPageClient extends WebViewClient {
   final WebViewActivity activity;
   Context context;

   public WebPageClient(WebViewActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      try {
         if(this.activity.loadingDialog != null) {
            this.activity.loadingHandler.removeCallbacks(this.activity.removeLoadingTask);
            this.activity.loadingDialog.dismiss();
            // Clearing the field lets the next onPageStarted show a fresh dialog.
            this.activity.loadingDialog = null;
         }

      } catch (Exception ignored) {
         ;
      }
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      if(this.activity.progressDialog == null && this.activity.loadingDialog == null) {
         this.activity.loadingDialog = AndroidUtils.showLoadingDialog(this.activity);
         // Delay is in milliseconds. The task runs unless onPageFinished or onReceivedError
         // removes it first.
         this.activity.loadingHandler.postDelayed(this.activity.removeLoadingTask, 30L);
      }

   }

   @Override
   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);

      try {
         if(this.activity.loadingDialog != null) {
            this.activity.loadingHandler.removeCallbacks(this.activity.removeLoadingTask);
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
         }

      } catch (Exception ignored) {
         ;
      }
   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      AndroidUtils.showSslErrorDialog(this.activity, handler);
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true tells the WebView not to load the URL itself. Even ordinary URLs are loaded
      // explicitly through view.loadUrl and still return true.
      boolean handled = true;
      if(url != null && !"".equals(url)) {
         if(DebugLog.enabled) {
            DebugLog.log("shouldOverrideUrlLoading 1", url);
         }

         if(!url.contains("market://") && !url.endsWith(".apk") && !url.contains("kakaoplus://")) {
            view.loadUrl(url);
         } else {
            try {
               Intent intent = null;

               try {
                  if(DebugLog.enabled) {
                     DebugLog.log("shouldOverrideUrlLoading 2", url);
                  }

                  // If parsing fails, intent stays null. A later use then throws, the outer catch
                  // logs it, and the method returns true.
                  intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                  if(DebugLog.enabled) {
                     DebugLog.log("get Scheme ==>", intent.getScheme());
                  }

                  if(DebugLog.enabled) {
                     DebugLog.log("get Scheme ==>", intent.getDataString());
                  }
               } catch (URISyntaxException e) {
                  if(DebugLog.enabled) {
                     DebugLog.log("Browser", "Bad URI " + url + ":" + e.getMessage());
                  }
               }

               if(url.startsWith("intent")) {
                  // This package is launched with CATEGORY_BROWSABLE and no component or selector,
                  // so only activities that accept browsable intents can match. Every outcome here
                  // returns true.
                  if(url.contains("com.ahnlab.v3mobileplus")) {
                     try {
                        Intent launchIntent = Intent.parseUri(url, 0);
                        launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        launchIntent.setComponent(null);
                        launchIntent.setSelector(null);
                        view.getContext().startActivity(launchIntent);
                        return handled;
                     } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return handled;
                     } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return handled;
                     }
                  }

                  // Target app not installed: open its market page instead
                  if(this.activity.getPackageManager().resolveActivity(intent, 0) == null) {
                     String packageName = intent.getPackage();
                     if(packageName != null) {
                        Uri marketUri = Uri.parse("market://search?q=pname:" + packageName);
                        Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
                        this.activity.startActivity(marketIntent);
                        return handled;
                     }
                  }
               }

               try {
                  Uri dataUri = Uri.parse(intent.getDataString());
                  Intent viewIntent = new Intent("android.intent.action.VIEW", dataUri);
                  this.activity.startActivity(viewIntent);
               } catch (ActivityNotFoundException e) {
                  if(DebugLog.enabled) {
                     DebugLog.logException(e);
                  }

                  // No app can handle the URI, so false is returned and the WebView tries to load
                  // it itself.
                  handled = false;
               }
            } catch (Exception e) {
               if(DebugLog.enabled) {
                  DebugLog.logException(e);
               }
            }
         }
      }

      return handled;
   }
}
