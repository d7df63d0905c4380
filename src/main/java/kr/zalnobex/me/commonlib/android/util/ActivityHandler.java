/*
 * Shows or dismisses a progress dialog for one activity, chosen by the message's what code. The
 * activity is held only through a weak reference, so a message still in the queue does not keep
 * the activity alive. Showing goes through AndroidUtils.showProgressDialog, which stores the
 * dialog on the base activity. Dismissing reads the dialog back from that field.
 */
package kr.zalnobex.me.commonlib.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import kr.zalnobex.me.commonlib.android.activity.ZalnoBexBaseActivity;
import kr.zalnobex.me.commonlib.android.activity.ZalnoBexBaseFramentActivity;

/**
 * 액티비티의 진행창 표시와 해제를 처리하는 핸들러.
 * 
 *
 */
public final class ActivityHandler extends Handler {
  
  /**
   * 액티비티 레퍼런스.
   */
  private WeakReference<Activity> activityRef;
  
  /**
   * 생성자.
   * 
   * @param activity 대상 액티비티.
   */
  public ActivityHandler(Activity activity) {
    activityRef = new WeakReference<Activity>(activity);
  }
  
  /**
   * 메세지 핸들링 담당 메소드.
   * 99770은 진행창 표시, 99771은 진행창 해제.
   * 
   * @param message
   */
  @Override
  public final void handleMessage(Message message) {
    // get() returns null once the activity has been collected. A null activity fails both
    // instanceof checks, so case 99771 then dismisses nothing.
    Activity activity = activityRef.get();
    switch (message.what) {
      case 99770:
      {
        // Passing an empty title gives a dialog with no visible title text. The dialog is stored
        // in the activity's progressDialog field, where case 99771 finds it.
        AndroidUtils.showProgressDialog(activity, "", "잠시만 기다려 주세요...");
        break;
      }
      case 99771:
      {
        try {
          // If the stored progressDialog field is null, dismiss throws, and the catch below only
          // logs it.
          if (activity instanceof ZalnoBexBaseActivity) {
            ((ZalnoBexBaseActivity) activity).progressDialog.dismiss();
          } else if (activity instanceof ZalnoBexBaseFramentActivity) {
            ((ZalnoBexBaseFramentActivity) activity).progressDialog.dismiss();
          }
        } catch (Exception exception) {
          DebugLog.log(exception); 
        }
        break;
      }
      default:
        break;
    }
  }

}
