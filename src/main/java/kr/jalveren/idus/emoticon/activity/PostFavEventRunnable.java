/*
 * Each time it runs, posts an EventReload for the Fav list on the default EventBus so that
 * subscribers to that event can reload the favourites list.
 */
package kr.jalveren.idus.emoticon.activity;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.event.EventReload;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase.MainListType;

final class PostFavEventRunnable implements Runnable {
    final EmoticonFragMainActivity activity;

    PostFavEventRunnable(EmoticonFragMainActivity emoticonFragMainActivity) {
        activity = emoticonFragMainActivity;
    }

    @Override
    public final void run() {
        EventReload event = new EventReload(MainListType.Fav);
        EventBus.getDefault().post(event);
    }
}
