/*
 * Renders one home broadcast entry and opens its target when tapped. bindData stores the entry's
 * live id, type and sender id, applies the type-based colours, background and width through
 * applyStyle, then fills the sender, recipient and price lines by the entry's category. Every text
 * builder passes names through shortenName, which caps a name by a weighted length, and colours
 * only the name part of a line with a span. onClick reads the stored fields, so it acts on
 * whichever entry was bound last.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.AppExtKt;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class BulletinItemView extends LinearLayout implements View.OnClickListener {
    private View itemContainer;
    /**
     * Width from the inflated layout, kept so applyStyle can undo the MATCH_PARENT width set for
     * type 2 when the same view is rebound to another type.
     */
    private int defaultContainerWidth;
    private AutoScaleDraweeView fromIcon;
    private AutoScaleDraweeView toIcon;
    private TextView fromText;
    private TextView toText;
    private TextView priceText;
    /**
     * Starts empty, so a tap before bindData takes the profile branch of onClick with senderId 0.
     */
    private String liveId = "";
    private int contentType = 1;
    private int level;
    private int senderId;

    public BulletinItemView(Context context) {
        super(context);
        initView(context);
    }

    public BulletinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BulletinItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.home_bulletin_board_item, this);
        this.itemContainer = findViewById(R.id.item_container);
        // Read right after inflation, before applyStyle first changes the layout params, so it
        // holds the layout's own width.
        this.defaultContainerWidth = itemContainer.getLayoutParams().width;
        fromIcon = findViewById(R.id.fromIcon);
        toIcon = findViewById(R.id.toIcon);
        fromText = findViewById(R.id.textFrom);
        toText = findViewById(R.id.textTo);
        this.priceText = findViewById(com.galleza.ssvoice.R.id.price);
        setFocusable(true);
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * Category 1 shows both avatars and names, categories 2 and 4 hide the recipient; any other
     * category only gets the style and a visible price line, so the text and avatars of the
     * previous entry stay in place.
     */
    public void bindData(HomeBroadcastContentModel.HomeBroadcastItemData contentModel) {
        this.liveId = contentModel.liveid;
        this.contentType = contentModel.type;
        this.level = contentModel.level;
        this.senderId = contentModel.sender_id;
        applyStyle(contentModel.type, contentModel.level);
        priceText.setVisibility(VISIBLE);
        if (contentModel.category == 1) {
            toIcon.setVisibility(VISIBLE);
            toText.setVisibility(VISIBLE);
            fromIcon.setImageURI(contentModel.sender_head);
            toIcon.setImageURI(contentModel.recver_head);
            // The gold amount is put in front of the gift only for type 2 entries.
            bindGiftWithRecipient(contentModel.sender_name, contentModel.title, contentModel.recver_name, contentModel.gift_name, contentModel.gift_num, contentModel.gift_gold, contentModel.type == 2);
        } else if (contentModel.category == 2) {
            toIcon.setVisibility(View.GONE);
            toText.setVisibility(View.GONE);
            fromIcon.setImageURI(contentModel.sender_head);
            bindGiftWithoutRecipient(contentModel.sender_name, contentModel.title, contentModel.gift_name, contentModel.gift_gold);
        } else if (contentModel.category == 4) {
            priceText.setVisibility(VISIBLE);
            toIcon.setVisibility(GONE);
            toText.setVisibility(GONE);
            fromIcon.setImageURI(contentModel.sender_head);
            fromText.setTextColor(Color.BLACK);
            fromText.setText(buildHeadlineText(contentModel.sender_name, contentModel.headLineNum));
            priceText.setTextColor(Color.BLACK);
            priceText.setText(contentModel.headLineContent);
        }
    }

    /**
     * Type 2 gets a drawable background, white name text, a yellow price and a full-width
     * container; every other type clears the background with resource 0, restores the saved width
     * and uses black name text with an orange price.
     */
    private void applyStyle(int type, int level) {
        int bgRes;
        if (type == 2) {
            bgRes = R.drawable.home_bulletin_airborne_bg;
            fromText.setTextColor(Color.WHITE);
            toText.setTextColor(Color.WHITE);
            priceText.setTextColor(0xFFF7D332);
            itemContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        } else {
            bgRes = 0;
            itemContainer.getLayoutParams().width = defaultContainerWidth;
            fromText.setTextColor(Color.BLACK);
            toText.setTextColor(0xFF000000);
            priceText.setTextColor(0xFFE26317);
        }

        itemContainer.setBackgroundResource(bgRes);
    }

    private void bindGiftWithRecipient(String fromName,
                                       String title,
                                       String toName,
                                       String giftName,
                                       int giftNum,
                                       int giftGold,
                                       boolean showGoldPrice) {
        CharSequence from = buildSenderSpan(fromName, title);
        CharSequence to = buildNameText(toName);
        fromText.setText(from);
        toText.setText(to);
        priceText.setText(buildPriceText(giftName, giftNum, giftGold, showGoldPrice));
    }

    private void bindGiftWithoutRecipient(String fromName, String title, String giftName, int giftGold) {
        fromText.setText(buildFromSpan(fromName, title));
        priceText.setText(buildGiftText(giftName, giftGold));
    }

    /**
     * Colours the shortened sender name blue and leaves the title after it uncoloured; a
     * 3-character short name gives a span over indices 0 to 3.
     */
    private CharSequence buildSenderSpan(String senderName, String title) {
        String senderNameSuffix = shortenName(senderName);
        int sizeBlue = senderNameSuffix.length();
        String wholeText = senderNameSuffix + title;
        int subStart = 0;
        SpannableStringBuilder from = new SpannableStringBuilder(wholeText);
        int blue = 0xFF2F6EFF;
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right at the end of the name join the blue
        // span, while text inserted at index 0 does not.
        from.setSpan(new ForegroundColorSpan(blue), subStart, sizeBlue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return from;
    }

    private CharSequence buildNameText(String name) {
        return shortenName(name);
    }

    private CharSequence buildPriceText(String giftName, int giftNum, int giftGold, boolean showGoldPrice) {
        // With giftGold 50, giftNum 3 and a type 2 entry the result is the amount, the fixed unit
        // string, the gift name and "*3"; with giftGold 0 or any other type only the gift name and
        // "*3" remain.
        String pricePrefix = (showGoldPrice && giftGold != 0) ? (giftGold + "水晶") : "";
        return pricePrefix + giftName + "*" + giftNum;
    }

    /**
     * No count here; a zero gold value drops both the amount and the unit.
     */
    private CharSequence buildGiftText(String giftName, int giftGold) {
        if (giftGold == 0) {
            return giftName;
        }
        return giftGold + "水晶" + giftName;
    }

    private CharSequence buildFromSpan(String fromName, String title) {
        String fromNameSuffix = shortenName(fromName);
        String wholeText = fromNameSuffix + title;
        int subStart = 0;
        int sizeBlue = fromNameSuffix.length();
        SpannableStringBuilder from = new SpannableStringBuilder(wholeText);
        int blue = 0xFF2F6EFF;
        from.setSpan(new ForegroundColorSpan(blue), subStart, sizeBlue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return from;
    }

    private CharSequence buildHeadlineText(String senderName, long headLineNum) {
        String pricePrefix = shortenName(senderName);
        int senderNameValidLen = pricePrefix.length();
        // With headLineNum 5 the suffix is the headline label, "*5" and a full-width colon; zero
        // or a negative count leaves just the colon.
        String timesSting = headLineNum > 0L ? "头条*" + headLineNum + "：" : "：";
        pricePrefix += timesSting;
        SpannableStringBuilder from = new SpannableStringBuilder(pricePrefix);
        int subStart = 0;
        from.setSpan(new ForegroundColorSpan(0xFFF7D332), subStart, senderNameValidLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return from;
    }

    /**
     * Caps a name at a weighted length of 12, where chars below 128 count 1 and all others 2. The
     * check runs after each append, so the char that reaches or passes 12 is kept: 20 ASCII
     * letters keep 12, ten wide chars keep 6, and 11 ASCII letters plus a wide char keep all 12 at
     * weight 13. Characters added by unicodeWrapLtr are counted like any other.
     */
    private String shortenName(String name) {
        // A null or empty name becomes a fixed placeholder, returned unwrapped and unshortened.
        if (TextUtils.isEmpty(name)) {
            return "匿名者";
        }

        name = AppExtKt.unicodeWrapLtr(name);
        char[] nameArray = name.toCharArray();
        StringBuilder sb = new StringBuilder();
        int validLen = 12;
        int totalLen = 0;
        for (int i = 0; i < nameArray.length; i++) {
            sb.append(nameArray[i]);
            if (nameArray[i] < 128) {
                totalLen += 1;
            } else {
                totalLen += 2;
            }
            if (totalLen >= validLen) {
                break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // A non-empty live id opens that room, tagged with the regular bulletin source for content
        // type 1 and the airborne source for any other type; without a live id the sender's
        // profile opens instead.
        if (getContext() == null) {
            return;
        }
        if (!TextUtils.isEmpty(liveId)) {
            FromEntity fromEntity;
            if (contentType == 1) {
                fromEntity = FromRegistry.INSTANCE.getHomeBulletin();
            } else {
                fromEntity = FromRegistry.INSTANCE.getHomeAirborneBulletin();
            }
            DMGT.gotoRoom(getContext(), liveId, fromEntity);
        } else {
            DMGT.gotoUserProfileWithFrom(getContext(), senderId, "home_broadcast");
        }
    }
}
