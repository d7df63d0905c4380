/*
 * Shared Otto bus, created on the first getInstance call, that dispatches every event on the main
 * thread: main-thread posts go straight through, others are queued on the main looper and
 * re-posted there.
 */
package kr.jalveren.idus.emoticon.permission;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadBus extends com.squareup.otto.Bus {

  private static MainThreadBus instance;

  public static MainThreadBus getInstance() {

    if (instance == null) {
      instance = new MainThreadBus();
    }

    return instance;
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public final void post(final Object event) {

    if(Looper.myLooper() == Looper.getMainLooper()) {
      super.post(event);
    } else {
      mainHandler.post(new PostEventRunnable(this, event));
    }
  }
}
