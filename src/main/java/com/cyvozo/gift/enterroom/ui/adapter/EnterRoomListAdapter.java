/*
 * Binds entry events to list rows. getData supplies the EnterRoomEvent list, and every position
 * uses view type 0 with the item layout. Each holder's bindData sets the nick colour and text and
 * the message with a colour span. It then calls fillIcons, which builds the row's icons as
 * ImageViews from bitmaps in EnterRoomResourceManager or from the event's portrait. The context is
 * held weakly, and icon work stops once it is gone. Icon sizes come from a dp height, with the
 * width scaled to the bitmap's aspect ratio.
 */
package com.cyvozo.gift.enterroom.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.enterroom.EnterRoomEffectItem;
import com.cyvozo.gift.enterroom.manager.EnterRoomResourceManager;
import com.cyvozo.gift.util.ImageLoader;
import com.cyvozo.gift.util.SpanUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.utils.DensityUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class EnterRoomListAdapter extends BaseRecyclerAdapter {


    private final int viewType = 0;

    /**
     * A weak reference, so the adapter does not keep the context alive; fillIcons and addIcon
     * return early once it is cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Recomputed from dp on each fillIcons call: a 5dp gap before a lead icon, and 1dp of extra
     * overlap for a following one.
     */
    private int leftMarginPx;
    private int overlapPx;

    public EnterRoomListAdapter(Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        super.setOnItemClick(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        List<EnterRoomEvent> list = getData();
        return list != null? list.size() : 0;
    }

    @Override
    protected Object getItem(int i) {
        return getItemAt(i);
    }

    protected EnterRoomEvent getItemAt(int i) {
        List<EnterRoomEvent> list = getData();
        // A null or empty list yields null; for a non-empty list the index is passed straight to
        // get.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.size() != 0? list.get(i) : null;
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // getItemViewType always returns 0, so this layout is always inflated.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.layout_enter_room_effect_item, viewGroup, false);
        }
        return new EnterRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    public void bindItem(BaseRecyclerHolder holder, int position) {
        if (getItemViewType(position) ==  0) {
            List<EnterRoomEvent> dataList = getData();
            // Rows for a missing list or a null event are left unbound.
            if (dataList == null|| dataList.isEmpty()) {
                return;
            }
            EnterRoomEvent event = dataList.get(position);
            if (event == null) {
                return;
            }
            holder.bindData(event, position);
        }
    }

    private void fillIcons(EnterRoomEvent event,LinearLayout iconContainer){
        if(contextRef == null || contextRef.get() == null){
           return;
        }
        leftMarginPx = DensityUtils.dip2px(contextRef.get(), 5.0F);
        overlapPx = DensityUtils.dip2px(contextRef.get(), 1.0F);

        int amount = event.amount;
        try {
            // Clearing first keeps a recycled row from stacking icons from an earlier event; an
            // exception here is only logged.
            iconContainer.removeAllViews();
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }

        int effectSize = event.giftEffects.size();
        for (int i = 0; i < effectSize; i++) {
            EnterRoomEffectItem effectItem = event.giftEffects.get(i);
            if (effectItem == null) {
                continue;
            }
            // Each effect's lead icon is drawn 25 high with a 5dp gap; the image after it is drawn
            // 15 high.
            int firstResId = effectItem.getIconResId();
            Bitmap firstBitmap = EnterRoomResourceManager.getInstance().getBitmap(firstResId);
            boolean hasFirstBitmap = ImageLoader.isValid(firstBitmap);
            if (hasFirstBitmap) {
                addIcon(iconContainer, firstBitmap
                        , leftMarginPx, 25);
            }
            // 图片无效时停止添加后续图标
            switch (effectItem.getType()) {
                case 0: {
                    int resId = effectItem.getResId();
                    Bitmap bitmap = EnterRoomResourceManager.getInstance().getBitmap(resId);
                    if (!ImageLoader.isValid(bitmap)) {
                        return;
                    }
                    if (hasFirstBitmap) {
                        // When a lead icon is present, the second image gets a negative left
                        // margin equal to its own drawn width plus 1dp. For example, a 60×30
                        // bitmap has ratio 2 and a drawn width of 30dp, so the margin is -(1dp +
                        // 30dp) in pixels.
                        float ratio = 1f * bitmap.getWidth() / bitmap.getHeight();
                        addIcon(iconContainer, bitmap, -(overlapPx + DensityUtils.dip2px(contextRef.get(), ratio * 15)), 15);
                    } else {
                        addIcon(iconContainer, bitmap, leftMarginPx, 15);
                    }
                    break;
                }
                case 1:{
                    // Type 1 uses the event's own portrait bitmap instead of a resource image,
                    // with the same placement rules.
                    Bitmap bitmap = event.portrait;
                    if (!ImageLoader.isValid(bitmap)) {
                        return;
                    }
                    if (hasFirstBitmap) {
                        float ratio = 1f * bitmap.getWidth() / bitmap.getHeight();
                        addIcon(iconContainer, bitmap, -(overlapPx + DensityUtils.dip2px(contextRef.get(), ratio * 15)), 15);
                    } else {
                        addIcon(iconContainer, bitmap, leftMarginPx, 15);
                    }
                }
            }
        }
    }

    public void addIcon(ViewGroup container, Bitmap bitmap, final int leftMargin, int heightPx) {
        if (container == null || contextRef == null || contextRef.get()== null) {
            return;
        }
        ImageView iconView = new ImageView(contextRef.get());
        // heightPx goes through dip2px, so it is taken in dp, and the width keeps the bitmap's
        // aspect ratio. For example, a 40×20 bitmap at 15 becomes 30dp wide by 15dp high.
        float ratio = 1f * bitmap.getWidth() / bitmap.getHeight();
        int newWidth = DensityUtils.dip2px(contextRef.get(), ratio * heightPx);
        int newHeight = DensityUtils.dip2px(contextRef.get(), (float) heightPx);
        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(newWidth, newHeight);
        size.leftMargin = leftMargin;
        // FIT_XY does not distort here, since the view already has the bitmap's proportions.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageBitmap(bitmap);
        container.addView(iconView, size);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    class EnterRoomViewHolder extends BaseRecyclerHolder<EnterRoomEvent> {
        private TextView nickView;
        private TextView descView;
        private LinearLayout iconContainer;

        public EnterRoomViewHolder(View itemView) {
            super(itemView);
            iconContainer = findViewById(R.id.enter_room_iconcontainer);
            nickView = findViewById(R.id.enter_room_nick);
            descView = findViewById(R.id.enter_room_txt);
        }

        @Override
        public void bindData(EnterRoomEvent data, int position) {
            UserModel user = data.user;
            String nick = "";
            String prefix = "";
            if (user != null) {
                nick = user.nick;
                // Gender 0 takes the female nickname colour; any other value takes the male one.
                if(user.gender == 0){
                    nickView.setTextColor(getContext().getResources().getColor(R.color.anchor_room_nickname_female));
                }else {
                    nickView.setTextColor(getContext().getResources().getColor(R.color.anchor_room_nickname_male));
                }
                nickView.setText(nick);
            }

            // A nick longer than five characters puts "..." before the message. For example, a
            // 7-character nick with the default text gives "..." followed by that text; shorter or
            // empty nicks add nothing.
            if (!StringUtils.isEmpty(nick) && nick.length() > 5) {
                prefix = "...";
            }
            // An empty message falls back to the default entry string.
            String message = TextUtils.isEmpty(data.message) ?
                    getContext().getString(R.string.the_one_enter_room_new) : data.message;
            message = prefix + message;

            // The colour span covers the whole message, from 0 to its length.
            SpanUtils.setColorSpan(getContext(), descView, message, 0, message.length(), getContext().getResources().getColor(R.color.inke_color_12), false, 16);
            fillIcons(data,iconContainer);

        }
    }
}
