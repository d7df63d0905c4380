/*
 * Static helpers for the emoticon screens, covering database access, image loading, sharing, HTTP
 * calls, notifications, loading dialogs, platform checks and JSON reads. Every database helper
 * opens a fresh adapter from EmoticonDatabaseHelper and runs its work in one transaction. That
 * transaction is ended in a finally block before the adapter is closed, and exceptions are only
 * logged (when DebugLog.enabled), so callers get null, an empty string or a partly built object
 * instead. Both image-loading entry points go through loadEmoticonData, which hands context, URL
 * and item to ImageRecordQueryTask and lets a callback object finish the work. Sharing either
 * sends through the link service or posts a ShareImageRunnable to the UI thread of an Activity
 * context.
 */
package kr.jalveren.idus.emoticon.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.activity.BaseActivity;
import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.activity.EmoticonApplication;
import kr.jalveren.idus.emoticon.activity.EmoticonQuickPermissionActivity;
import kr.jalveren.idus.emoticon.constants.ImageConfig;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.data.ResultCallback;
import kr.zalnobex.me.commonlib.android.db.Callback;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; the only state these methods touch is the database, preferences, the network and
 * the BaseActivity or Context passed in.
 */
public final class EmoticonUtil {
    /**
     * Mutates and returns the same Intent, adding flags only when addTaskFlags is true. API 21+
     * gets MULTIPLE_TASK plus NEW_DOCUMENT, so the target opens as its own document task; older
     * levels get MULTIPLE_TASK plus NEW_TASK. The catch only rethrows, so any exception still
     * reaches the caller. The SuppressLint covers NEW_DOCUMENT, which only exists from API 21.
     */
    @SuppressLint("InlinedApi")
    public static Intent addShareFlags(Intent intent, boolean addTaskFlags) {
        try {
            if (isLollipopOrLater()) {
                if (DebugLog.enabled) {
                    DebugLog.log("intShareImage Build VERSION " + android.os.Build.VERSION.SDK_INT, "isLollipop true");
                }
                if (addTaskFlags) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
            } else {
                if (DebugLog.enabled) {
                    DebugLog.log("intShareImage Build VERSION " + android.os.Build.VERSION.SDK_INT, "isLollipop false");
                }
                if (addTaskFlags) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            return intent;
        } catch (Exception e) {
            throw e;
        }
    }

    public static String buildCachedImagePath(Context context, String url) {
        String dir = context.getApplicationContext().getFilesDir() + ImageConfig.IMAGE_DIR_PATH;
        String[] parts = url.split("/");
        return dir + (parts[parts.length - 3] + "_" + parts[parts.length - 2] + "_" + parts[parts.length - 1]);
    }

    /**
     * Returns one random IMAGE_TABLE row with a non-empty uuid as the text img_url,uuid. Returns
     * an empty string when no such row exists or the query fails. Because the two values are
     * joined by a comma, a reader must take the uuid from after the last comma.
     */
    public static String getRandomImageInfo(CommonActivity commonActivity) {
        String result = "";
        DbAdapter adapter = null;
        try {
            // Each call builds its own helper and adapter, so nothing is shared between calls and
            // the adapter is closed before returning.
            adapter = new EmoticonDatabaseHelper(commonActivity).openDefault();
            adapter.getDatabase().beginTransaction();
            ArrayList rows = adapter.rawQuery("SELECT * FROM IMAGE_TABLE WHERE uuid != '' ORDER BY RANDOM() LIMIT 1 ", EmoticonFieldNames.imageKeys);
            if (rows.size() > 0) {
                HashMap hashMap = (HashMap) rows.get(0);
                result = ((String) hashMap.get("img_url")) + "," + ((String) hashMap.get("uuid"));
            } else {
                result = "";
            }
            // The transaction is marked successful only after the row has been read;
            // endTransaction in the finally block commits, or rolls back if anything above threw.
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        // Closing sits outside the transaction block and its failure is only logged, so the result
        // already computed is still returned.
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * Returns the value as text, or an empty string when the key is absent or reading fails.
     * getString also converts numbers and booleans to text. A null json throws inside the try and
     * so also yields an empty string.
     */
    public static String getJsonString(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getString(key);
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        }
        return "";
    }

    /**
     * Caches an item's detail JSON in TEMP3_TABLE. It parses the JSON into EmoticonItemInfo (100
     * is passed in and also stored in DummyField1), deletes any earlier row with the same uuid so
     * each uuid is stored once, then inserts the raw JSON with the joined image list. If the uuid
     * also appears in FAV_TABLE, the returned object is marked as a favourite. On any exception
     * the transaction rolls back and the method returns what was built so far, which is null if
     * parsing failed.
     */
    public static EmoticonItemInfo insertTempEmoticon(Context context, JSONObject json) {
        EmoticonItemInfo emoticonItemInfo = null;
        DbAdapter adapter = null;
        try {
            Calendar calendar = Calendar.getInstance();
            adapter = new EmoticonDatabaseHelper(context).openDefault();
            adapter.getDatabase().beginTransaction();
            emoticonItemInfo = new EmoticonItemInfo(json, 100);
            // The uuid is quoted into the where clause with single quotes doubled, so ab'c becomes
            // 'ab''c'. String.valueOf turns a null uuid into the text null rather than throwing.
            adapter.delete("TEMP3_TABLE", "uuid='" + String.valueOf(emoticonItemInfo.getUuid()).replace("'", "''") + "'");
            HashMap hashMap = new HashMap();
            hashMap.put("uuid", emoticonItemInfo.getUuid());
            hashMap.put("created", "" + emoticonItemInfo.getCreated());
            hashMap.put("emo_country_code", emoticonItemInfo.getCountryCode());
            hashMap.put("fav_index", "0");
            hashMap.put("req_url", "");
            hashMap.put("main_img", emoticonItemInfo.getMainImage());
            hashMap.put("title", emoticonItemInfo.getTitle());
            hashMap.put("description", emoticonItemInfo.getDescription());
            hashMap.put("contents", json.toString());
            hashMap.put("filepath", "");
            hashMap.put("DummyField1", "100");
            // An item with a null or empty image array stores an empty string instead of calling
            // getImagesJoined.
            hashMap.put("DummyField2", (emoticonItemInfo.getImages() == null || emoticonItemInfo.getImages().length <= 0) ? "" : emoticonItemInfo.getImagesJoined());
            // Stores the time this row was cached, as epoch milliseconds taken from the Calendar
            // created when the method started.
            hashMap.put("DummyField3", "" + calendar.getTimeInMillis());
            adapter.insert("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, hashMap);
            // The favourite lookup runs inside the same transaction as the insert, using the same
            // quote-doubling for the uuid.
            if (adapter.query("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + String.valueOf(emoticonItemInfo.getUuid()).replace("'", "''") + "'").size() > 0) {
                emoticonItemInfo.markFavorite();
            }
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
        return emoticonItemInfo;
    }

    /**
     * Shows the quick-menu permission notification under the fixed id 21314. Cancelling that id
     * first removes any earlier copy, so at most one is visible. Tapping it opens
     * EmoticonQuickPermissionActivity; REORDER_TO_FRONT brings an existing instance forward
     * instead of stacking a new one.
     */
    public static void showQuickMenuNotification(Context context) {
        Intent intent = new Intent(context, EmoticonQuickPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; request code 0 means each call
        // targets the same PendingIntent slot for this activity Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The literal notification is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        notificationManager.cancel(21314);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(context.getResources().getString(R.string.quickMenuNotiTitle));
        style.bigText(context.getResources().getString(R.string.quickMenuNotiMsg));
        style.setBuilder(builder);
        builder.setStyle(style);
        builder.setContentTitle(context.getResources().getString(R.string.quickMenuNotiTitle));
        builder.setContentText(context.getResources().getString(R.string.quickMenuNotiMsg));
        builder.setSmallIcon(R.drawable.icon_notification_small);
        // The ticker joins title and message with a newline, while the expanded big-text style
        // shows them separately.
        builder.setTicker(context.getResources().getString(R.string.quickMenuNotiTitle) + "\n" + context.getResources().getString(R.string.quickMenuNotiMsg));
        builder.setContentIntent(pendingIntent);
        // DEFAULT_ALL applies the system default sound, vibration and lights to this notification.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationManager.notify(21314, builder.build());
    }

    /**
     * Returns at once; ImageRecordQueryTask looks up the image record and CachedImageCallback then
     * works with the view wrapper, item and URL it was given.
     */
    public static void loadEmoticonImage(Context context, ImageViewAware imageViewAware, String imageUrl, EmoticonItemInfo emoticonItemInfo) {
        loadEmoticonData(context, imageUrl, emoticonItemInfo, new CachedImageCallback(imageViewAware, emoticonItemInfo, imageUrl, context));
    }

    /**
     * The task receives a single Object array and must read its elements in this order: context,
     * URL, bitmap, item.
     */
    public static void saveEmoticonBitmap(Context context, String imageUrl, Bitmap bitmap, EmoticonItemInfo emoticonItemInfo) {
        new EmoticonImageSaveTask().execute(new Object[]{context, imageUrl, bitmap, emoticonItemInfo});
    }

    /**
     * Uses the link service only when packageName equals the package checked below and
     * useKakaoLink is true; it then sends the image URL as template argument image_url_0. Every
     * other combination, including a null packageName, runs the Intent-based share on the UI
     * thread. A link send that throws is logged and is not retried as an Intent share.
     */
    public static void shareEmoticon(Context context, String packageName, Object shareContent, boolean addTaskFlags, String imageUrl, boolean useKakaoLink, boolean isLaunchLine) {
        if (packageName == null || !"com.kakao.talk".equals(packageName)) {
            runShareOnUiThread(context, packageName, shareContent, addTaskFlags, isLaunchLine);
            return;
        }
        try {
            if (DebugLog.enabled) {
                DebugLog.log("intShareImage ", "isKakaoLink " + useKakaoLink);
            }
            if (useKakaoLink) {
                try {
                    HashMap hashMap = new HashMap();
                    hashMap.put("image_url_0", imageUrl);
                    // Results of the send go to KakaoLinkCallback; only exceptions thrown by the
                    // call itself reach the catch below, which returns without sharing.
                    KakaoLinkService.getInstance().sendCustom(context, "YOUR_KAKAO_TEMPLATE_ID", hashMap, new KakaoLinkCallback());
                    return;
                } catch (Exception e) {
                    if (DebugLog.enabled) {
                        DebugLog.logException(e);
                    }
                    return;
                }
            }
            // Reached only when the package matched but useKakaoLink is false.
            runShareOnUiThread(context, packageName, shareContent, addTaskFlags, isLaunchLine);
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Casts the context to Activity, so shareEmoticon callers must pass an Activity or get a
     * ClassCastException. In the matching-package path that exception is caught and logged;
     * otherwise it reaches the caller.
     */
    private static void runShareOnUiThread(Context context, String packageName, Object shareContent, boolean addTaskFlags, boolean isLaunchLine) {
        ((Activity) context).runOnUiThread(new ShareImageRunnable(shareContent, packageName, addTaskFlags, context, isLaunchLine));
    }

    /**
     * SDK_INT greater than 20 means API 21 or later.
     */
    public static boolean isLollipopOrLater() {
        return android.os.Build.VERSION.SDK_INT > 20;
    }

    /**
     * Sends one event hit through the tracker kept by EmoticonApplication. If the application
     * object is not that class, the ClassCastException is caught and the event is dropped.
     */
    public static void sendAnalyticsEvent(Context context, String category, String action, String label) {
        try {
            if (DebugLog.enabled) {
                DebugLog.log("EmoticonCommonUtil sendGoogleAnalytics", "category " + category + ", action " + action + ", label " + label);
            }
            ((EmoticonApplication) context.getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Shared entry for both image-loading paths. ImageRecordQueryTask reads context, URL and item
     * in this array order and reports a string map to the callback.
     */
    private static void loadEmoticonData(Context context, String imageUrl, EmoticonItemInfo emoticonItemInfo, ResultCallback<HashMap<String, String>> resultCallback) {
        new ImageRecordQueryTask(resultCallback).execute(new Object[]{context, imageUrl, emoticonItemInfo});
    }

    /**
     * Starts an asynchronous GET with 30-second overall, connect and response timeouts.
     * JsonCallbackHandler gets the main looper, so callback results arrive on the main thread. The
     * context must be a CommonActivity because of the cast.
     */
    public static void sendHttpRequest(Context context, String url, Callback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.setConnectTimeout(30000);
        client.setResponseTimeout(30000);
        client.get(context, url, new JsonCallbackHandler(((CommonActivity) context).getMainLooper(), callback));
    }

    /**
     * Keeps at most one loading dialog per activity, since a non-null loadingDialog means one is
     * already showing. When a new dialog opens, the activity's removeLoadingTask is scheduled to
     * run 40 seconds later.
     */
    public static void showProgressDialog(BaseActivity baseActivity) {
        if (baseActivity.loadingDialog == null) {
            baseActivity.loadingDialog = AndroidUtils.showLoadingDialog(baseActivity);
            baseActivity.loadingHandler.postDelayed(baseActivity.removeLoadingTask, 40000);
        }
    }

    /**
     * Cancels the pending 40-second task before dismissing, then clears the field so the next
     * showProgressDialog can open a new dialog. If dismiss throws, the exception is logged and
     * loadingDialog stays set, which blocks new dialogs until a later hide succeeds.
     */
    public static void hideProgressDialog(BaseActivity baseActivity) {
        try {
            if (baseActivity.loadingDialog != null) {
                baseActivity.loadingHandler.removeCallbacks(baseActivity.removeLoadingTask);
                baseActivity.loadingDialog.dismiss();
                baseActivity.loadingDialog = null;
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Same lookup as loadEmoticonImage, but CacheCheckCallback works with a plain ImageView and
     * reports a Boolean to resultCallback.
     */
    public static void loadEmoticonImageWithCallback(CommonActivity commonActivity, ImageView imageView, String imageUrl, EmoticonItemInfo emoticonItemInfo, ResultCallback<Boolean> resultCallback) {
        loadEmoticonData(commonActivity, imageUrl, emoticonItemInfo, new CacheCheckCallback(imageView, emoticonItemInfo, commonActivity, resultCallback, imageUrl));
    }

    /**
     * Both loaders pass the item key as the only task argument; this one runs
     * ItemDetailContextTask with any Context, while loadEmoticonInfoAsync needs a CommonActivity
     * and runs ItemDetailQueryTask.
     */
    public static void loadEmoticonInfo(Context context, String itemKey, TypedCallback<EmoticonItemInfo> typedCallback) {
        new ItemDetailContextTask(context, typedCallback).execute(new String[]{itemKey});
    }

    public static void loadEmoticonInfoAsync(CommonActivity commonActivity, String itemKey, TypedCallback<EmoticonItemInfo> typedCallback) {
        new ItemDetailQueryTask(commonActivity, typedCallback).execute(new String[]{itemKey});
    }

    /**
     * Shares headText and tailText, separated by a blank line, as plain text. An empty keyword, or
     * no activity handling ACTION_SEND, opens an unrestricted chooser and returns false. Otherwise
     * the Intent is pinned to the first activity whose lower-cased package or class name contains
     * the keyword, and the chooser opens only on a match, returning true. For example, keyword
     * chat matches com.example.chat; a keyword with capitals never matches.
     */
    public static boolean shareText(Context context, String chooserTitle, String packageKeyword, String headText, String tailText) {
        boolean shared = false;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", headText + "\n\n" + tailText);
        // setFlags replaces any existing flags; NEW_TASK is added only on API 21+.
        if (android.os.Build.VERSION.SDK_INT > 20) {
            if (DebugLog.enabled) {
                DebugLog.log("initShareIntentFile", "Build.VERSION.SDK_INT " + android.os.Build.VERSION.SDK_INT);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Flags of 0 return every activity that handles the SEND Intent, in the order the package
        // manager reports them.
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        if ("".equals(packageKeyword) || queryIntentActivities.isEmpty()) {
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } else {
            boolean found = false;
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                // The break means the first matching activity in that order wins, even if later
                // ones match too.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(packageKeyword) || resolveInfo.activityInfo.name.toLowerCase().contains(packageKeyword)) {
                    intent.setPackage(resolveInfo.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            shared = found;
            if (shared) {
                context.startActivity(Intent.createChooser(intent, chooserTitle));
                shared = found;
            }
        }
        return shared;
    }

    /**
     * Returns every FAV_TABLE row ordered by fav_index descending, or null rather than an empty
     * list if opening or querying fails.
     */
    public static ArrayList<HashMap<String, String>> getFavoriteList(Context context) {
        ArrayList<HashMap<String, String>> arrayList = null;
        DbAdapter adapter = null;
        try {
            adapter = new EmoticonDatabaseHelper(context).openDefault();
            adapter.getDatabase().beginTransaction();
            arrayList = adapter.query("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "fav_index DESC", "");
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Registers the push token with a blocking POST. SyncHttpClient runs on the calling thread,
     * which waits until the response arrives or the 50-second timeout ends. It sends the token,
     * the device uuid, platform A, language, device model and app version name;
     * RegisterGcmResponseHandler receives the response.
     */
    public static void registerPush(Context context, String token) {
        AsyncHttpClient client = new SyncHttpClient();
        client.setTimeout(50000);
        client.setConnectTimeout(50000);
        client.setResponseTimeout(50000);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        requestParams.put("uuid", AndroidUtils.getDeviceUuid(context));
        requestParams.put("platform", "A");
        // The country field carries the default locale's language code, such as ko, not a region
        // code.
        requestParams.put("country", Locale.getDefault().getLanguage());
        requestParams.put("devicename", android.os.Build.MODEL);
        requestParams.put("appversion", AndroidUtils.getAppVersionName(context));
        if (DebugLog.enabled) {
            DebugLog.log("registorGcm params", requestParams.toString());
        }
        client.post(context, "http://push-server.example/index.php/push/add", requestParams, new RegisterGcmResponseHandler());
    }

    /**
     * Like getJsonString, but only JSONException is caught, so a null json throws
     * NullPointerException to the caller.
     */
    public static String optJsonString(JSONObject json, String key) {
        String value = "";
        if (json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
        return value;
    }

    /**
     * Reads TIME_TABLE in descending fav_index order, passing uuid and 10 to queryWithGroup;
     * returns null on failure. getRecentTimeItems50 instead passes 50 to queryWithLimit with no
     * uuid argument.
     */
    public static ArrayList<HashMap<String, String>> getRecentTimeItems(Context context) {
        ArrayList<HashMap<String, String>> arrayList = null;
        DbAdapter adapter = null;
        try {
            adapter = new EmoticonDatabaseHelper(context).openDefault();
            adapter.getDatabase().beginTransaction();
            arrayList = adapter.queryWithGroup("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, "fav_index DESC", "", "uuid", "10");
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Only the package side is lower-cased, so the keyword must already be lower case to match. An
     * empty keyword returns false without scanning; otherwise the method returns true at the first
     * installed package containing the keyword.
     */
    public static boolean isPackageInstalled(Context context, String packageKeyword) {
        if (!"".equals(packageKeyword)) {
            for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
                if (packageInfo.applicationInfo.packageName.toLowerCase().contains(packageKeyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records that an image was just used, using a CommonActivity as the context. The new
     * fav_index is one more than the current highest, zero-padded to six digits; a top row of
     * 000041 gives 000042, and an empty table starts at 000000. Any earlier row with the same
     * image URL is deleted first, so each image appears once and moves to the top.
     */
    public static void insertTimeRecordFromActivity(CommonActivity commonActivity, EmoticonItemInfo emoticonItemInfo, String imageUrl) {
        DbAdapter adapter = null;
        try {
            adapter = new EmoticonDatabaseHelper(commonActivity).openDefault();
            adapter.getDatabase().beginTransaction();
            ArrayList rows = adapter.query("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, "fav_index DESC", "");
            // The highest index is read before the delete, so re-using the newest image still
            // advances the counter. A stored fav_index that is not a number makes parseInt throw,
            // which rolls the insert back.
            int nextIndex = rows.size() > 0 ? Integer.parseInt((String) ((HashMap) rows.get(0)).get("fav_index")) + 1 : 0;
            // The URL is quoted with single quotes doubled; the same URL is stored as both req_url
            // and main_img.
            adapter.delete("TIME_TABLE", "main_img='" + String.valueOf(imageUrl).replace("'", "''") + "'");
            HashMap hashMap = new HashMap();
            hashMap.put("uuid", emoticonItemInfo.getUuid());
            hashMap.put("created", "" + emoticonItemInfo.getCreated());
            hashMap.put("emo_country_code", emoticonItemInfo.getCountryCode());
            hashMap.put("fav_index", String.format("%06d", new Object[]{Integer.valueOf(nextIndex)}));
            hashMap.put("req_url", imageUrl);
            hashMap.put("main_img", imageUrl);
            hashMap.put("title", emoticonItemInfo.getTitle());
            hashMap.put("description", emoticonItemInfo.getDescription());
            hashMap.put("filepath", "");
            hashMap.put("DummyField1", "");
            hashMap.put("DummyField2", "");
            hashMap.put("DummyField3", "");
            if (DebugLog.enabled) {
                DebugLog.log("insertTimeData", hashMap.toString());
            }
            adapter.insert("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, hashMap);
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Returns up to 50 TIME_TABLE rows with the highest fav_index first and no uuid grouping, or
     * null on failure.
     */
    public static ArrayList<HashMap<String, String>> getRecentTimeItems50(Context context) {
        ArrayList<HashMap<String, String>> arrayList = null;
        DbAdapter adapter = null;
        try {
            adapter = new EmoticonDatabaseHelper(context).openDefault();
            adapter.getDatabase().beginTransaction();
            arrayList = adapter.queryWithLimit("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, "fav_index DESC", "", "50");
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Same steps as insertTimeRecordFromActivity but accepts any Context: read the top index,
     * delete rows with the same main_img, then insert with the next padded index.
     */
    public static void insertTimeRecord(Context context, EmoticonItemInfo emoticonItemInfo, String imageUrl) {
        DbAdapter adapter = null;
        try {
            adapter = new EmoticonDatabaseHelper(context).openDefault();
            adapter.getDatabase().beginTransaction();
            ArrayList rows = adapter.query("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, "fav_index DESC", "");
            int nextIndex = rows.size() > 0 ? Integer.parseInt((String) ((HashMap) rows.get(0)).get("fav_index")) + 1 : 0;
            adapter.delete("TIME_TABLE", "main_img='" + String.valueOf(imageUrl).replace("'", "''") + "'");
            HashMap hashMap = new HashMap();
            hashMap.put("uuid", emoticonItemInfo.getUuid());
            hashMap.put("created", "" + emoticonItemInfo.getCreated());
            hashMap.put("emo_country_code", emoticonItemInfo.getCountryCode());
            hashMap.put("fav_index", String.format("%06d", new Object[]{Integer.valueOf(nextIndex)}));
            hashMap.put("req_url", imageUrl);
            hashMap.put("main_img", imageUrl);
            hashMap.put("title", emoticonItemInfo.getTitle());
            hashMap.put("description", emoticonItemInfo.getDescription());
            hashMap.put("filepath", "");
            hashMap.put("DummyField1", "");
            hashMap.put("DummyField2", "");
            hashMap.put("DummyField3", "");
            if (DebugLog.enabled) {
                DebugLog.log("insertTimeData", hashMap.toString());
            }
            adapter.insert("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, hashMap);
            adapter.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        } finally {
            if (adapter != null) {
                adapter.getDatabase().endTransaction();
            }
        }
        if (adapter != null) {
            try {
                adapter.close();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Copies source to target in 1 KB chunks, overwriting an existing target. Any IOException from
     * opening, reading or writing is rethrown through sneakyThrow, so callers receive it without a
     * throws clause.
     */
    public static void copyFile(File source, File target) {
        try (InputStream fileInputStream = new FileInputStream(source);
             OutputStream fileOutputStream = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                // The loop stops on 0 or -1 from read; the streams are also closed when a read or
                // write throws.
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    // Closing here, before the try-with-resources closes the streams again, has no
                    // further effect on the second close; close failures at this point are only
                    // logged.
                    try {
                        fileInputStream.close();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        if (DebugLog.enabled) {
                            DebugLog.logException(e);
                        }
                    }
                    return;
                }
            }
        } catch (IOException e) {
            // sneakyThrow always throws, so this throw statement never completes; it only tells
            // the compiler that the method ends here.
            throw EmoticonUtil.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Below API 23 overlay permission is granted at install time, so the method reports true.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;
    }

    /**
     * On API 21+, checks whether the usage-stats app op is allowed for this app's uid without
     * throwing; earlier levels report true.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED : true;
    }

    /**
     * Returns the array's elements as strings. Returns null when the key is missing, the array is
     * empty, the value is not an array, or any element cannot be read; a partly filled result is
     * discarded.
     */
    public static String[] getJsonStringArray(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                JSONArray jsonArray = json.getJSONArray(key);
                if (jsonArray.length() > 0) {
                    String[] values = new String[jsonArray.length()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = jsonArray.getString(i);
                    }
                    return values;
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        }
        return null;
    }

    /**
     * Finds the package most recently in the foreground. Below API 22 it returns the base-activity
     * package of the top running task. From API 22 it needs usage-stats access and returns null
     * without it; otherwise it queries daily stats for the last ten hours and picks the entry with
     * the latest last-used time. Errors, an empty task list or no stats all end in null.
     */
    public static String getTopPackageName(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return ((ActivityManager) context.getSystemService("activity")).getRunningTasks(2).get(0).baseActivity.getPackageName();
            } else if (((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                return null;
            } else {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                Calendar calendar = Calendar.getInstance();
                long timeInMillis = calendar.getTimeInMillis();
                // The window runs from ten hours before now up to now, with both ends taken from
                // the same Calendar.
                calendar.add(Calendar.HOUR_OF_DAY, -10);
                List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), timeInMillis);
                if (statsList == null) {
                    return null;
                }
                // Reverse key order puts the newest timestamp first. Entries with equal timestamps
                // overwrite each other, so the one seen last is kept.
                SortedMap treeMap = new TreeMap(Collections.reverseOrder());
                for (UsageStats usageStats : statsList) {
                    treeMap.put(Long.valueOf(usageStats.getLastTimeUsed()), usageStats);
                }
                if (treeMap.size() > 0 && !treeMap.isEmpty()) {
                    return ((UsageStats) treeMap.get(treeMap.firstKey())).getPackageName();
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.logException(e);
            }
        }
        if (DebugLog.enabled) {
            DebugLog.log("FloatingService topPackageName 0", "usageStats end null " + android.os.Build.VERSION.SDK_INT);
        }
        return null;
    }

    /**
     * Reads the K_FLSR preference, which defaults to true when it has never been stored.
     */
    public static boolean isFlsrEnabled(Context context) {
        return new EmoticonPrefs(context).getBoolean("K_FLSR", true);
    }

    // Rethrows a checked exception without declaring it on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
