/*
 * Keeps the activity's current tab index in step with the view pager and asks the activity to
 * refresh on each page selection.
 */
package kr.jalveren.idus.emoticon.activity;

import android.support.v4.view.ViewPager;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
   final EmoticonFragMainActivity activity;

   MainPageChangeListener(EmoticonFragMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
      if(DebugLog.enabled) {
         DebugLog.log("setOnPageChangeListener", "onPageSelected " + position);
      }

      // Pager positions can go past the page count, so the remainder gives the tab; for example,
      // position 9 with 4 pages is tab 1.
      activity.viewPagerIndex = position % activity.maxViewPagerCnt;
      if(DebugLog.enabled) {
         DebugLog.log("setOnPageChangeListener", "onPageSelected currentViewPagerIndex " + activity.viewPagerIndex);
      }

      activity.refreshView();
   }
}
