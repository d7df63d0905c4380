package kr.zalnobex.me.commonlib.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Activity Launcher.
 * Activity 이동 유틸리티.
 * 
 *
 */
public final class ActivityLauncher {
  
  /**
   * 주어진 인텐트로 requestCode 9999의 ActivityForResult를 시작한다.
   * 
   *
   * @param context 현재 context.
   * @param intent 대상 인텐트.
   */
  public static void startActivity(Context context, Intent intent) {
    try {
      ((Activity) context).startActivityForResult(intent, 9999);
    } catch (Exception e) {
      DebugLog.log(e);
    }
  }

  /**
   * startActivityForResult를 쉽게 사용하기 위한 유틸 함수. 
   * 
   * 
   * @param context 현재 컨텐스트.
   * @param clazz 이동할 액티비티 클레스.
   * @param requestCode requestCode for activityForResult.
   */
  public static void startActivityWithCode(Context context, Class clazz, int requestCode) {
    try {
      Intent intent = new Intent(context, clazz);
      ((Activity)context).startActivityForResult(intent, requestCode==9999?9999:requestCode);
    } catch (Exception e) {
      DebugLog.log(e);
    }
  }

}
