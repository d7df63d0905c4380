/*
 * An empty final class with no members; EmoticonViewHolder keeps one instance.
 */
package kr.jalveren.idus.emoticon.share;

public final class EmoticonDefaults {
}
