/*
 * Adapts a list of verification entries to rows inflated from cell_select_verify, and delegates
 * the binding of each row to VerifyViewHolder. A row click reports the row's current adapter
 * position to a VerifyClickListener set through setOnItemClickListener.
 */
package com.quavatro.cyvozo.business.user.portrait.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public class VerifyAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<UserModel.VerifyInfo> verifyItems;
    private VerifyClickListener clickListener;


    /**
     * The cast holds because createHolder always returns a VerifyViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VerifyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface VerifyClickListener {
        void onItemClick(int position);
    }

    public VerifyAdapter(Context context, ArrayList<UserModel.VerifyInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.verifyItems = items;
    }

    /**
     * Ids are positions, so they are not tied to particular entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public VerifyViewHolder createHolder(ViewGroup parent, int viewType) {
        final VerifyViewHolder holder = new VerifyViewHolder(inflater.inflate(R.layout.cell_select_verify, parent, false));
        // The listener is attached once, when the holder is created. It reads getAdapterPosition
        // at click time, so it reports the row's position at the moment of the click, not the
        // position it had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public void bindHolder(final VerifyViewHolder holder, final int position) {
        UserModel.VerifyInfo item = verifyItems.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return verifyItems.size();
    }

    public void setOnItemClickListener(VerifyClickListener listener) {
        this.clickListener = listener;
    }
}
