/*
 * Re-exports the app's generated stl_SmartTabLayout styleable values under the common library's
 * package, so library code reads the tab layout's XML attributes through this class instead of the
 * app's R.
 */
package kr.zalnobex.me.commonlib.android;

import kr.jalveren.idus.emoticon.R;

/**
 * Styleable attribute ids used by the common library (aliases of the app's R).
 */
public final class Styleable
{
	/**
	 * This int array is the attribute set passed to obtainStyledAttributes. Each int field below
	 * is an index into that array, not a resource id, so it is used with TypedArray getters on the
	 * result.
	 */
	public static final int[]	stl_SmartTabLayout								= R.styleable.stl_SmartTabLayout;

	public static final int		stl_SmartTabLayout_stl_overlineThickness		= R.styleable.stl_SmartTabLayout_stl_overlineThickness;

	public static final int		stl_SmartTabLayout_stl_overlineColor			= R.styleable.stl_SmartTabLayout_stl_overlineColor;

	public static final int		stl_SmartTabLayout_stl_underlineThickness		= R.styleable.stl_SmartTabLayout_stl_underlineThickness;

	public static final int		stl_SmartTabLayout_stl_underlineColor			= R.styleable.stl_SmartTabLayout_stl_underlineColor;

	public static final int		stl_SmartTabLayout_stl_indicatorAlwaysInCenter	= R.styleable.stl_SmartTabLayout_stl_indicatorAlwaysInCenter;

	public static final int		stl_SmartTabLayout_stl_indicatorWithoutPadding	= R.styleable.stl_SmartTabLayout_stl_indicatorWithoutPadding;

	public static final int		stl_SmartTabLayout_stl_indicatorInFront			= R.styleable.stl_SmartTabLayout_stl_indicatorInFront;

	public static final int		stl_SmartTabLayout_stl_indicatorInterpolation	= R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation;

	public static final int		stl_SmartTabLayout_stl_indicatorGravity			= R.styleable.stl_SmartTabLayout_stl_indicatorGravity;

	public static final int		stl_SmartTabLayout_stl_indicatorThickness		= R.styleable.stl_SmartTabLayout_stl_indicatorThickness;

	public static final int		stl_SmartTabLayout_stl_indicatorCornerRadius	= R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius;

	public static final int		stl_SmartTabLayout_stl_dividerColor				= R.styleable.stl_SmartTabLayout_stl_dividerColor;

	/**
	 * The plural indicatorColors and dividerColors are separate entries from the singular
	 * indicatorColor and dividerColor, so each pair is read under its own index.
	 */
	public static final int		stl_SmartTabLayout_stl_indicatorColors			= R.styleable.stl_SmartTabLayout_stl_indicatorColors;

	public static final int		stl_SmartTabLayout_stl_dividerColors			= R.styleable.stl_SmartTabLayout_stl_dividerColors;

	public static final int		stl_SmartTabLayout_stl_indicatorColor			= R.styleable.stl_SmartTabLayout_stl_indicatorColor;

	public static final int		stl_SmartTabLayout_stl_dividerThickness			= R.styleable.stl_SmartTabLayout_stl_dividerThickness;
}
