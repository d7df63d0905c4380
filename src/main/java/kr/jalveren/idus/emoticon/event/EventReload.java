/*
 * Event naming which main list type should be reloaded; its text form shows that type only in
 * debug builds and is empty otherwise.
 */
package kr.jalveren.idus.emoticon.event;

import kr.jalveren.idus.emoticon.fragment.FragmentMainBase;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public final class EventReload {
    protected FragmentMainBase.MainListType mainListType;

    public EventReload(FragmentMainBase.MainListType mainListType) {
        this.mainListType = mainListType;
    }

    @Override
    public String toString() {
        String result = "";
        // The debug setting is checked on every call, so the result follows its current value.
        if (DebugLog.isDebug) {
            result = "EventReload{" +
                    "mainListType=" + mainListType +
                    '}';
        }
        return result;
    }
}
