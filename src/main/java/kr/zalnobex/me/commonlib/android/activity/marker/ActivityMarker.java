package kr.zalnobex.me.commonlib.android.activity.marker;

/**
 * ACTIVITY 타입 마크를 위한 인터페이스.
 * 
 *
 */
public interface ActivityMarker {
 
}
