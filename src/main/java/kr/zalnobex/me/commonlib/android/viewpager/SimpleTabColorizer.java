/*
 * Stores the indicator and divider color arrays and cycles through them by tab position, so with
 * colors {A, B} position 3 gets B. Each setter must be given a non-empty array before its matching
 * getter runs.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

final class SimpleTabColorizer implements TabColorizer {
	
	private int[] selectedIndicatorColors;
	private int[] dividerColors;

	@Override
	public final int getIndicatorColor(final int position) {
		return selectedIndicatorColors[position % selectedIndicatorColors.length];
	}

	final void setIndicatorColors(final int... colors) {
		selectedIndicatorColors = colors;
	}

	@Override
	public final int getDividerColor(final int position) {
		return dividerColors[position % dividerColors.length];
	}

	final void setDividerColors(final int... colors) {
		dividerColors = colors;
	}
	
}
