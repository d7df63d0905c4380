/*
 * Event object whose only state is a flag that is always true.
 */
package kr.jalveren.idus.emoticon.event;

public final class EventFlag {
    protected final boolean enabled;

    public EventFlag() {
        this.enabled = true;
    }
}
