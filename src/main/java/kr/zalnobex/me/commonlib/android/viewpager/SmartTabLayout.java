package kr.zalnobex.me.commonlib.android.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A horizontally scrolling tab bar for a {@link ViewPager}. Its only child is a
 * {@link SmartTabIndicator} holding one TextView tab per page; the indicator follows the pager's
 * scrolling.
 */
public class SmartTabLayout extends HorizontalScrollView {
	
	private static final int TAB_PADDING_HORIZONTAL_DIPS = 16;
	private static final int TAB_PADDING_VERTICAL_DIPS = 12;
	private static final int TAB_TEXT_SIZE_SP = 14;
	private static final int TAB_TEXT_COLOR_SELECTED = 0xFF222222;
	private static final int TAB_TEXT_COLOR = 0xFF888888;
	
	private final SmartTabIndicator tabStrip;
	
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
	private ArrayList<Integer> textIcons;
	
	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the bar width when the tabs are narrower, so they share it.
		setFillViewport(true);
		
		tabStrip = new SmartTabIndicator(context, attrs);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * One drawable id per tab, 0 for none. Applied when the tabs are built by setViewPager, so it
	 * must be called before it.
	 */
	public final void setTextIcons(ArrayList<Integer> icons) {
		textIcons = icons;
	}
	
	/**
	 * The listener gets every page change event of the pager set by setViewPager.
	 */
	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPagerPageChangeListener = listener;
	}
	
	/**
	 * Builds one tab per page of the pager's current adapter, titled by getPageTitle.
	 */
	public final void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		
		this.viewPager = viewPager;
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.addOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
			
			final int current = viewPager.getCurrentItem();
			tabStrip.setScrollPosition(current, 0f);
			selectTab(current);
		}
	}
	
	/**
	 * Marks the tab at position as selected and every other tab as not selected.
	 */
	public final void selectTab(int position) {
		for (int i = 0, size = tabStrip.getChildCount(); i < size; i++) {
			tabStrip.getChildAt(i).setSelected(position == i);
		}
	}
	
	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final View.OnClickListener tabClickListener = new TabClickListener();
		
		for (int i = 0; i < adapter.getCount(); i++) {
			final TextView tabView = createTabView(adapter.getPageTitle(i));
			
			if (textIcons != null && i < textIcons.size() && textIcons.get(i) != null && textIcons.get(i) != 0) {
				tabView.setCompoundDrawablesWithIntrinsicBounds(textIcons.get(i), 0, 0, 0);
			}
			
			tabView.setOnClickListener(tabClickListener);
			// LinearLayout params are MarginLayoutParams, which ViewUtils.getEndMargin needs.
			tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
	}
	
	private TextView createTabView(CharSequence title) {
		final TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setText(title);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
		textView.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { TAB_TEXT_COLOR_SELECTED, TAB_TEXT_COLOR }));
		
		final int horizontalPadding = DimensionUtils.dpToPx(getResources(), TAB_PADDING_HORIZONTAL_DIPS);
		final int verticalPadding = DimensionUtils.dpToPx(getResources(), TAB_PADDING_VERTICAL_DIPS);
		textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		return textView;
	}
	
	/**
	 * Scrolls the bar so the tab at position, moved by positionOffset toward the next one, is
	 * centered as far as the scroll range allows.
	 */
	private void scrollToTab(int position, float positionOffset) {
		final View selectedTab = tabStrip.getChildAt(position);
		if (selectedTab == null) {
			return;
		}
		
		int x = selectedTab.getLeft();
		final View nextTab = tabStrip.getChildAt(position + 1);
		if (positionOffset > 0f && nextTab != null) {
			x += (int) (positionOffset * (nextTab.getLeft() - selectedTab.getLeft()));
		}
		x -= (getWidth() - selectedTab.getWidth()) / 2;
		scrollTo(x, 0);
	}
	
	private final class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int scrollState;
		
		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			tabStrip.setScrollPosition(position, positionOffset);
			scrollToTab(position, positionOffset);
			
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public final void onPageScrollStateChanged(int state) {
			scrollState = state;
			
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
		
		@Override
		public final void onPageSelected(int position) {
			// Without scrolling (for example setCurrentItem before layout) no scroll event places
			// the indicator, so it is placed here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setScrollPosition(position, 0f);
				scrollToTab(position, 0f);
			}
			selectTab(position);
			
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}
	
	private final class TabClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			final int position = tabStrip.indexOfChild(v);
			if (position >= 0) {
				viewPager.setCurrentItem(position);
			}
		}
	}
}
