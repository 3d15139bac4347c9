package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;

/**
 * The bulletin board's running line: each broadcast added takes the line, shown as a bulletin
 * item (a tap opens its room or its sender).
 */
public class BulletinMarqueeView extends FrameLayout {
    private final BulletinItemView itemView;

    public BulletinMarqueeView(Context context) {
        this(context, null);
    }

    public BulletinMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemView = new BulletinItemView(context);
        itemView.setVisibility(GONE);
        addView(itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addItem(HomeBroadcastContentModel.HomeBroadcastItemData item) {
        itemView.bindData(item);
        itemView.setVisibility(VISIBLE);
    }
}
