/*
 * Contract between the club gift target picker and ClubGiftHelper: the helper is injected, then
 * tells the view to show one guest or a selectable link list, and can detach it.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.view;

import android.view.View;

import com.quavatro.cyvozo.business.audio.club.ClubGiftHelper;
import com.quavatro.cyvozo.business.audio.club.entity.LiveLinkModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public interface ClubGiftSelectContract {
    void setPresenter(ClubGiftHelper presenter);
    void showGuest(LiveLinkModel liveLinkModels);
    void showLinkList(LiveModel liveModel, List<LiveLinkModel> linkList);
    void removeFromParent();
    View getView();
}
