package kr.zalnobex.me.commonlib.android.util;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL 오류 창의 확인 버튼 리스너. 신뢰할 수 없는 인증서로는 진행하지 않고 로드를 취소한다.
 * 
 *
 */
final class SslConfirmListener implements DialogInterface.OnClickListener{
  
  /**
   * SSL 핸들러.
   */
  final SslErrorHandler handler;
  
  /**
   * 생성자.
   * 
   * @param handler
   */
  SslConfirmListener(SslErrorHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    handler.cancel();
  }

}
