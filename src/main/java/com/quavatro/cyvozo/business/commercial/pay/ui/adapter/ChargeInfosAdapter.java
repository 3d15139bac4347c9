/*
 * List adapter for the diamond charge options. ChargeInfoHolder binds each PaymentInfo row,
 * reading the adapter's selected position and first-charge flag to choose the highlight and the
 * gift icon. setFirstCharge and setPaymentInfos redraw the rows themselves, but
 * setSelectedPosition only stores the index, so callers must trigger a refresh after it.
 * PayChannelEnum is a nested table of payment channels, each with a type, icon, label, optional
 * tip, and optional package name, app scheme and web URL.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.common.util.UserViewHelper;

/**
 * 钻石充值
 */
public class ChargeInfosAdapter extends ArrayListAdapter<PaymentInfo> {
    private static final String TAG = ChargeInfosAdapter.class.getSimpleName();
    private Context context;
    /**
     * -1 means no row is selected. bind compares this value with each position, so no row is
     * highlighted until a caller sets a valid index.
     */
    private int selectedPosition = -1;
    private boolean isFirstCharge = false;

    /**
     * The activity is kept as the context for the color lookups done in bind.
     */
    public ChargeInfosAdapter(Activity ctx) {
        super(ctx);
        context = ctx;
    }

    @Override
    protected ArrayListAdapter.Holder<PaymentInfo> createHolder(int position, LayoutInflater inflater) {
        return new ChargeInfoHolder(inflater);
    }

    /**
     * Only stores the index. Rows keep their old look until notifyDataSetChanged or
     * setPaymentInfos redraws them.
     */
    public void setSelectedPosition(int selectedItem) {
        selectedPosition = selectedItem;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    /**
     * Redraws all rows at once, because the flag decides each row's gift icon.
     */
    public void setFirstCharge(boolean isFirst){
        isFirstCharge = isFirst;
        notifyDataSetChanged();
    }
    /**
     * Channel table. type is 0 for WECHATPAY, ALIPAY and JDPAY and 1 for the other four. The
     * constructor chosen decides which of tip, package name, scheme and web URL get set; the rest
     * keep their field defaults of -1 or null.
     */
    public enum PayChannelEnum {
        WECHATPAY(0, R.drawable.charge_view_wechat_icon, R.string.charge_view_wechat_pay),
        ALIPAY(0, R.drawable.charge_view_alipay_icon, R.string.charge_view_ali_pay),
        JDPAY(0, R.drawable.charge_view_jdpay_icon, R.string.charge_view_jd_pay),
        INKEPAY(1, R.drawable.charge_view_inke_pay_icon, R.string.charge_view_inke_pay, R.string.charge_view_inke_pay_tips),
        TMALLPAY(1, R.drawable.charge_view_tmall_pay_icon, R.string.charge_view_tmall_pay, R.string.charge_view_tmall_pay_tips, "com.taobao.taobao", "taobao://shop.example/index.htm?spm=a1z10.3-b.w5002-13325830058.2.EJyIJ9", "https://shop.example/index.htm?spm=a1z10.3-b.w5002-13325830058.2.EJyIJ9"),
        INKE_WEBPAY(1, R.drawable.charge_view_inke_web_pay_icon, R.string.charge_view_inke_web_pay, R.string.charge_view_inke_web_pay_tips, "https://pay.example"),
        JDWEBPAY(1, R.drawable.charge_view_jd_pay_icon, R.string.charge_view_jd_web_pay, R.string.charge_view_jd_pay_tips, "com.jingdong.app.mall", "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"669016\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}", "https://mall.jd.com/index-669016.html");

        private int type = 0;
        private int drawableId = -1;
        private int stringId = -1;
        /**
         * Stays -1 for the three constants built with the three-argument constructor.
         */
        private int stringTipId = -1;
        /**
         * No constructor assigns this, so every constant holds the same drawable.
         */
        private int bg_id = R.drawable.charge_view_pay_item_corner;
        /**
         * packageName and scheme_url are set only by the seven-argument constructor, that is for
         * TMALLPAY and JDWEBPAY. INKE_WEBPAY sets only http_url.
         */
        public String packageName = null;
        public String scheme_url = null;
        public String http_url=null;

        PayChannelEnum(int type, int drawableId, int stringId) {
            this.type = type;
            this.drawableId = drawableId;
            this.stringId = stringId;
        }

        PayChannelEnum(int type, int drawableId, int stringId, int stringTipId) {
            this.type = type;
            this.drawableId = drawableId;
            this.stringId = stringId;
            this.stringTipId = stringTipId;
        }

        /**
         * Web-only form: sets http_url and leaves packageName and scheme_url null.
         */
        PayChannelEnum(int type, int drawableId, int stringId, int stringTipId,String http_url) {
            this.type = type;
            this.drawableId = drawableId;
            this.stringId = stringId;
            this.stringTipId = stringTipId;
            this.http_url=http_url;
        }

        /**
         * App-backed form: sets a package name and app scheme together with a separate web
         * address.
         */
        PayChannelEnum(int type, int drawableId, int stringId, int stringTipId, String packageName, String scheme_url,String http_url) {
            this.type = type;
            this.drawableId = drawableId;
            this.stringId = stringId;
            this.stringTipId = stringTipId;
            this.packageName = packageName;
            this.scheme_url = scheme_url;
            this.http_url=http_url;
        }

        public int getType() {
            return type;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public int getStringId() {
            return stringId;
        }

        public int getStringTipId() {
            return stringTipId;
        }
    }

    class ChargeInfoHolder extends ArrayListAdapter.ItemHolder<PaymentInfo> {
        /**
         * The views are looked up once per holder in field initializers, which run after the
         * ItemHolder constructor returns.
         */
        private RelativeLayout cellBg = (RelativeLayout) findView(R.id.rly_charge_view_cell_bg);
        private LinearLayout descLayout = (LinearLayout)findView(R.id.ll_charge_card_desc);
        private TextView diamondText = (TextView) findView(R.id.txt_cell_diamond);
        private TextView moneyText = (TextView) findView(R.id.txt_cell_charge_money);
        private TextView headDescText = (TextView) findView(R.id.tv_charge_head_desc);
        private ImageView choiceIcon = (ImageView) findView(R.id.img_charge_item_choice);
        private ImageView worthwhileIcon = (ImageView) findView(R.id.img_worthwhile);
        private ImageView firstChargeGiftIcon = (ImageView) findView(R.id.iv_first_charge_gift);

        ChargeInfoHolder(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public void bind(PaymentInfo model, int position) {
            // desc must be non-null here, because isEmpty is called on it directly. Both branches
            // set the visibility, so a reused row never keeps an old description.
            if(model.desc.isEmpty()){
                descLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(descLayout, View.GONE);
            }else{
                descLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(descLayout, View.VISIBLE);
                headDescText.setText(model.desc);
            }

            // Each branch sets the background, both text colors and the check icon, so a recycled
            // row drops its earlier selection styling.
            if (ChargeInfosAdapter.this.selectedPosition == position) {
                cellBg.setBackgroundResource(R.drawable.charge_item_select);
                diamondText.setTextColor(context.getResources().getColor(R.color.business_charge_confirm));
                moneyText.setTextColor(context.getResources().getColor(R.color.business_charge_confirm));
                choiceIcon.setVisibility(View.VISIBLE);
            } else {
                cellBg.setBackgroundResource(R.drawable.charge_item_unselect);
                diamondText.setTextColor(context.getResources().getColor(R.color.inke_color_100));
                moneyText.setTextColor(context.getResources().getColor(R.color.inke_color_127));
                choiceIcon.setVisibility(View.GONE);
            }
            //是否有值得图标
            if (1 == model.worthWhile) {
                worthwhileIcon.setVisibility(View.VISIBLE);
            } else {
                worthwhileIcon.setVisibility(View.GONE);
            }
            // The diamond count fills charge_view_balance_default, and the price goes through
            // formatMoney into charge_money.
            diamondText.setText(AppUtils.getString(R.string.charge_view_balance_default, model.num));
            moneyText.setText(AppUtils.getString(R.string.charge_money, UserViewHelper.formatMoney(model.pay_money)));
            //是否显示首冲图标
            boolean isShowGiftIcon = ChargeInfosAdapter.this.isFirstCharge && model.num >= 60;
            // Example: with the first-charge flag on, a 60-diamond row shows the gift and a
            // 30-diamond row hides it. With the flag off, no row shows it.
            firstChargeGiftIcon.setVisibility(isShowGiftIcon ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getLayoutId() {
            return R.layout.charge_view_diamond_item;
        }
    }

    /**
     * Shows this list itself (not a copy): the charge page refills it in place and then calls
     * notifyDataSetChanged.
     */
    public void setPaymentInfos(java.util.ArrayList<PaymentInfo> paymentInfos) {
        list = paymentInfos;
        notifyDataSetChanged();
    }
}
