package kr.zalnobex.me.commonlib.android.util;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL 예외 무시하는 클릭 리스너.
 * 
 *
 */
final class SslProceedListener implements DialogInterface.OnClickListener{
  
  /**
   * SSL 핸들러.
   */
  final SslErrorHandler handler;
  
  /**
   * 생성자.
   * 
   * @param handler
   */
  SslProceedListener(SslErrorHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    handler.proceed();
  }

}
