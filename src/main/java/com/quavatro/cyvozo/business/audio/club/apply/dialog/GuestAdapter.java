/*
 * Shows the guests who have applied for a seat, with a trailing footer row, in a two-type
 * RecyclerView list. getItemViewType reads each item's isFooter flag to choose the layout, and
 * onCreateHolder inflates the user row or the footer row to match. bindItem maps every row but the
 * last to the data in reverse order, so the newest-appended user appears first. The footer holder
 * binds nothing.
 */
package com.quavatro.cyvozo.business.audio.club.apply.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView;

public class GuestAdapter extends BaseRecyclerAdapter {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateHolder; any type other
     * than userType gets the footer layout.
     */
    private final int userType = 0;
    private final int footerType = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    GuestAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == userType) {
            return new UserViewHolder(inflater.inflate(R.layout.inke_club_item_user,
                    parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.inke_club_item_footer,
                parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the item at the raw position, not the reversed one. The two agree only because the
        // footer sits at the last index.
        LinkApplyUserEntity itemData = (LinkApplyUserEntity) getData().get(position);

        if (itemData.isFooter) {
            return footerType;
        }
        return userType;
    }

    public void bindItem(BaseRecyclerHolder holder, int position) {
        // Users are bound in reverse order; the last item is the footer
        if (position < getItemCount() - 1) {
            LinkApplyUserEntity linkApplyUserEntity = null;
            try {
                int size = getData().size();
                linkApplyUserEntity = (LinkApplyUserEntity) getData().get(size - position - 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (linkApplyUserEntity != null) {
                holder.bind(linkApplyUserEntity, position);
            }
        } else {
            LinkApplyUserEntity linkApplyUserEntity = (LinkApplyUserEntity) getData().get(position);

            if (linkApplyUserEntity != null) {
                holder.bind(linkApplyUserEntity, position);
            }
        }

    }

    private class UserViewHolder extends BaseRecyclerHolder<LinkApplyUserEntity> {

        private TextView numberText;

        private AutoScaleDraweeView avatarView;

        private TextView nameText;

        UserViewHolder(View itemView) {
            super(itemView);

            numberText = (TextView) findView(com.galleza.ssvoice.R.id.tv_num);
            avatarView = (AutoScaleDraweeView) findView(com.galleza.ssvoice.R.id.iv_head);
            nameText = (TextView) findView(com.galleza.ssvoice.R.id.tv_name);
        }

        @Override
        public void bind(LinkApplyUserEntity entity, int position) {
            // The number is the display position plus one, so it counts down the reversed list,
            // not the order of the data.
            numberText.setText(String.valueOf(position + 1));

            avatarView.setImageURI(entity.portrait);

            nameText.setText(entity.nick);
        }
    }

    private class FooterViewHolder extends BaseRecyclerHolder<LinkApplyUserEntity> {

        FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer row is static layout, so binding leaves it as inflated.
         */
        @Override
        public void bind(LinkApplyUserEntity entity, int position) {
            //do nothing
        }
    }

}
