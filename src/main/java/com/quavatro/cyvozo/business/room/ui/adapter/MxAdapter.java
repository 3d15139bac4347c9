/*
 * Shows MxInfo items in a RecyclerView, where an item flagged isLast becomes a footer row (view
 * type 2) and every other item is built by MxViewHolder. The source string chooses the footer
 * layout and is also passed to the item holders. The FootListener goes to both holder kinds, so
 * footer retry and click events, and anything the item holders do with it, reach the owner.
 * Binding goes through bindItem, which reads the item at the position and passes it to the
 * holder's bind.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.room.model.entity.MxDataModel;
import com.quavatro.cyvozo.business.room.ui.adapter.holder.MxRefreshViewHolder;
import com.quavatro.cyvozo.business.room.ui.adapter.holder.MxViewHolder;

public class MxAdapter extends BaseRecyclerAdapter<MxDataModel.MxInfo> {
    private String source;
    /**
     * Holds the FootListener passed to the constructor; each holder created here gets this same
     * instance.
     */
    private FootListener adminAdapter;

    public MxAdapter(Context context, String source, MxAdapter.FootListener l) {
        super(context);
        this.source = source;
        this.adminAdapter = l;
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            int res = R.layout.layout_item_mx_foot;
            // Only the source "mengxin_slide" selects the in-room footer layout; a null, empty or
            // any other source keeps the default footer.
            if (!TextUtils.isEmpty(source) && "mengxin_slide".equals(source)) {
                res = R.layout.layout_item_mx_foot_room;
            }
            View view = inflater.inflate(res, parent, false);
            return new MxRefreshViewHolder(view, adminAdapter);
        } else {
            return MxViewHolder.create(inflater, parent, source, adminAdapter);
        }
    }


    public void bindItem(BaseRecyclerHolder<MxDataModel.MxInfo> holder, int position) {
        if (holder == null) {
            return;
        }
        // There is no bounds check, so the position must be valid for getItems.
        MxDataModel.MxInfo item = (MxDataModel.MxInfo) getItems().get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        MxDataModel.MxInfo item = (MxDataModel.MxInfo) getItems().get(position);
        // Only the item's isLast flag selects the footer type; all other items get whatever type
        // the base adapter returns.
        if(item.isLast) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface FootListener {
        void onFootRetry();

        void onFootClick();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // RecyclerView's bind callback is sent to bindItem through a raw cast, since every holder
        // created by onCreateHolder is a BaseRecyclerHolder.
        bindItem((BaseRecyclerHolder) holder, pos);
    }
}
