/*
 * Row holding a horizontal nested list. The constructor gives the BetterRecyclerView a horizontal
 * LinearLayoutManager and a HomePastViewHeadAdapter built from the holder's context. bind only
 * checks that the data is a HomePastViewListModel and then tells the adapter to redraw. The
 * adapter shows whatever it already holds, because the model's content is not passed to it here.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeContentResultModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomePastViewHeadAdapter;
import com.quavatro.cyvozo.business.main.ui.view.BetterRecyclerView;

public class PastViewHolder extends BaseRecyclerHolder {
    private BetterRecyclerView listView = null;
    private HomePastViewHeadAdapter adapter = null;

    private final LinearLayoutManager layoutManager;

    public PastViewHolder(View itemView) {
        super(itemView);
        listView = (BetterRecyclerView) findView(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        adapter = new HomePastViewHeadAdapter(getContext());

        listView.setAdapter(adapter);
    }

    public static PastViewHolder create(LayoutInflater inflater, ViewGroup parent){
        return new PastViewHolder(inflater.inflate(com.quavatro.cyvozo.R.layout.layout_home_past, parent, false));
    }

    @Override
    public void bind(Object data, int position) {
        if (data == null || !(data instanceof HomeContentResultModel.HomePastViewListModel)) {
            return;
        }
        HomeContentResultModel.HomePastViewListModel model = (HomeContentResultModel.HomePastViewListModel) data;
        if (model == null) {
            return;
        }
        // notifyDataSetChanged makes the nested list rebind all its visible children, with no
        // item-level animation.
        adapter.notifyDataSetChanged();
    }
}
