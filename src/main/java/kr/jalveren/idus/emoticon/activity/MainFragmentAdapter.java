/*
 * Creates the fragment for each position of the main view pager, chosen by position modulo
 * activity.maxViewPagerCnt. Remainders 0, 1 and 2 give EmoticonMainFragment pages for the best,
 * new and favorite lists. Only when the count is 4 does remainder 3 give a RecommendListFragment.
 * Each fragment receives a Bundle with url, pageNm and MainListType entries, plus the activity.
 * MainTabTitleProvider maps the same remainders to tab titles, so the two must change together.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.Bundle;

import kr.jalveren.idus.emoticon.fragment.EmoticonMainFragment;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase;
import kr.jalveren.idus.emoticon.fragment.RecommendListFragment;
import kr.zalnobex.me.commonlib.android.viewpager.FixedFragmentStateAdapter;
import kr.zalnobex.me.commonlib.android.viewpager.ViewPagerFragment;

final class MainFragmentAdapter extends FixedFragmentStateAdapter<ViewPagerFragment> {
   final EmoticonFragMainActivity activity;

   MainFragmentAdapter(EmoticonFragMainActivity activity, android.support.v4.app.FragmentManager fragmentManager, int count) {
      super(fragmentManager, count);
      this.activity = activity;
   }

   @Override
   public final ViewPagerFragment createItem(int position) {
      FragmentMainBase fragment = null;
      EmoticonMainFragment mainFragment;
      // When the count is not 4, only remainders 0 to 2 build pages; for example, with a count of
      // 3, position 5 gives remainder 2, the favorites page.
      if(activity.maxViewPagerCnt != 4) {
         if(position % activity.maxViewPagerCnt == 0) {
            mainFragment = new EmoticonMainFragment();
            fragment = mainFragment;
            Bundle args = new Bundle();
            // The url is a format template with placeholders for country, page and items per page,
            // for the fragment to fill in.
            args.putString("url", "http://service.example/index.php/api/best_item?country=%s&page=%d&per_item=%d");
            // pageNm and MainListType both carry the same enum name.
            args.putString("pageNm", FragmentMainBase.MainListType.Best.name());
            args.putString("MainListType", FragmentMainBase.MainListType.Best.name());
            mainFragment.setArguments(args);
            mainFragment.setActivity(activity);
         } else if(position % activity.maxViewPagerCnt == 1) {
            mainFragment = new EmoticonMainFragment();
            fragment = mainFragment;
            Bundle args = new Bundle();
            args.putString("url", "http://service.example/index.php/api/new_item?country=%s&page=%d&per_item=%d");
            args.putString("pageNm", FragmentMainBase.MainListType.New.name());
            args.putString("MainListType", FragmentMainBase.MainListType.New.name());
            mainFragment.setArguments(args);
            mainFragment.setActivity(activity);
         } else if(position % activity.maxViewPagerCnt == 2) {
            mainFragment = new EmoticonMainFragment();
            fragment = mainFragment;
            Bundle args = new Bundle();
            args.putString("url", "");
            args.putString("pageNm", FragmentMainBase.MainListType.Fav.name());
            args.putString("MainListType", FragmentMainBase.MainListType.Fav.name());
            mainFragment.setArguments(args);
            mainFragment.setActivity(activity);
         }
      } else if(position % activity.maxViewPagerCnt == 0) {
         mainFragment = new EmoticonMainFragment();
         fragment = mainFragment;
         Bundle args = new Bundle();
         args.putString("url", "http://service.example/index.php/api/best_item?country=%s&page=%d&per_item=%d");
         args.putString("pageNm", FragmentMainBase.MainListType.Best.name());
         args.putString("MainListType", FragmentMainBase.MainListType.Best.name());
         mainFragment.setArguments(args);
         mainFragment.setActivity(activity);
      } else if(position % activity.maxViewPagerCnt == 1) {
         mainFragment = new EmoticonMainFragment();
         fragment = mainFragment;
         Bundle args = new Bundle();
         args.putString("url", "http://service.example/index.php/api/new_item?country=%s&page=%d&per_item=%d");
         args.putString("pageNm", FragmentMainBase.MainListType.New.name());
         args.putString("MainListType", FragmentMainBase.MainListType.New.name());
         mainFragment.setArguments(args);
         mainFragment.setActivity(activity);
      } else if(position % activity.maxViewPagerCnt == 2) {
         mainFragment = new EmoticonMainFragment();
         fragment = mainFragment;
         Bundle args = new Bundle();
         args.putString("url", "");
         args.putString("pageNm", FragmentMainBase.MainListType.Fav.name());
         args.putString("MainListType", FragmentMainBase.MainListType.Fav.name());
         mainFragment.setArguments(args);
         mainFragment.setActivity(activity);
      } else if(position % activity.maxViewPagerCnt == 3) {
         RecommendListFragment recommendFragment = new RecommendListFragment();
         fragment = recommendFragment;
         Bundle args = new Bundle();
         // Unlike the list templates, this url has no format placeholders.
         args.putString("url", "http://service.example/index.php/api/kakao_link");
         args.putString("pageNm", FragmentMainBase.MainListType.Rcmd.name());
         args.putString("MainListType", FragmentMainBase.MainListType.Rcmd.name());
         recommendFragment.setArguments(args);
         recommendFragment.setActivity(activity);
      }

      // Null is returned for any remainder without a branch, for example 3 or 4 when
      // maxViewPagerCnt is 5.
      return fragment;
   }
}
