package kr.zalnobex.me.commonlib.android.view;

public interface DrawerCloseCallback {
  void onDrawerClosed();
}
