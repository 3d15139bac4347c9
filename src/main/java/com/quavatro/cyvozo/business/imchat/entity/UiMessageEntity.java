/*
 * Message model shown by the chat UI. It implements UiMessage and each listed ChatMessageTypes
 * interface, so one class serves text, image, voice, card, business-card, tip, link, gift,
 * gift-remind, buttons and intimate messages. Core values come through the constructor. The
 * payload of a given kind is attached afterwards by its setter as a small nested holder, and that
 * kind's getters return null (or 0 for voice unread) while no holder is set. equals and hashCode
 * use only the seq id, while isEquals compares id, status, tip and content.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;
import com.quavatro.cyvozo.business.imchat.ui.message.ChatMessageTypes;
import com.quavatro.cyvozo.common.widget.highlight.HighLight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UiMessageEntity implements ProguardKeep, UiMessage, ChatMessageTypes, ChatMessageTypes.ImageMessage, ChatMessageTypes.VoiceMessage, ChatMessageTypes.CardMessage, ChatMessageTypes.BusinessCardMessage, ChatMessageTypes.TipMessage, ChatMessageTypes.LinkMessage, ChatMessageTypes.GiftMessage, ChatMessageTypes.ButtonsMessage, ChatMessageTypes.GiftRemindMessage, ChatMessageTypes.IntimateMessage {

    private String uiId;
    private String receiverUid;
    private String senderUid;
    private String uiText;
    private String uiTips;
    private List<String> uiHighlight;
    private Date uiCreatedAt; // 创建时间
    /**
     * The only value equals and hashCode use. Changing it through setUiSeqId while the object is
     * in a HashSet, or is a HashMap key, leaves it under the old hash.
     */
    private long uiSeqId;
    private int uiStatus;
    private String errorMsg;
    private ChatUser uiUser;
    private Image uiImage;
    private Voice uiVoice;
    private Gift uiGift;
    private GiftRemind uiGiftRemind;
    private Card uiCard;
    private BusinessCard uiBusinessCard;
    private UiTip uiTip;
    private UiWithLink uiLink;
    private ButtonsContent uiButtons;
    private IntimateContent uiIntimate;
    private long localId;

    /**
     * Quick-reply values are only stored and returned; nothing in this class acts on them.
     */
    private int quickReplyType;
    private boolean quickReplyEnd;

    public UiMessageEntity(long localId, String uiId, long uiSeqId, ChatUser uiUser, String uiText, Date uiCreatedAt, int uiStatus, String errorMsg) {
        // Delegates with an empty tip string and an immutable empty highlight list, so neither is
        // null on this path.
        this(localId,uiId, uiSeqId, uiUser, uiText,"", Collections.<String>emptyList(),uiCreatedAt, uiStatus, errorMsg);
    }

    public UiMessageEntity(long localId,String uiId, long uiSeqId, ChatUser uiUser,String uiText,String uiTips,List<String> uiHighlight , Date uiCreatedAt, int uiStatus, String errorMsg) {
        // Arguments are stored as given, without copies. senderUid, receiverUid and every payload
        // holder stay null until their setters run.
        this.localId=localId;
        this.uiId = uiId;
        this.uiSeqId = uiSeqId;
        this.uiText = uiText;
        this.uiTips = uiTips;
        this.uiHighlight = uiHighlight;
        this.uiUser = uiUser;
        this.uiCreatedAt = uiCreatedAt;
        this.uiStatus = uiStatus;
        this.errorMsg = errorMsg;
    }

    @Override
    public Long getLocalIdId() {
        // The primitive field is boxed, so the result is never null.
        return localId;
    }

    @Override
    public String getMsgUiId() {
        return uiId;
    }

    @Override
    public String getMsgUiText() {
        return uiText;
    }

    @Override
    public String getMsgUiTips() {
        return uiTips;
    }

    @Override
    public List<String> getMsgUiTipsHighlight() {
        return uiHighlight;
    }

    @Override
    public String getMsgUiErrorMsg() {
        return errorMsg;
    }

    @Override
    public Date getMsgUiCreatedAt() {
        return uiCreatedAt;
    }

    @Override
    public ChatUser getMsgUiUser() {
        return uiUser;
    }

    public void setMsgUiUser(ChatUser user) {
        this.uiUser = user;
    }

    @Override
    public long getMsgUiSeqId() {
        return uiSeqId;
    }

    public void setMsgUiStatus(int msgUiStatus) {
        // isEquals treats any other message with status 4 as not equal.
        this.uiStatus = msgUiStatus;
    }

    @Override
    public int getMsgUiStatus() {
        return uiStatus;
    }

    public void setUiSeqId(long uiSeqId) {
        this.uiSeqId = uiSeqId;
    }

    @Override
    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    @Override
    public String getReceiverUid() {
        return receiverUid;
    }

    public void setMsgQuickReplyType(int type) {
        this.quickReplyType = type;
    }

    @Override
    public int getMsgQuickReplyType() {
        return quickReplyType;
    }

    public void setMsgQuickReplyEnd(boolean end) {
        this.quickReplyEnd = end;
    }

    @Override
    public boolean getMsgQuickReplyEnd() {
        return quickReplyEnd;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    /**
     * Any two UiMessage with the same seq id are equal, even when their ids, text or content
     * differ. Objects of other types fall back to identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UiMessage ? getMsgUiSeqId() == ((UiMessage) o).getMsgUiSeqId() : super.equals(o);
    }

    @Override
    public int hashCode() {
        long seqId = getMsgUiSeqId();
        // Folds the 64-bit seq id into 32 bits by XOR of its halves, the same as Long.hashCode, so
        // equal seq ids give equal hashes. For example, 0x100000002 gives 1 ^ 2 = 3.
        return (int) (seqId ^ (seqId >>> 32));
    }

    @Override
    public boolean isEquals(UiMessage that) {
        // Only another UiMessageEntity can match. The checks run in order: the ids must match (two
        // nulls count as equal), the other message must not have status 4, and the tip contents
        // must match. Then the first rule that applies decides: if both texts are non-empty the
        // texts are compared, else if both have images the image content is compared, else if both
        // have cards the card content is compared.
        if (that instanceof UiMessageEntity) {
            UiMessageEntity thatMsg = (UiMessageEntity) that;
            if (!TextUtils.equals(thatMsg.getMsgUiId(), this.getMsgUiId())) {
                return false;
            }
            if (that.getMsgUiStatus() == 4) {
                return false;
            }
            if (!TextUtils.equals(thatMsg.getTipContent(), this.getTipContent())) {
                return false;
            }
            // If either text is empty, the text is skipped and the comparison falls to the image
            // or card. For example, the same id, one empty text and both images "a" gives true.
            if (!TextUtils.isEmpty(thatMsg.getMsgUiText()) && !TextUtils.isEmpty(this.getMsgUiText())) {
                return TextUtils.equals(thatMsg.getMsgUiText(), this.getMsgUiText());
            }
            if (null != this.uiImage && null != thatMsg.uiImage) {
                return TextUtils.equals(this.uiImage.content, thatMsg.uiImage.content);
            }
            if (null != this.uiCard && null != thatMsg.uiCard) {
                return TextUtils.equals(this.uiCard.content, thatMsg.uiCard.content);
            }
        }
        // Messages that pass the first checks but hold only voice, gift, link, buttons or other
        // payloads, or mixed kinds, end here as unequal.
        return false;
    }

    public void setImage(Image image) {
        this.uiImage = image;
    }

    @Override
    public String getImageContent() {
        // Image.content is private, so this getter and isEquals are its only readers.
        return null == uiImage ? null : uiImage.content;
    }

    public void setVoice(Voice voice) {
        this.uiVoice = voice;
    }

    @Override
    public String getVoiceContent() {
        return null == uiVoice ? null : uiVoice.content;
    }

    @Override
    public int getVoiceUnRead() {
        // Returns 0 when no voice is attached.
        return null == uiVoice ? 0 : uiVoice.unRead;
    }

    public void setVoiceUnRead(int unread) {
         // Does nothing when no voice is attached, so setVoice must be called first for the unread
         // value to stick.
         if (uiVoice != null) {
            uiVoice.unRead = unread;
         }
    }

    public void setGift(Gift gift) {
        this.uiGift = gift;
    }

    @Override
    public String getGiftContent() {
        return uiGift != null ? uiGift.content : null;
    }

    public void setUiGiftRemind(GiftRemind uiGiftRemind) {
        this.uiGiftRemind = uiGiftRemind;

    }

    @Override
    public String getGiftRemindContent() {
        return uiGiftRemind != null ? uiGiftRemind.content : null;
    }

    public void setUiCard(Card uiCard) {
        this.uiCard = uiCard;
    }

    @Override
    public String getCardContent() {
        return uiCard != null ? uiCard.content : null;
    }

    public void setUiBusinessCard(BusinessCard uiBusinessCard) {
        this.uiBusinessCard = uiBusinessCard;
    }

    @Override
    public String getBusinessCardContent() {
        return uiBusinessCard != null ? uiBusinessCard.content : null;
    }
    @Override
    public String getBusinessCardTips() {
        // Read from the BusinessCard holder; null when no holder is set.
        return uiBusinessCard != null ? uiBusinessCard.tips : null;
    }

    public void setUiTip(UiTip uiTip) {
        this.uiTip = uiTip;
    }

    @Override
    public String getTipContent() {
        return uiTip != null ? uiTip.content : null;
    }

    @Override
    public List<HighLight> getTipHighlights() {
        // Returns the holder's list itself, or null when there is no tip.
        return uiTip != null ? uiTip.highLights : null;
    }

    public void setUiLink(UiWithLink uiLink) {
        this.uiLink = uiLink;
    }

    @Override
    public String getLinkContent() {
        return uiLink != null ? uiLink.content : null;
    }

    public void setUiButtons(ButtonsContent uiButtons) {
        this.uiButtons = uiButtons;
    }

    @Override
    public String getButtonsContent() {
        return uiButtons != null ? uiButtons.content : null;
    }

    @Override
    public List<IMChatMessageButtonsContent.MessageAction> getButtons() {
        // Returns the same list object that was passed to ButtonsContent, not a copy; null when
        // there are no buttons.
        return uiButtons != null ? uiButtons.buttons : null;
    }

    public void setIntimate(IntimateContent uiIntimate) {
        this.uiIntimate = uiIntimate;
    }

    @Override
    public String getIntimateContent() {
        return uiIntimate != null ? uiIntimate.content : null;
    }

    @Override
    public String toString() {
        // Lists only some fields: the sender and receiver uids, tips, error message, localId and
        // the business-card, gift-remind, link and intimate holders are left out.
        return "UiMessageEntity{" +
                "uiId='" + uiId + '\'' +
                ", uiText='" + uiText + '\'' +
                ", uiStatus=" + uiStatus +
                ", uiCreatedAt=" + uiCreatedAt +
                ", uiUser=" + uiUser +
                ", uiImage=" + uiImage +
                ", uiVoice=" + uiVoice +
                ", uiCard=" + uiCard +
                ", uiTip=" + uiTip +
                ", uiSeqId=" + uiSeqId +
                ", uiGift=" + uiGift +
                ", uiButtons" + uiButtons +
                '}';
    }

    /**
     * Each holder wraps one payload kind as the string the UI reads, and is set through the
     * matching setter on the outer class.
     */
    public static class Image implements ProguardKeep {

        private String content;

        public Image(String content) {
            this.content = content;
        }

    }

    public static class Voice implements ProguardKeep {
        public String content;
        public int unRead;

        /**
         * The second argument is stored directly as unRead, the value getVoiceUnRead returns and
         * setVoiceUnRead overwrites.
         */
        public Voice(String content, int hasRead) {
            this.content = content;
            this.unRead = hasRead;
        }

    }

    public static class Card implements ProguardKeep {
        public String content;

        public Card(String content) {
            this.content = content;
        }
    }

    /**
     * Carries a tips string alongside content, which getBusinessCardTips reads.
     */
    public static class BusinessCard implements ProguardKeep {
        public String content;
        public String tips;

        public BusinessCard(String content, String tips) {
            this.content = content;
            this.tips = tips;
        }
    }

    public static class Gift implements ProguardKeep {

        public String content;

        public Gift(String content) {
            this.content = content;
        }

    }

    public static class GiftRemind implements ProguardKeep {

        public String content;

        public GiftRemind(String content) {
            this.content = content;
        }

    }

    public static class UiTip implements ProguardKeep {
        public String content;
        public List<HighLight> highLights;

        /**
         * Takes an ArrayList, matching IMChatMessageTipText.highlight, but stores it as a List
         * reference without copying.
         */
        public UiTip(String content, ArrayList<HighLight> highLights) {
            this.content = content;
            this.highLights = highLights;
        }

    }

    public static class UiWithLink implements ProguardKeep {

        public String content;

        public UiWithLink(String content) {
            this.content = content;
        }

    }

    public static class ButtonsContent implements ProguardKeep {

        public String content;
        public List<IMChatMessageButtonsContent.MessageAction> buttons;
        /**
         * Keeps the list reference as passed.
         */
        public ButtonsContent(String content, List<IMChatMessageButtonsContent.MessageAction> buttons) {
            this.content = content;
            this.buttons = buttons;
        }

    }

    /**
     * Only the text is carried; the gift and button fields of IMChatMessageIntimateContent have no
     * place here.
     */
    public static class IntimateContent implements ProguardKeep{
        public  String content;

        public IntimateContent(String content){
            this.content = content;
        }

    }

}
