/*
 * Holds one chat message's payload as nullable typed content parts, a plain tips string and a
 * highlight list. Each getter returns its part, or a static empty instance of the same type when
 * that part is null, so callers can read nested fields without null checks. isEmpty tells whether
 * none of the typed parts it checks is set.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.Collections;
import java.util.List;

public class IMChatContent implements ProguardKeep {

	/**
	 * Starts as an immutable empty list, so adding to it throws UnsupportedOperationException
	 * unless a parser replaces it.
	 */
	public List<String> highlight = Collections.emptyList();

	/**
	 * Each typed part below stays null unless the parser sets it; read them through the getters to
	 * get the empty fallbacks.
	 */
	public IMChatMessageBusinessCardContent business_card_content;

	public IMChatMessageAudioContent audio_content;

	public IMChatMessageImageContent image_content;

	public IMChatMessageTextContent text_content;

	public IMChatMessageGiftContent gift_content;

	/**
	 * Plain tip string, separate from the structured tips_content.
	 */
	public String tips;

    public IMChatMessageCardContent card_content;

	public IMChatMessageTipText tips_content;

    public IMChatMessageGiftRemindContent giftRemind_content;

    public IMChatMessageButtonsContent buttons_content;

    public IMChatMessageIntimateContent intimate_content;

	/**
	 * The getters hand out these shared instances, not copies. Treat them as read-only, since a
	 * write through one is seen by every IMChatContent whose field is null.
	 */
	private static IMChatMessageBusinessCardContent CARD_NOTHING = new IMChatMessageBusinessCardContent();

	private static IMChatMessageAudioContent AUDIO_NOTHING = new IMChatMessageAudioContent();

	private static IMChatMessageImageContent IMAGE_NOTHING = new IMChatMessageImageContent();

	private static IMChatMessageTextContent TEXT_NOTHING = new IMChatMessageTextContent();

	private static IMChatMessageGiftContent GIFT_NOTHING = new IMChatMessageGiftContent();

    private static IMChatMessageGiftRemindContent GIFT_REMIND_NOTHING = new IMChatMessageGiftRemindContent();

    /**
     * Plays the same empty-fallback role as the *_NOTHING fields; CARD_CONTENT backs card_content,
     * not business_card_content.
     */
    private static IMChatMessageCardContent CARD_CONTENT = new IMChatMessageCardContent();

    private static IMChatMessageButtonsContent BUTTONS_CONTENT = new IMChatMessageButtonsContent();

    private static IMChatMessageIntimateContent INVITATION_CONTENT = new IMChatMessageIntimateContent();

	private static IMChatMessageTipText TIP_TEXT_NOTHING = new IMChatMessageTipText();

	/**
	 * 返回 名片内容
	 */
	public IMChatMessageBusinessCardContent getBusiness_card_content() {
		if (business_card_content != null) {
			return business_card_content;
		}
		return CARD_NOTHING;
	}

	/**
	 * 返回 音频内容
	 */
	public IMChatMessageAudioContent getAudio_content() {
		if (audio_content != null) {
			return audio_content;
		}
		return AUDIO_NOTHING;
	}

	/**
	 * 返回 图片内容
	 */
	public IMChatMessageImageContent getImage_content() {
		if (image_content != null) {
			return image_content;
		}
		return IMAGE_NOTHING;
	}

	/**
	 * 返回 文本内容
	 */
	public IMChatMessageTextContent getText_content() {
		if (text_content != null) {
			return text_content;
		}
		return TEXT_NOTHING;
	}

	/**
	 * 返回 礼物内容
	 */
	public IMChatMessageGiftContent getGift_content() {
		if (gift_content != null) {
			return gift_content;
		}
		return GIFT_NOTHING;
	}

    /**
     * 返回 卡片内容
     */
    public IMChatMessageCardContent getCard_content() {
        if (card_content != null) {
            return card_content;
        }
        return CARD_CONTENT;
    }

    /**
     * 返回 礼物提醒内容
     */
    public IMChatMessageGiftRemindContent getGiftRemind_content() {
        if (giftRemind_content != null) {
            return giftRemind_content;
        }
        return GIFT_REMIND_NOTHING;
    }

    /**
     * 返回 内嵌按钮内容
     */
    public IMChatMessageButtonsContent getButtons_content() {
        if (buttons_content != null) {
            return buttons_content;
        }
        return BUTTONS_CONTENT;
    }

    /**
     * 返回 亲密关系邀请功能
     */
    public IMChatMessageIntimateContent getIntimate_content() {
        if (intimate_content != null) {
            return intimate_content;
        }
        return INVITATION_CONTENT;
    }

	/**
	 * 返回提示内容
	 */
	public IMChatMessageTipText getTipTextContent() {
		// The only getter whose name differs from its field: it backs tips_content.
		if (tips_content != null) {
			return tips_content;
		}
		return TIP_TEXT_NOTHING;
	}

	/**
	 * 检测 内容为空
	 */
	public boolean isEmpty() {
		// tips and tips_content are not checked, so content that carries only tip text still
		// counts as empty; highlight is ignored as well.
		return this.business_card_content == null
				&& this.audio_content == null
				&& this.image_content == null
				&& this.text_content == null
				&& this.gift_content == null
				&& this.card_content == null
				&& this.buttons_content == null
                && this.giftRemind_content==null
                && this.intimate_content==null;
	}

}
