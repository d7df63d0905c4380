/*
 * Carries a click-event name, the emoticon item it concerns and a favourite flag, and only the
 * flag can change after construction. In debug builds the constructor logs the event's text form.
 * toString builds that text only while debug logging is on and returns an empty string otherwise.
 */
package kr.jalveren.idus.emoticon.event;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public final class EmoticonViewEvent {

    protected String clickEventNm;

    protected EmoticonItemInfo eventData;

    protected boolean fav;

    /**
     * The fields are assigned before the debug log call so that toString reports the values just
     * passed in.
     */
    public EmoticonViewEvent(String clickEventNm, EmoticonItemInfo eventData, boolean fav) {
        this.clickEventNm = clickEventNm;
        this.eventData = eventData;
        this.fav = fav;
        if (DebugLog.isDebug) {
            DebugLog.log("EmoticonViewEvent", toString());
        }
    }

    public EmoticonItemInfo getEventData() {
        return eventData;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public boolean isFav() {
        return fav;
    }

    @Override
    public String toString() {
        String result = "";
        try {
            if (DebugLog.isDebug) {
                result = "EmoticonViewEvent{" +
                        "clickEventNm='" + clickEventNm + '\'' +
                        ", eventData=" + eventData +
                        ", isFav=" + fav +
                        '}';
            }
        } catch (Exception e) {
        }
        return result;
    }
}
