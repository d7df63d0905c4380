package kr.zalnobex.me.commonlib.android.viewpager;

/**
 * Maps the page offset (0 to 1) toward the next tab to the factors the indicator blends with.
 * A left or right factor of 0 keeps the current tab's edge and 1 lands on the next tab's edge;
 * the width factor scales the indicator thickness.
 */
final class Interpolator {

	private static final Interpolator LINEAR = new Interpolator();

	/**
	 * Only the linear interpolation is known, so every type gives it.
	 */
	static Interpolator forType(final int type) {
		return LINEAR;
	}

	float getLeftFactor(final float offset) {
		return offset;
	}

	float getRightFactor(final float offset) {
		return offset;
	}

	float getWidthFactor(final float offset) {
		return 1f;
	}

}
