package kr.zalnobex.me.commonlib.android.viewpager;

/**
 * Supplies the indicator and divider colors of a tab position.
 */
interface TabColorizer {

	int getIndicatorColor(int position);

	int getDividerColor(int position);

}
