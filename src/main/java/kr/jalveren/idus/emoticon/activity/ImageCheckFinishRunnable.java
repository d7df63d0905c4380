/*
 * Finishes the given ImageCheckActivity when run, so a handler post can close it later.
 */
package kr.jalveren.idus.emoticon.activity;

final class ImageCheckFinishRunnable implements Runnable {

    final ImageCheckActivity activity;

    ImageCheckFinishRunnable(ImageCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
