/*
 * Shows a horizontal nested list whose adapter is created once per holder, in the constructor.
 * Binding a HomePastViewListModel calls refresh() on that adapter with no arguments. The model's
 * fields are not read here, and other item types are ignored.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeContentResultModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomePastViewHeadAdapter;
import com.quavatro.cyvozo.business.main.ui.view.BetterRecyclerView;

public class HomePastViewHolder extends BaseRecycleViewHolder {

    private BetterRecyclerView recyclerView = null;
    private final LinearLayoutManager layoutManager;
    private HomePastViewHeadAdapter headAdapter = null;

    public static HomePastViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        HomePastViewHolder holder = new HomePastViewHolder(layoutInflater.inflate(R.layout.layout_home_past, parent, false));

        return holder;
    }

    public HomePastViewHolder(View itemView) {
        super(itemView);

        recyclerView = (BetterRecyclerView) findView(R.id.recyclerView);

        // The horizontal orientation lays the nested items out side by side in one scrolling row.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        headAdapter = new HomePastViewHeadAdapter(getContext());
        recyclerView.setAdapter(headAdapter);
    }

    @Override
    public void onBindData(Object item, int position) {
        // The instanceof test is already false for null, so null and any other item type skip the
        // refresh.
        if (item != null && item instanceof HomeContentResultModel.HomePastViewListModel) {
            HomeContentResultModel.HomePastViewListModel homePastViewListModel = (HomeContentResultModel.HomePastViewListModel) item;
            if (homePastViewListModel != null) {
                headAdapter.refresh();
            }
        }
    }
}
