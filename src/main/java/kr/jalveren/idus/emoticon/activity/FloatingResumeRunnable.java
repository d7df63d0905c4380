package kr.jalveren.idus.emoticon.activity;

/**
 * A Runnable that resumes the FloatingService ad view and sets admobState to resume, so the
 * recorded state matches the view.
 */
final class FloatingResumeRunnable implements Runnable {
   final FloatingService service;

   FloatingResumeRunnable(FloatingService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      service.ggAdView.resume();
      service.admobState = FloatingService.GgAdmobState.resume;
   }
}
