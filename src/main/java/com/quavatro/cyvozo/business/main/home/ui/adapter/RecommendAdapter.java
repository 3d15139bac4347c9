/*
 * Lists LiveModel rooms and ends each non-empty list with a footer row. setData pads the list to
 * an even count and appends a marker model whose extend_type equals FOOT_EXTEND_TYPE.
 * getItemViewType reports type 1 for that marker, and createItemHolder turns type 1 into a
 * FooterViewHolder and every other type into a LiveRoomItemHolder. bindItemHolder then binds each
 * holder to the model at its position.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.LiveRoomItemHolder;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public class RecommendAdapter extends BaseRecyclerAdapter<LiveModel> {
    /**
     * A marker string built from the two int extremes, compared against extend_type to spot the
     * appended footer model.
     */
    private static final String FOOT_EXTEND_TYPE = (String.valueOf(Integer.MIN_VALUE) + Integer.MAX_VALUE);
    private static final String TAG = RecommendAdapter.class.getSimpleName();
    private String categoryId;
    protected Context context;
    private String sourceName;

    public static class FooterViewHolder extends BaseRecyclerHolder {
        public FooterViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object obj, int i) {
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItemHolder((BaseRecyclerHolder) holder, i);
    }

    public RecommendAdapter(Context context, String categoryId, String sourceName) {
        super(context);
        this.context = context;
        this.categoryId = categoryId;
        this.sourceName = sourceName;
    }

    @Override
    public BaseRecyclerHolder createItemHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            return new FooterViewHolder(this.inflater.inflate(R.layout.layout_home_recommend_foot_view, viewGroup, false));
        }
        return LiveRoomItemHolder.create(this.inflater, viewGroup);
    }

    public void bindItemHolder(BaseRecyclerHolder baseRecyclerHolder, int i) {
        if (baseRecyclerHolder != null) {
            if (i >= 0 && i < getItemCount()) {
                // Null holders and positions outside 0 to getItemCount() - 1 are skipped. The
                // footer holder's bind is empty, so the marker model is ignored.
                baseRecyclerHolder.bind(getData().get(i), i);
            }
        }
    }

    // Pads an odd-sized list with an empty item, then appends the footer marker.
    @Override
    public void setData(List list) {
        // Null or empty lists get no padding and no footer.
        if (list == null || list.size() == 0) {
            super.setData(list);
            return;
        }
        LiveModel liveModel = new LiveModel();
        liveModel.extend_type = FOOT_EXTEND_TYPE;
        // Padding keeps rooms in pairs before the footer; for example, 5 rooms become 6 plus the
        // marker, 7 items. The list passed in is modified, so it must accept add.
        if (list.size() % 2 == 1) {
            list.add(new LiveModel());
        }
        list.add(liveModel);
        super.setData(list);
    }

    public int getItemTypeForPosition(int i) {
        if (i < 0 || i >= getItemCount() || !TextUtils.equals(this.data.get(i).extend_type, FOOT_EXTEND_TYPE)) {
            // Out-of-range positions and ordinary rooms give 1 and the marker gives 2, whereas
            // getItemViewType gives 1 for the marker.
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // There is no range check here, so i must be a valid index into data.
        return TextUtils.equals(this.data.get(i).extend_type, FOOT_EXTEND_TYPE) ? 1 : super.getItemViewType(i);
    }
}
