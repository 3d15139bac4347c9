package com.cyvozo.gift.giftwall.top;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;

/**
 * The strip above the gift wall's tab bar: it names the chosen gift, or shows a view the host
 * puts there (setContent) until reset.
 */
public class TopView extends FrameLayout {
    private final TextView selectGiftView;
    private final FrameLayout contentLayout;

    /** backgroundColorRes: a colour resource, 0 or less for none. */
    public TopView(Context context, int backgroundColorRes) {
        super(context);
        if (backgroundColorRes > 0) {
            setBackgroundResource(backgroundColorRes);
        }
        contentLayout = new FrameLayout(context);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        selectGiftView = new TextView(context);
        selectGiftView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 12f);
        selectGiftView.setPadding(padding, padding / 2, padding, padding / 2);
        selectGiftView.setTextColor(0xFFFFFFFF);
        selectGiftView.setVisibility(GONE);
        addView(selectGiftView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Names the chosen gift; no gift (or not selected) clears the name. */
    public void setGift(GiftModel gift, boolean selected) {
        if (gift == null || !selected) {
            selectGiftView.setText(null);
            selectGiftView.setVisibility(GONE);
            return;
        }
        selectGiftView.setText(gift.name);
        if (contentLayout.getChildCount() == 0) {
            selectGiftView.setVisibility(VISIBLE);
        }
    }

    public void setSelectGiftViewVisibility(int visibility) {
        selectGiftView.setVisibility(visibility);
    }

    /** Shows the host's view in place of the gift's name. */
    public void setContent(View content) {
        contentLayout.removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) content.getParent()).removeView(content);
            }
            contentLayout.addView(content);
            selectGiftView.setVisibility(GONE);
        }
    }

    /** Drops the host's view and shows the gift's name again (when there is one). */
    public void reset() {
        contentLayout.removeAllViews();
        selectGiftView.setVisibility(selectGiftView.getText() == null || selectGiftView.getText().length() == 0 ? GONE : VISIBLE);
    }
}
