package kr.zalnobex.me.commonlib.android.util;

import android.annotation.SuppressLint;

/**
 * String 유틸리티.
 * 
 *
 */
@SuppressLint("DefaultLocale")
public final class StringUtils {
  
  /**
   * 문자열을 비교하여 빈 값이거나 null 인 경우 설정한 기본 문자열을 반환해 줌.
   * 
   * @param value
   * @param defaultString
   * @return
   */
  public static String defaultIfEmpty(String value, String defaultString) {
    String retVal =
        value == null || "".equals(value.trim()) ? defaultString : value;

    return retVal;
  }

}
