package kr.zalnobex.me.commonlib.android.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import kr.zalnobex.me.commonlib.android.Styleable;

/**
 * A custom {@link LinearLayout} group that draws a dividers between tabs and
 * draws a highlight on the selected tab.
 */
final class SmartTabIndicator extends LinearLayout {
	
	private final RectF indicatorRect = new RectF();
	private final SimpleTabColorizer defaultColorizer;
	
	private final int overlineThickness;
	private final int overlineColor;
	private final int underlineColor;
	private final int underlineThickness;
	private final Paint linePaint;
	
	private final boolean indicatorAlwaysInCenter;
	private final boolean indicatorWithoutPadding;
	private final int indicatorGravity;
	private final boolean indicatorInFront;
	private final int indicatorThickness;
	private final Paint indicatorPaint;
    private final float indicatorCornerRadius;
	
	private final float dividerHeightRatio;
	private final Paint dividerPaint;
	private final int dividerThickness;
	
	private int selectedPosition;
	private float positionOffset;
	private int lastPosition;

    private Interpolator interpolator;
	
	private TabColorizer customColorizer;
	
	SmartTabIndicator(Context context, AttributeSet attrs) {
		super(context);
		// LinearLayout skips onDraw by default. Without this call the indicator, lines and
		// dividers would never be drawn.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		// The default colors for the overline, underline and divider are this theme color with a
		// lower alpha.
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
		final float DEFAULT_DIVIDER_HEIGHT = 0.5f;
		// These alphas are bytes, and withAlpha takes a byte. Any value above 0x7F would become
		// negative.
		final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
		final int DEFAULT_SELECTED_INDICATOR_THICKNESS_DIPS = 4;
		final float DEFAULT_SELECTED_INDICATOR_CORNER_RADIUS_DIPS = 0;
		final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF46C8DC;
		final int DEFAULT_OVERLINE_THICKNESS_DIPS = 0;
		final byte DEFAULT_OVERLINE_COLOR_ALPHA = 0x26;
		final int DEFAULT_UNDERLINE_THICKNESS_DIPS = DEFAULT_DIVIDER_THICKNESS_DIPS;
		final byte DEFAULT_UNDERLINE_COLOR_ALPHA = DEFAULT_OVERLINE_COLOR_ALPHA;

		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.stl_SmartTabLayout);

		// Thickness of the top line in pixels.
		overlineThickness = a.getDimensionPixelSize(
				Styleable.stl_SmartTabLayout_stl_overlineThickness, (int) (DEFAULT_OVERLINE_THICKNESS_DIPS * density));

		// Color of the top line in hex.
		overlineColor = a.getColor(
				Styleable.stl_SmartTabLayout_stl_overlineColor, withAlpha(themeForegroundColor, DEFAULT_OVERLINE_COLOR_ALPHA));

		// Thickness of the bottom line in pixels.
		underlineThickness = a.getDimensionPixelSize(
				Styleable.stl_SmartTabLayout_stl_underlineThickness, (int) (DEFAULT_UNDERLINE_THICKNESS_DIPS * density));

		// Color of the bottom line in hex.
		underlineColor = a.getColor(
				Styleable.stl_SmartTabLayout_stl_underlineColor, withAlpha(themeForegroundColor, DEFAULT_UNDERLINE_COLOR_ALPHA));

		// Paint used to draw the top and bottom lines.
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Flag controlling whether the selection indicator should always be
		// centered on a tab or resize to match the view bounds.
		indicatorAlwaysInCenter = a.getBoolean(
				Styleable.stl_SmartTabLayout_stl_indicatorAlwaysInCenter, false);

		// Flag controlling whether selection indicator edges should exclude
		// padding before interpolation.
		indicatorWithoutPadding = a.getBoolean(
				Styleable.stl_SmartTabLayout_stl_indicatorWithoutPadding, false);

		// Flag controlling whether the selection indicator is drawn in front of
		// the divider.
		indicatorInFront = a.getBoolean(
				Styleable.stl_SmartTabLayout_stl_indicatorInFront, false);

		// Interpolation type used to compute the indicator offset for all
		// interpolated properties.
		int indicatorInterpolation = a.getInt(
				Styleable.stl_SmartTabLayout_stl_indicatorInterpolation, 0);
		
		// Gravity of the indicator in relation to the bar height.
		indicatorGravity = a.getInt(
				Styleable.stl_SmartTabLayout_stl_indicatorGravity, 0);

		// Thickness of the indicator in pixels.
		indicatorThickness = a.getDimensionPixelSize(
				Styleable.stl_SmartTabLayout_stl_indicatorThickness, (int) (DEFAULT_SELECTED_INDICATOR_THICKNESS_DIPS * density));

		// Radius of the indicator corners in pixels.
        indicatorCornerRadius = a.getDimension(
                Styleable.stl_SmartTabLayout_stl_indicatorCornerRadius, DEFAULT_SELECTED_INDICATOR_CORNER_RADIUS_DIPS * density);
		
		// Paint used to draw the selection indicator rectangle.
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		
		// Color of the divider in hex.
		final int dividerColor = a.getColor(
				Styleable.stl_SmartTabLayout_stl_dividerColor, withAlpha(themeForegroundColor, DEFAULT_DIVIDER_COLOR_ALPHA));

		// Reference for a set of colors used for the selection indicator.
		final int selectedIndicatorColorsId = a.getResourceId(
				Styleable.stl_SmartTabLayout_stl_indicatorColors, -1);

		// Reference for a set of colors used for the divider.
		final int dividerColorsId = a.getResourceId(
				Styleable.stl_SmartTabLayout_stl_dividerColors, -1);
		
		// Color for the selection indicator as a single hex color.
		final int selectedIndicatorColor = a
				.getColor(Styleable.stl_SmartTabLayout_stl_indicatorColor, DEFAULT_SELECTED_INDICATOR_COLOR);

		// Length as a ratio to the height of the view.
		dividerHeightRatio = DEFAULT_DIVIDER_HEIGHT;

		// Paint used to draw the dividers.
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Falls back to 1 dp in pixels, truncated; for example, density 3.0 gives 3 px.
		dividerThickness = a.getDimensionPixelSize(
				Styleable.stl_SmartTabLayout_stl_dividerThickness, (int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
		
		// Must come after the last read from `a`. No attribute may be read from it after
		// recycling.
		a.recycle();

		// Set selected indicator colors.
		int[] selectedIndicatorColors = selectedIndicatorColorsId == -1 ?
				new int[] { selectedIndicatorColor } :
				getResources().getIntArray(selectedIndicatorColorsId);

		// Set divider colors.
		int[] dividerColors = dividerColorsId == -1 ?
				new int[] { dividerColor } :
				getResources().getIntArray(dividerColorsId);
		
		defaultColorizer = new SimpleTabColorizer();
		defaultColorizer.setIndicatorColors(selectedIndicatorColors);
		defaultColorizer.setDividerColors(dividerColors);
		
		dividerPaint.setStrokeWidth(dividerThickness);

		// The interpolation type comes from the integer attribute and defaults to 0.
		interpolator = Interpolator.forType(indicatorInterpolation);
	}
	
	/**
	 * Keeps the RGB channels of color and replaces only the alpha. For example, alpha 0x20 is 32
	 * of 255.
	 */
	private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Draws the top of the tab indicator view. Uses {@link #overlineThickness} and
     * {@link #overlineColor} for styling.
     *
     * @param canvas Canvas to draw on.
     * @param width View width.
     */
    private void drawOverline(Canvas canvas, int width) {
        // Zero thickness skips drawing, which is the overline's default.
        if (overlineThickness > 0) {
            linePaint.setColor(overlineColor);
            canvas.drawRect(0, 0, width, overlineThickness, linePaint);
        }
    }

    /**
     * Draws the bottom of the tab indicator view. Uses {@link #underlineThickness} and
     * {@link #underlineColor} for styling.
     *
     * @param canvas Canvas to draw on.
     * @param width View width.
     * @param height View height.
     */
    private void drawUnderline(Canvas canvas, int width, int height) {
        if (underlineThickness > 0) {
            linePaint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineThickness, width, height, linePaint);
        }
    }
    
	/**
	 * A custom colorizer wins while set. setSelectedIndicatorColors and setDividerColors clear it.
	 */
	private TabColorizer getTabColorizer() {
		return customColorizer != null ? customColorizer : defaultColorizer;
	}

	final void setScrollPosition( final int position,
								  final float positionOffset)
	{
		selectedPosition = position;
		this.positionOffset = positionOffset;
		
		// lastPosition changes only when scrolling settles exactly on a page, with an offset of 0.
		if(this.positionOffset == 0f && lastPosition != selectedPosition) {
			lastPosition = selectedPosition;
		}
		invalidate();
	}

    final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        invalidate();
    }

	final void setCustomTabColorizer(TabColorizer tabColorizer) {
		customColorizer = tabColorizer;
		invalidate();
	}
	final void setSelectedIndicatorColors(int... colors) {
		customColorizer = null;
		defaultColorizer.setIndicatorColors(colors);
		invalidate();
	}
	
	final boolean isIndicatorAlwaysInCenter() {
		return indicatorAlwaysInCenter;
	}
	
	final void setDividerColors(int... colors) {
		customColorizer = null;
		defaultColorizer.setDividerColors(colors);
		invalidate();
	}


	@Override
	protected final void onDraw(Canvas canvas) {
		// Thick colored underline below the current selection
		final int height = getHeight();
		final int width = getWidth();
		final int childCount = getChildCount();
        final TabColorizer tabColorizer = getTabColorizer();
        
        // With indicatorInFront, the lines are drawn first so the indicator paints over them.
        // Otherwise they are drawn after it, further below.
        if (indicatorInFront) {
            // Top overline
            drawOverline(canvas, width);

            // Bottom underline
            drawUnderline(canvas, width, height);
        }

		if(childCount > 0) {
			// getChildAt returns null for an index outside the child range, and the ViewUtils
			// edges are then 0.
			View selectedTitle = getChildAt(selectedPosition);

			// indicatorWithoutPadding is passed as ViewUtils' withPadding flag. When true, the
			// tab's padding is trimmed from both edges.
			int left = ViewUtils.getLeftEdge(selectedTitle, indicatorWithoutPadding);
			int right = ViewUtils.getRightEdge(selectedTitle, indicatorWithoutPadding);
			
			int color = tabColorizer.getIndicatorColor(selectedPosition);
			float thickness = indicatorThickness;
			
			// Blending happens only while moving toward a next tab that exists. The last tab keeps
			// its own color and edges.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				
				if (color != nextColor) {
					// Each channel is mixed linearly. For example, at offset 0.25 from red 200
					// toward red 0 the result is 150. Color.rgb makes the result fully opaque.
					color = Color.rgb(
							(int) (positionOffset * Color.red(nextColor) + (1f - positionOffset) * Color.red(color)),
							(int) (positionOffset * Color.green(nextColor) + (1f - positionOffset) * Color.green(color)),
							(int) (positionOffset * Color.blue(nextColor) + (1f - positionOffset) * Color.blue(color)));
				}
				
				float factor;
				
				View nextTitle = getChildAt(selectedPosition + 1);

                factor = interpolator.getLeftFactor(positionOffset);
				// A factor of 0 keeps the current tab's edge, and 1 lands on the next tab's edge.
				left = (int) ((1.0f - factor) * left + factor * ViewUtils.getLeftEdge(nextTitle, indicatorWithoutPadding));

                factor = interpolator.getRightFactor(positionOffset);
                right = (int) ((1.0f - factor) * right + factor * ViewUtils.getRightEdge(nextTitle, indicatorWithoutPadding));

                // The scaled thickness drives the vertical extent computed below.
                // indicatorThickness stays unscaled.
                thickness *= interpolator.getWidthFactor(positionOffset);
			}
			
			// A configured thickness of 0 skips the indicator entirely, whatever the scaled value
			// is.
			if (indicatorThickness > 0) {
				float bottom;
				float top;

				switch (indicatorGravity) {
		    	case 1: // top
					// Centered on y = indicatorThickness / 2. For example, thickness 4 gives 0 to
					// 4.
					bottom = (indicatorThickness / 2f);
					top = (indicatorThickness / 2f);
					top -= thickness / 2f;
					bottom += thickness / 2f;
					break;
				case 2: // center
					// Centered vertically. For example, height 48 and thickness 4 give 22 to 26.
					top = height / 2f;
					top -= thickness / 2f;
					bottom = height / 2f;
					bottom += thickness / 2f;
					break;
				default: // bottom
					// For example, height 48 and thickness 4 give top 44 and bottom 48.
					top = height - (indicatorThickness / 2f);
					top -= thickness / 2f;
					bottom = height - (indicatorThickness / 2f);
					bottom += thickness / 2f;
					break;
				}

				// Draw the selection indicator.
				indicatorPaint.setColor(color);

                indicatorRect.set(left, top, right, bottom);

				if (indicatorCornerRadius > 0) {
					canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
				} else {
					canvas.drawRect(indicatorRect, indicatorPaint);
				}
			}
		}

        if (!indicatorInFront) {
            // Top overline
            drawOverline(canvas, width);

            // Bottom underline
            drawUnderline(canvas, getWidth(), height);
        }
		
		// Vertical dividers between the tabs
		
		if (dividerThickness > 0) {
			// The ratio is clamped to 0..1 and the divider is centered. For example, 0.5 of 48 is
			// 24 px, from 12 to 36.
			final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
            final TabColorizer dividerColoriser = getTabColorizer();
            final int dividerTop = (height - dividerHeightPx) / 2;
            final int dividerBottom = dividerTop + dividerHeightPx;
            
			// One divider follows every tab except the last, placed at its right edge plus end
			// margin. Children need MarginLayoutParams, as LinearLayout's own params are, or the
			// cast in getEndMargin throws.
			for(int i = 0; i < childCount - 1; i++) {
				View child = getChildAt(i);
				int end = ViewUtils.getRightEdge(child, false);
				end += ViewUtils.getEndMargin(child);
				dividerPaint.setColor(dividerColoriser.getDividerColor(i));
				canvas.drawLine(end, dividerTop, end, dividerBottom, dividerPaint);
			}
		}
		
	}
}
