/*
 * Starts a ParseItemTask on the decoded body from the main thread, keeping the handler so the task
 * can reach the uuid.
 */
package kr.jalveren.idus.emoticon.fragment;

final class ResponseBodyRunnable implements Runnable {

    final ItemResponseHandler handler;
    final String body;

    ResponseBodyRunnable(ItemResponseHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        new ParseItemTask(this).execute(body);
    }
}
