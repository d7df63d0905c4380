/*
 * Calls CommonActivity.stopAction for its activity, but only if the static
 * CommonActivity.isResumed flag is set when the runnable runs.
 */
package kr.jalveren.idus.emoticon.activity;

final class StopActionRunnable implements Runnable {
   final CommonActivity activity;

   StopActionRunnable(CommonActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(CommonActivity.isResumed) {
         CommonActivity.stopAction(this.activity);
      }

   }
}
