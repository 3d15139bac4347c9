package com.quavatro.cyvozo.business.audio.union.contract;

import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.render.EmojiEntity;

/**
 * A seat view of the union container: its user, speaking state, mute, love value, flower (hat)
 * picture and position image. The container's hat and seat number go to the flower and the
 * position image.
 */
public interface ILinkUserView extends UnionLinkSeatView {
    @Override
    void setLinkInfo(AudioLinkInfo linkInfo);

    @Override
    AudioLinkInfo getLinkInfo();

    @Override
    void setStatus(boolean isLinking);

    void setMute(int mute);

    @Override
    void setLinkValueText(int value);

    void setFlowerImage(String url);

    void setPositionImage(int position);

    @Override
    void showEmoji(EmojiEntity entity);

    @Override
    default void setHat(String hat) {
        setFlowerImage(hat);
    }

    @Override
    default void setSeatNumber(int seat) {
        setPositionImage(seat);
    }
}
