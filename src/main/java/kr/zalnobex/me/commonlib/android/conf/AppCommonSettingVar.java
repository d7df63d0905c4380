package kr.zalnobex.me.commonlib.android.conf;

/**
 * 공통 설정값. 액티비티보다 먼저 DB를 여는 서비스도 같은 DB를 쓰도록 기본값을 둔다.
 */
public final class AppCommonSettingVar {

  public static String dbName = "EMC_DB";

  public static int dbVersion = 2;
}
