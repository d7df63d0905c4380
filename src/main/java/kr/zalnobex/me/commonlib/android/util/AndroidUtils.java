/*
 * Static helpers for screens: dp conversion, resource lookup by name, confirm, alert, loading and
 * progress dialogs, the app version, SQL text for creating a table, the package of the top task,
 * and a UUID derived from device data. The loading and progress helpers store the dialog they
 * create in the loadingDialog or progressDialog field of the two base activity types, which is
 * where ActivityHandler dismisses the progress dialog from. Several helpers catch exceptions and
 * return null or an empty string instead of failing.
 */
package kr.zalnobex.me.commonlib.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;

import java.util.UUID;

import kr.zalnobex.me.commonlib.android.LayoutIds;
import kr.zalnobex.me.commonlib.android.StringIds;
import kr.zalnobex.me.commonlib.android.StyleIds;
import kr.zalnobex.me.commonlib.android.activity.ZalnoBexBaseActivity;
import kr.zalnobex.me.commonlib.android.activity.ZalnoBexBaseFramentActivity;

/**
 * 안드로이드 유틸 모음.
 * 
 *
 */
public final class AndroidUtils {
  
  /**
   * dp to px 유틸.
   * 
   * @param context 현재 컨텍스트.
   * @param dp 변경할 dp값.
   * @return 화면 밀도가 적용된 px값.
   */
  public static int dpToPx(Context context, int dp) {
    // density is the scale relative to a 160 dpi screen. For example, 10 dp at density 2.75 gives
    // 27.5, and the int cast truncates that to 27.
    float scale = context.getResources().getDisplayMetrics().density;
    return (int)(dp * scale);
  }

  /**
   * 리소스 아이디 확보
   * 
   * @param context
   * @param name
   * @param loctype
   * @return
   */
  public static int getResourceId(Context context, String name, String loctype) {
    // getIdentifier returns 0 when this app's package has no resource of that name and type, so
    // callers must treat 0 as not found.
    int resID = context.getResources().getIdentifier(name, loctype, context.getPackageName());
    return resID;
  }
  
  /**
   * 확인창 띄우는 다
   * 
   * @param title
   * @param msg
   * @param posButtonStr
   * @param posClick
   * @param negButtonStr
   * @param negClick
   * @return
   */
  public static AlertDialog showConfirmDialog(Activity activity, String title, String msg,
      String posButtonStr, DialogInterface.OnClickListener posClick, String negButtonStr,
      DialogInterface.OnClickListener negClick) {
    AlertDialog alert;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // The message is padded with a newline on each side. Because the dialog is not cancelable, the
    // back key does not close it and the user must press one of the two buttons.
    builder.setTitle(title).setMessage("\n" + msg + "\n").setCancelable(false)
        .setPositiveButton(posButtonStr, posClick).setNegativeButton(negButtonStr, negClick);
    alert = builder.create();
    // The dialog is already showing when it is returned, so callers use the return value only to
    // dismiss or inspect it.
    alert.show();
    return alert;
  }

  /**
   * App 버전명을 가져옴.
   * 
   * @param context
   * @return versionNAme
   */
  public static String getAppVersionName(Context context) {
    // Starts empty so that an unknown package name yields an empty string rather than null.
    String versionName = "";
    try {
      versionName =
          context.getApplicationContext().getPackageManager()
              .getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * backPackr에서 제공하는 DB에 한해 테이블 생성 Sql을 생성해주는 유틸 메소드.
   * 
   * @param table
   * @param header
   * @return
   */
  public static String createTableSql(String table, String[] header) {
    StringBuffer sql = new StringBuffer();
    // A first column named _id becomes an autoincrementing integer key and every other column is
    // text; otherwise all columns are text. For example, table t with header {_id, a, b} gives
    // CREATE TABLE IF NOT EXISTS t ( _id INTEGER PRIMARY KEY AUTOINCREMENT,a text, b text). An
    // empty header array throws at header[0], and names are inserted unquoted.
    if (header[0].equals("_id")) {
      sql.append("CREATE TABLE IF NOT EXISTS " + table + " ( " + header[0]
          + " INTEGER PRIMARY KEY AUTOINCREMENT,");
      for (int index = 1; index < header.length; index++) {
        sql.append(header[index] + " text");
        if (index < header.length - 1) {
          sql.append(", ");
        } else {
          sql.append(")");
        }
      }
    } else {
      sql.append("CREATE TABLE IF NOT EXISTS " + table + " ( ");
      for (int index = 0; index < header.length; index++) {
        sql.append(header[index] + " text");
        if (index < header.length - 1) {
          sql.append(", ");
        } else {
          sql.append(")");
        }
      }
    }
    return sql.toString();
  }
  
  /**
   * SSL 에러 확인 창.
   *
   * @param activity
   * @param handler
   */
  public static void showSslErrorDialog(Activity activity, final SslErrorHandler handler) {
    // The ignore button runs SslConfirmListener and the cancel button runs SslCancelListener,
    // which calls handler.cancel(). Both listeners are given the same handler. The confirm dialog
    // is not cancelable, so the back key cannot close it without a decision.
    showConfirmDialog(
        activity,
        activity.getResources().getString(StringIds.sslErrorTitle),
        activity.getResources().getString(StringIds.sslErrorDesc),
        activity.getResources().getString(StringIds.ignore),
        new SslConfirmListener(handler),
        activity.getResources().getString(StringIds.cancle),
        new SslCancelListener(handler));
  }
  
  /**
   * 확인 버튼이 달린 Dialog를 띄운다.
   * 
   * @param activity
   * @param title
   * @param msg
   * @param buttonTxt
   * @param dialogListner
   */
  public static void showAlertDialog(Activity activity, String title, String msg, String buttonTxt,
      DialogInterface.OnClickListener dialogListner) {
    try {
      AlertDialog.Builder down_dialog = new AlertDialog.Builder(activity);
      down_dialog.setTitle(title);
      // Unlike showConfirmDialog, this dialog can be closed with the back key, in which case
      // dialogListner is not called.
      down_dialog.setCancelable(true);
      down_dialog.setMessage("\n" + msg + "\n");
      down_dialog.setPositiveButton(buttonTxt, dialogListner);
  
      down_dialog.create();
      // show() on the builder creates and displays the dialog itself. Any failure here is caught
      // and ignored, and nothing is returned.
      down_dialog.show();
    } catch (Exception e) {
      // 표시 실패는 무시한다.
    }
  }

  /**
   * 해당 태그가 맞는지 확인한다.
   * 
   * @param view
   * @param tagKey
   * @return
   */
  public static boolean isViewTagEqual(View view, String tagKey) {
    // getTag() is null for an untagged view, so toString throws in that case. tagKey must also be
    // non-null.
    String tag = view.getTag().toString();
    return tagKey.equals(tag);
  }

  /**
   * 로딩창을 띄우는 메소드.
   * @param context 컨텍스트.
   * @return 로딩창. 실패 시 null.
   */
  public static Dialog showLoadingDialog(Context context) {
    Dialog dialog = null;
    try {
      dialog = new Dialog(context);
      // The title feature must be removed before setContentView, which is why this call comes
      // first.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(LayoutIds.view_loading);
      // A transparent window background leaves only the view_loading layout visible.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setCancelable(false);
  
      // Only the two base activity types get the dialog stored and shown. For any other context,
      // the dialog is built and returned but never shown.
      if (context instanceof ZalnoBexBaseActivity) {
        ((ZalnoBexBaseActivity) context).loadingDialog = dialog;
        ((ZalnoBexBaseActivity) context).loadingDialog.show();
      } else if (context instanceof ZalnoBexBaseFramentActivity) {
        ((ZalnoBexBaseFramentActivity) context).loadingDialog = dialog;
        ((ZalnoBexBaseFramentActivity) context).loadingDialog.show();
      }
    } catch (Exception exception) {
      DebugLog.log(exception);
      dialog = null;
    }
  
    return dialog;
  }

  /**
   * 진행창을 띄우는 메소드. 본문이 비어 있으면 로딩 레이아웃을 표시한다.
   * @param context 컨텍스트.
   * @param title 제목.
   * @param message 본문.
   * @return 해당 로딩창. 실패 시 null.
   */
  public static ProgressDialog showProgressDialog(Context context, String title, String message) {
    ProgressDialog dialog = null;
    try {
      dialog = new ProgressDialog(context, StyleIds.TransparentProgressDialog);
  
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.setTitle(title);
      // Only an exactly empty message selects the inflated view_loading layout. That branch casts
      // context to Activity, so a non-Activity context throws here, is logged, and null is
      // returned.
      if ("".equals(message)) {
        Activity activity = (Activity) context;
        LayoutInflater inflater =
            (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =
            inflater.inflate(AndroidUtils.getResourceId(activity, "view_loading", "layout"), null);
  
        dialog.setView(view);
      } else {
        dialog.setMessage(message);
      }
      dialog.setCancelable(false);
  
      // Storing the dialog in progressDialog lets ActivityHandler's 99771 message dismiss it
      // later. Other context types get a dialog that is never shown.
      if (context instanceof ZalnoBexBaseActivity) {
        ((ZalnoBexBaseActivity) context).progressDialog = dialog;
        ((ZalnoBexBaseActivity) context).progressDialog.show();
      } else if (context instanceof ZalnoBexBaseFramentActivity) {
        ((ZalnoBexBaseFramentActivity) context).progressDialog = dialog;
        ((ZalnoBexBaseFramentActivity) context).progressDialog.show();
      }
    } catch (Exception exception) {
      DebugLog.log(exception);
      dialog = null;
    }
    return dialog;
  }
  
  /**
   * 가장 최상단의 패키지명을 가져온다.
   * 
   * @param context
   * @return
   */
  public static String getTopPackageName(Context context) { // 전면 패키지명 확보
    String packageName = "";
    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // getRunningTasks(1) asks for only the top task. Any failure, including an empty list, is
      // swallowed and leaves the empty string.
      ActivityManager.RunningTaskInfo topRunningTask = am.getRunningTasks(1).get(0);
      packageName = topRunningTask.topActivity.getPackageName();
    } catch (Exception e) {
    }
    return packageName;
  }
  
  /**
   * 기기 정보로 기기 고유 UUID 문자열을 만든다.
   * @param context
   * @return
   */
  public static String getDeviceUuid(Context context) {
      // The ID combines hashes of three strings: the package name plus ANDROID_ID, the telephony
      // device ID, and the SIM serial or build fields. Any exception, such as a missing
      // phone-state permission or a null TelephonyManager, switches to the fallback in the catch.
      final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      
      String tmDevice, tmSerial, androidId;
      String uuidString;
      try {
          // Concatenation turns a null device ID into the text "null" instead of throwing.
          tmDevice = "" + tm.getDeviceId();
          DebugLog.log("deviceUniqueID", "tmDevice " + tmDevice);

          tmSerial = tm.getSimSerialNumber() != null ? tm.getSimSerialNumber() : "";
          // A missing or empty SIM serial is replaced by the model, device and serial build
          // strings joined together.
          tmSerial = "".equals(tmSerial)?(Build.MODEL+Build.DEVICE+Build.SERIAL):tmSerial;
          
          DebugLog.log("deviceUniqueID", "tmSerial " + tmSerial);
          DebugLog.log("deviceUniqueID", "tmSerial " + tmSerial);
          
          // Prefixing the package name makes the result depend on the app as well as the device.
          androidId = context.getPackageName()+Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
          DebugLog.log("deviceUniqueID", "androidId " + androidId);
          
          // The UUID's high 64 bits are the androidId hash. The low 64 bits hold the device-ID
          // hash shifted into the upper 32 bits, ORed with the serial hash.
          UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
          uuidString = deviceUuid.toString();
      }
      catch(Exception e) {
    	  // This path uses only build fields and the bare ANDROID_ID, without the package prefix,
    	  // so it gives a different UUID from the try branch on the same device.
    	  String model = Build.MODEL+","+Build.DEVICE+Build.SERIAL;
          androidId = ""+Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
          UUID deviceUuid = new UUID(androidId.hashCode(), ((long)model.hashCode() << 32) | ((long)"".hashCode() << 32));
          uuidString = deviceUuid.toString();
      }

      return uuidString;
  }
  

}
