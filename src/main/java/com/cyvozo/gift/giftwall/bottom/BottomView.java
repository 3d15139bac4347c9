/*
 * Bottom bar of the gift wall: it shows the account balance, the charge and exchange buttons, a
 * count picker entry and the send button, and forwards each tap to a BottomViewListener. The owner
 * feeds it state through chooseGift or setChooseGift, updateBalance and setNum. chooseGift stores
 * the gift and enables or disables sending. A later send tap reads that stored gift together with
 * the count text shown in numText. Charge, exchange and send taps also emit tracking events tagged
 * with the entry code derived from enterTag. Subclasses restyle the bar by overriding initViews,
 * which runs from the constructor.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.track.GiftWallTypeHelper;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackDzEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.tracker.Trackers;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BottomView extends LinearLayout implements View.OnClickListener {
    protected View btnCharge;// 充值按钮
    public TextView chargeText;
    protected View btnExchange;// 兑换按钮
    private View btnSend;// 发送按钮
    protected LinearLayout numLayout;// 显示发送数目
    /**
     * Remembers the last sent gift id under key default_select_gift_id, starting at 0; it is
     * written in sendSelectedGift only for gifts whose from_type is neither 1 nor 3.
     */
    private PreferenceStore.PreferenceItem defaultGiftIdPref = PreferenceStore.intItem("default_select_gift_id", 0);
    protected TextView balanceText;
    /**
     * Entry tag; toEnterCode turns it into a tracking code, and it is compared with gift_wall_chat
     * to keep the count picker hidden in chat.
     */
    private String enterTag;// 入场方式
    /**
     * 数字后面的箭头图标
     */
    private ImageView numArrow;
    /**
     * 数字显示
     */
    private TextView numText;
    /**
     * Receives the button events; charge, exchange and count taps are dropped while it is null.
     */
    private BottomViewListener listener;
    /**
     * 当前选中的礼物
     */
    private GiftModel selectedGift;

    public BottomView(Context context, String enterTag, int giftWallBgColor) {
        super(context);
        this.enterTag = enterTag;
        // A value of zero or below selects the default colour resource; any positive value is
        // passed on as a resource id, not as a colour int.
        int colorResId = giftWallBgColor <= 0 ? R.color.business_giftwall_color : giftWallBgColor;
        setBackgroundResource(colorResId);
        // Runs inside the constructor, so an override in a subclass executes before that
        // subclass's own field initializers.
        this.initViews();
    }

    protected LinearLayout sendLayout;
    protected LinearLayout chargeLayout;

    protected void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setMinimumHeight(DensityUtils.dip2px(getContext(), 44.0f));
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating into this view attaches the layout's children directly, which the findViewById
        // calls below rely on.
        View.inflate(getContext(), R.layout.refactor_layout_giftwall_bottom, this);

        (this.btnCharge = findViewById(R.id.btn_charge)).setOnClickListener(this);
        this.chargeText = ((TextView) findViewById(R.id.charge_text));
        this.balanceText = ((TextView) findViewById(R.id.txt_account_balance));
        int myRed = Color.parseColor("#2F6EFF");
        this.balanceText.setTextColor(myRed);
        (this.btnSend = findViewById(R.id.btn_gift_send)).setOnClickListener(this);
        (this.btnExchange = findViewById(R.id.btn_excharge)).setOnClickListener(this);
        this.chargeLayout = ((LinearLayout) findViewById(R.id.ll_charge));
        this.sendLayout = ((LinearLayout) findViewById(R.id.ll_gift_send));
        this.numLayout = ((LinearLayout) findViewById(R.id.ll_num));
        this.numLayout.setOnClickListener(this);
        this.numText = ((TextView) findViewById(R.id.tv_num));
        this.numArrow = ((ImageView) findViewById(R.id.iv_arrow));
        // Starts at a count of one with the arrow pointing down, so the label reads x1.
        setNum("1");
        setNumIcon(false);
    }

    public void reset() {
        this.onReset();
    }

    public void onReset() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_charge) {
            if (listener != null) {
                trackFirstRecharge();
                listener.onCharge();
            }
        } else if (view.getId() == R.id.btn_excharge) {
            if (listener != null) {
                trackExchange();
                listener.onExchange();
            }
        } else if (view.getId() == R.id.btn_gift_send) {
            AppLogger.log("send gift type---click event");
            sendSelectedGift();
        } else if (view.getId() == R.id.ll_num) {
            if (listener != null) {
                listener.onNumClick();
            }
        }
    }

    /**
     * Empty hook, called at the end of trackGiftSend just before the send reaches the listener;
     * subclasses may override it.
     */
    public void onGiftSent() {
    }

    /**
     * 发送选中礼物
     */
    private void sendSelectedGift() {
        // With nothing chosen a send tap does nothing, not even tracking.
        if (this.selectedGift == null) {
            return;
        }
        AppLogger.log("send gift type---=" + this.selectedGift.from_type);
        trackGiftSend(selectedGift);
        if (1 != selectedGift.from_type && 3 != selectedGift.from_type) {
            // 记录默认选中的礼物ID
            this.defaultGiftIdPref.set(selectedGift.id);
        }
        // The count defaults to one, and the label is read only while the count picker is visible.
        // Example: the label x10 becomes 10 once the x is removed.
        int bundle = 1;
        //如果数量选择的可见的话
        if (this.numText != null && this.numLayout.getVisibility() == View.VISIBLE) {
            String numText = this.numText.getText().toString().trim();
            if (numText.contains("x")) {
                numText = numText.replace("x", "");
            }
            bundle = Integer.valueOf(numText);
        }
        // The count is written onto the shared GiftModel itself, so the listener receives it
        // through the model.
        this.selectedGift.bundle = bundle;
        listener.onSendGift(this.selectedGift);
    }

    private void trackExchange() {
        TrackDzEnter track = new TrackDzEnter();
        track.enter = GiftWallTypeHelper.toEnterCode(this.enterTag);
        Trackers.getInstance().sendTrackData(track);
    }

    private void trackFirstRecharge() {
        TrackPayFirstRecharge track = new TrackPayFirstRecharge();
        track.enter = GiftWallTypeHelper.toEnterCode(this.enterTag);
        track.stage = "pub";
        Trackers.getInstance().sendTrackData(track);
    }

    //埋点
    private void trackGiftSend(GiftModel gift) {
        TrackGiftSend track = new TrackGiftSend();
        track.gift_id = (gift == null ? null : Integer.toString(gift.id));
        // Concatenation turns the resource manager's version into a string.
        track.gift_version = GiftResourceManager.getInstance().getVersion() + "";
        track.enter = GiftWallTypeHelper.toEnterCode(this.enterTag);
        Trackers.getInstance().sendTrackData(track);
        onGiftSent();
    }

    public void updateBalance(String balance, double totalDiamonds, double totalGold) {
        if (this.balanceText != null) {
            // balance must be a numeric string; Double.parseDouble throws on anything else.
            this.balanceText.setText(formatAmount(Double.parseDouble(balance)));
        }
        // -1 means leave the exchange button as it is. Otherwise VISIBLE is used from 100
        // diamonds up and GONE below that.
        if (totalDiamonds != -1.0d) {
            this.btnExchange.setVisibility(totalDiamonds >= 100.0d ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shortens large amounts with the 万 (10,000) and 亿 (100,000,000) units, truncating rather than
     * rounding. Examples: 123456 gives 12.3万, 2500000 gives 250万, 150000000 gives 1.5亿,
     * 12000000000 gives 120亿, and 99900000000 or more gives 999+亿.
     */
    protected String formatAmount(double balance) {
        String text;
        if (balance < 100000.0d) {// 0-9,9999 直接显示
            // The cast to int drops the fraction, so 99999.9 shows as 99999.
            text = (int) balance + "";
        } else if (balance >= 100000.0d && balance < 1000000.0d) {//10,0000-99,9999显示**.*万
            // RoundingMode.DOWN keeps one decimal without rounding up, so 999999 gives 99.9万
            // instead of reaching 100.0万 inside this range.
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            text = decimalFormat.format(balance / 10000.0d) + "万";
        } else if (balance >= 1000000.0d && balance < 100000000.0d) {//100,0000-9999,9999显示**万
            text = (int) (balance / 10000.0d) + "万";
        } else if (balance >= 100000000.0d && balance < 10000000000d) {//1,0000,0000-99,9999,9999显示**.*亿
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            text = decimalFormat.format(balance / 100000000.0d) + "亿";
        } else if (balance < 99900000000d) {//100,0000,0000 至 999亿以下 显示**亿
            text = (int) (balance / 100000000.0d) + "亿";
        } else {//达到999亿及以上 显示999+亿
            text = "999+亿";
        }
        return text;
    }

    public void setChooseGift(GiftModel gift, boolean gold) {
        // Same as chooseGift with the count picker allowed.
        chooseGift(gift, gold, true);
    }

    public void chooseGift(GiftModel gift, boolean gold, boolean needShowNum) {
        this.selectedGift = gift;
        // 0 is View.VISIBLE, so choosing any gift, even null, shows the send button.
        setSendBtnVisibility(0);
        if (gift == null) {
            // A null gift leaves the button shown but disabled, with the count picker hidden.
            setSendBtnEnable(false);
            return;
        }
        AppLogger.log("更新选中礼物 onChooseGift ---=" + JsonUtils.toJson(gift));
        AppLogger.log("更新选中礼物 onChooseGift from_type---=" + gift.from_type);
        // The gold flag is passed on as the enable state of the send button.
        updateSendState(gold, needShowNum);
    }

    public void setSendBtnEnable(boolean enable) {
        // Always allows the count picker, which still shows only when enable is true and the tag
        // is not chat.
        updateSendState(enable, true);
    }

    public void updateSendState(boolean enable, boolean needChooseNum) {
        // The _n background is used for the enabled state and the _p background for the disabled
        // one.
        int resId = enable ? R.drawable.shape_room_gift_send_btn_n : R.drawable.shape_room_gift_send_btn_p;
        this.sendLayout.setBackgroundResource(resId);
        this.btnSend.setEnabled(enable);
        // The count picker shows only when sending is enabled, the bar is not in chat, and the
        // caller allows it.
        this.numLayout.setVisibility(enable && !"gift_wall_chat".equals(this.enterTag) && needChooseNum ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the stored gift without touching the button or picker state, unlike chooseGift.
     */
    public void updateChooseGift(GiftModel model) {
        AppLogger.log("更新选中礼物 updateChooseGiftModel ---=" + JsonUtils.toJson(model));
        AppLogger.log("更新选中礼物 updateChooseGiftModel from_type---=" + model.from_type);
        this.selectedGift = model;
    }

    public void setSendBtnVisibility(int visibility) {
        this.btnSend.setVisibility(visibility);
    }

    public void setNum(String num) {
        if (this.numText == null) {
            return;
        }
        // Prefixes x, which sendSelectedGift strips again before parsing the count.
        this.numText.setText("x" + num);
    }

    /**
     * 设置数字后面图标
     */
    public void setNumIcon(boolean up) {
        if (this.numArrow == null) {
            return;
        }
        this.numArrow.setImageResource(up ? R.drawable.gift_wall_bottom_num_icon_up : R.drawable.gift_wall_bottom_num_icon_down);
    }


    public void setGiftWallBottomListener(BottomViewListener listener) {
        this.listener = listener;
    }

    public void hideCharge() {
        this.chargeLayout.setVisibility(View.GONE);
    }

    public void showCharge() {
        this.chargeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for the bar's taps; onSendGift gets the chosen gift with its bundle count already
     * set.
     */
    public interface BottomViewListener {

        void onSendGift(GiftModel model);

        void onCharge();

        void onExchange();

        void onNumClick();
    }
}
