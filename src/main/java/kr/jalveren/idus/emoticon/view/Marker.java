/*
 * Empty final class with no members, holding no state or behavior.
 */
package kr.jalveren.idus.emoticon.view;

public final class Marker
{
}
