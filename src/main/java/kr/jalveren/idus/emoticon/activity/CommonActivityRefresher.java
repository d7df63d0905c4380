package kr.jalveren.idus.emoticon.activity;

final class CommonActivityRefresher implements Runnable {
   final CommonActivity activity;

   CommonActivityRefresher(CommonActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(CommonActivity.isResumed) {
         CommonActivity.stopAction(this.activity);
      }

   }
}
