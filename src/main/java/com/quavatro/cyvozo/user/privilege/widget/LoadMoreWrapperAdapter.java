/*
 * RecyclerView adapter that shows a wrapped adapter's rows followed by one footer row. The footer
 * is always the last position and shows a loading, idle or all-loaded look chosen by footerState.
 * Every other position is created and bound by the wrapped adapter at the same index. On a grid, a
 * span lookup makes the footer span the full row.
 */
package com.quavatro.cyvozo.user.privilege.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;

public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Passed to the wrapped onCreateViewHolder for every non-footer row, so the wrapped adapter's
     * own view types are never asked for.
     */
    private final int itemType = 1;
    private final int footerType = 2;

    /**
     * State 2 is the idle footer: hidden but still taking up space.
     */
    private int footerState = 2;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 wrapped items give a count of 11, and position 10 is the footer. An empty
        // wrapped adapter leaves only the footer, at position 0.
        if (position + 1 == getItemCount())
            return footerType;
        else
            return itemType;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FooterViewHolder(view);
        } else
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder vh = (FooterViewHolder) holder;
            // INVISIBLE in state 2 keeps the footer's height, and GONE in state 3 collapses the
            // loading views. Any other value leaves a recycled holder as it was last bound.
            switch (footerState) {
                case 1: // 加载中
                    vh.progressBar.setVisibility(View.VISIBLE);
                    vh.loadingText.setVisibility(View.VISIBLE);
                    vh.endView.setVisibility(View.GONE);
                    break;
                case 2: // 加载结束
                    vh.progressBar.setVisibility(View.INVISIBLE);
                    vh.loadingText.setVisibility(View.INVISIBLE);
                    vh.endView.setVisibility(View.GONE);
                    break;
                case 3: // 已全部加载
                    vh.progressBar.setVisibility(View.GONE);
                    vh.loadingText.setVisibility(View.GONE);
                    vh.endView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Positions before the footer map one to one onto the wrapped adapter.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + 1;
    }

    // 底部布局的 ViewHolder
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout endView;

        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_loading);
            loadingText = itemView.findViewById(R.id.tv_loading);
            endView = itemView.findViewById(R.id.ll_end);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //这里主要是把底部加载更多部分充满屏幕宽度
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Example with span count 3: items take one cell each, and the footer takes all 3. This
        // replaces any span lookup already set on the manager.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == footerType ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 设置FootView的View状态
     */
    public void setFooterState(int state) {
        // notifyDataSetChanged rebinds every row, not only the footer, to show the new state.
        this.footerState = state;
        notifyDataSetChanged();
    }

    public int getFooterState() {
        return footerState;
    }
}
