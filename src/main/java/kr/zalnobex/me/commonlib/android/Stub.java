/*
 * Empty final class with no members, so it carries no state or behavior.
 */
package kr.zalnobex.me.commonlib.android;

public final class Stub
{
}
