package kr.zalnobex.me.commonlib.android.view;

public interface DrawerOpenCallback {
  void onDrawerOpened();
}
