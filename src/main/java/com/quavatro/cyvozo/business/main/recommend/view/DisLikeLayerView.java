package com.quavatro.cyvozo.business.main.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;

/**
 * The layer laid over a long-pressed card: "not interested" takes the card's place request to the
 * listener; a tap elsewhere on the layer just closes it.
 */
public class DisLikeLayerView extends FrameLayout {

    /** Told when the user marked the bound card as not wanted. */
    public interface OnCardItemNeedChangeListener {
        void onCardItemNeedChange();
    }

    private OnCardItemNeedChangeListener listener;
    private HomeRecCard card;

    public DisLikeLayerView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setClickable(true);
        setOnClickListener(v -> close());

        TextView dislike = new TextView(context);
        dislike.setId(R.id.dislike_button);
        dislike.setText(R.string.dislike_not_interested);
        dislike.setTextColor(Color.WHITE);
        dislike.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 10);
        dislike.setPadding(padding * 2, padding, padding * 2, padding);
        dislike.setOnClickListener(v -> {
            close();
            if (listener != null && card != null) {
                listener.onCardItemNeedChange();
            }
        });
        addView(dislike, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnCardItemNeedChangeListener(OnCardItemNeedChangeListener listener) {
        this.listener = listener;
    }

    /** The card (at position in its list) that the layer is about to cover. */
    public void bind(int position, HomeRecCard card) {
        this.card = card;
    }

    private void close() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
