package kr.zalnobex.me.commonlib.android.exception;

/**
 * 공통 라이브러리 예외.
 */
public class ZalnoBexException extends Exception {
}
