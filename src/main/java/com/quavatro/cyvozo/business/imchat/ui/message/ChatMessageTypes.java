package com.quavatro.cyvozo.business.imchat.ui.message;

import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageButtonsContent;
import com.quavatro.cyvozo.common.widget.highlight.HighLight;

import java.util.List;

/**
 * Marks a message that may carry a body other than text; each nested type is the body a message
 * kind shows (its content as JSON, and what the bubble needs besides).
 */
public interface ChatMessageTypes {

    interface ImageMessage extends ChatMessage2 {
        String getImageContent();
    }

    interface VoiceMessage extends ChatMessage2 {
        String getVoiceContent();

        int getVoiceUnRead();
    }

    interface GiftMessage extends ChatMessage2 {
        String getGiftContent();
    }

    interface GiftRemindMessage extends ChatMessage2 {
        String getGiftRemindContent();
    }

    interface CardMessage extends ChatMessage2 {
        String getCardContent();
    }

    interface BusinessCardMessage extends ChatMessage2 {
        String getBusinessCardContent();

        String getBusinessCardTips();
    }

    interface TipMessage extends ChatMessage2 {
        String getTipContent();

        List<HighLight> getTipHighlights();
    }

    interface LinkMessage extends ChatMessage2 {
        String getLinkContent();
    }

    interface ButtonsMessage extends ChatMessage2 {
        String getButtonsContent();

        List<IMChatMessageButtonsContent.MessageAction> getButtons();
    }

    interface IntimateMessage extends ChatMessage2 {
        String getIntimateContent();
    }
}
