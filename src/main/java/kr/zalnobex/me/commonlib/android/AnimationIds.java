/*
 * Holds one fixed int id under the name jazzy_effects, usable as a compile-time constant.
 */
package kr.zalnobex.me.commonlib.android;

public final class AnimationIds
{
	public static final int	jazzy_effects	= 2131361793;
}
