/*
 * Every method checks isOn first, so setting any one of enabled, DEBUG or isDebug turns on all
 * output. The Throwable variants always use the fixed ZalnoBex tag.
 */
package kr.zalnobex.me.commonlib.android.util;

import android.util.Log;

/**
 * 디버그 로그. 플래그가 켜졌을 때만 android.util.Log 로 출력한다.
 */
public final class DebugLog {

  public static boolean enabled = false;

  public static boolean DEBUG = false;

  public static boolean isDebug = false;

  private static final String TAG = "ZalnoBex";

  private static boolean isOn() {
    return enabled || DEBUG || isDebug;
  }

  /**
   * A null tag gives ZalnoBex, a String is used as is, and any other object gives its class's
   * simple name.
   */
  private static String tagOf(Object tag) {
    if (tag == null) return TAG;
    if (tag instanceof String) return (String) tag;
    return tag.getClass().getSimpleName();
  }

  public static void log(Object tag, Object msg) {
    if (isOn()) Log.d(tagOf(tag), String.valueOf(msg));
  }

  public static void log(Throwable e) {
    if (isOn()) Log.w(TAG, e);
  }

  public static void logError(Throwable e) {
    if (isOn()) Log.e(TAG, String.valueOf(e), e);
  }

  public static void logException(Throwable e) {
    if (isOn()) Log.e(TAG, String.valueOf(e), e);
  }

  public static void logFrom(Object from, String msg) {
    if (isOn()) Log.d(tagOf(from), msg);
  }

  public static void print(String tag, String msg) {
    if (isOn()) Log.i(tagOf(tag), msg);
  }

  public static void print(Throwable e) {
    if (isOn()) Log.w(TAG, e);
  }
}
