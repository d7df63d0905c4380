/*
 * Wraps the fixed fragment adapter in an infinite pager adapter and gives tab titles by position
 * modulo activity.maxViewPagerCnt. Remainders 0 to 2 give best, new and favorite. Only when the
 * count is 4 does remainder 3 give recommend. The order matches the fragments MainFragmentAdapter
 * creates for the same remainders.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.viewpager.FixedFragmentStateAdapter;
import kr.zalnobex.me.commonlib.android.viewpager.InfiniteFragmentPagerAdapter;
import kr.zalnobex.me.commonlib.android.viewpager.ViewPagerFragment;

final class MainTabTitleProvider extends InfiniteFragmentPagerAdapter<ViewPagerFragment> {
   final EmoticonFragMainActivity activity;

   MainTabTitleProvider(EmoticonFragMainActivity activity, FixedFragmentStateAdapter adapter) {
      // The fixed adapter is handed to the infinite adapter base, which this class extends.
      super(adapter);
      this.activity = activity;
   }

   @Override
   public final CharSequence getPageTitle(int position) {
      if(DebugLog.enabled) {
         DebugLog.log("infiniteAdapter maxViewPagerCnt " + activity.maxViewPagerCnt, "getPagerTitle position " + position);
      }

      String title;
      // With 4 pages, for example, position 6 gives remainder 2, the favorites title.
      if(activity.maxViewPagerCnt == 4) {
         if(position % activity.maxViewPagerCnt == 0) {
            title = activity.getResources().getString(R.string.MainTab_Best);
         } else if(position % activity.maxViewPagerCnt == 1) {
            title = activity.getResources().getString(R.string.MainTab_New);
         } else if(position % activity.maxViewPagerCnt == 2) {
            title = activity.getResources().getString(R.string.MainTab_Favorite);
         } else if(position % activity.maxViewPagerCnt == 3) {
            title = activity.getResources().getString(R.string.MainTab_recommend);
         } else {
            title = "";
         }
      } else if(position % activity.maxViewPagerCnt == 0) {
         title = activity.getResources().getString(R.string.MainTab_Best);
      } else if(position % activity.maxViewPagerCnt == 1) {
         title = activity.getResources().getString(R.string.MainTab_New);
      } else if(position % activity.maxViewPagerCnt == 2) {
         title = activity.getResources().getString(R.string.MainTab_Favorite);
      } else {
         title = "";
      }

      return title;
   }
}
