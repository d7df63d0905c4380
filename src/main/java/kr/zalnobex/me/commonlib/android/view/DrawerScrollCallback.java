package kr.zalnobex.me.commonlib.android.view;

public interface DrawerScrollCallback {
  void onScrollStarted();

  void onScrollEnded();
}
