package com.quavatro.cyvozo.business.user.account.ui.view;

/** Posted on EventBus when the user's cropped portrait has been saved; carries its file URL. */
public class PortraitUpdateEvent {

    private final String portraitUrl;

    public PortraitUpdateEvent(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
