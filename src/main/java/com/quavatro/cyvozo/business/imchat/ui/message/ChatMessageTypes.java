package com.quavatro.cyvozo.business.imchat.ui.message;

import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageButtonsContent;
import com.quavatro.cyvozo.common.widget.highlight.HighLight;

import java.util.List;

/**
 * Marks a message that may carry a body other than text; each nested type is the body a message
 * kind shows (its content as JSON, and what the bubble needs besides).
 */
public interface ChatMessageTypes {

    interface ImageMessage extends UiMessage {
        String getImageContent();
    }

    interface VoiceMessage extends UiMessage {
        String getVoiceContent();

        int getVoiceUnRead();
    }

    interface GiftMessage extends UiMessage {
        String getGiftContent();
    }

    interface GiftRemindMessage extends UiMessage {
        String getGiftRemindContent();
    }

    interface CardMessage extends UiMessage {
        String getCardContent();
    }

    interface BusinessCardMessage extends UiMessage {
        String getBusinessCardContent();

        String getBusinessCardTips();
    }

    interface TipMessage extends UiMessage {
        String getTipContent();

        List<HighLight> getTipHighlights();
    }

    interface LinkMessage extends UiMessage {
        String getLinkContent();
    }

    interface ButtonsMessage extends UiMessage {
        String getButtonsContent();

        List<IMChatMessageButtonsContent.MessageAction> getButtons();
    }

    interface IntimateMessage extends UiMessage {
        String getIntimateContent();
    }
}
