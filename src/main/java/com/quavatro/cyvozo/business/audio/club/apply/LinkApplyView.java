package com.quavatro.cyvozo.business.audio.club.apply;

import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;

import java.util.List;

/** The seat-apply sheet as its presenter drives it: one layout per link state, the apply list, the mute and the revenue tip. */
public interface LinkApplyView {
    void hide();

    void onLinkStatusChanged(int linkStatus);

    void showApplyState();

    void showInteractState();

    void showIdleState();

    void showPendingButton();

    void showReadyButton();

    void showApplyList(List<LinkApplyUserEntity> applyList);

    void setMuteState(int state);

    void setRevenueText(int percentage);

    void closeDialog();

    void setTitleText(String title);

    void onClosed();
}
