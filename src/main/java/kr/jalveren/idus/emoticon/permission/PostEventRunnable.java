/*
 * Runs on the main looper and re-posts its event through the shared MainThreadBus, which then
 * dispatches it directly.
 */
package kr.jalveren.idus.emoticon.permission;

final class PostEventRunnable implements Runnable {

  final MainThreadBus bus;
  final Object event;

  PostEventRunnable(MainThreadBus bus, Object event) {
    this.bus = bus;
    this.event = event;
  }

  @Override
  public final void run() {
    MainThreadBus.getInstance().post(event);
  }
}
