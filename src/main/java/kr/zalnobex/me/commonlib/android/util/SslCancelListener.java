package kr.zalnobex.me.commonlib.android.util;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL 오류 시 진행을 취소하는 클릭 리스너.
 * 
 *
 */
final class SslCancelListener implements DialogInterface.OnClickListener {
  
  /**
   * SSL 핸들러.
   */
  final SslErrorHandler handler;
  
  /**
   * 생성자.
   * 
   * @param handler
   */
  SslCancelListener(SslErrorHandler handler) {
    this.handler = handler;
  }

  /**
   * 취소 버튼을 누를 시 대응하는 메소드.
   * 
   * @param dialog The dialog that received the click.
   * @param which The button that was clicked (e.g.
   *            {@link DialogInterface#BUTTON1}) or the position
   *            of the item clicked.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    handler.cancel();
  }

}
