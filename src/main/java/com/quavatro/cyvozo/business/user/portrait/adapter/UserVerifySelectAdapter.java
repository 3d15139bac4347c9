/*
 * Lists the verification choices the user can pick from. Holder creation and binding go through
 * the public createHolder and bindHolder methods, and the rendering itself is done by
 * UserVerifySelectHolder.bind. A click handler is attached once per holder when it is created. At
 * click time the handler reports the holder's current adapter position to an optional
 * OnItemClickListener.
 */
package com.quavatro.cyvozo.business.user.portrait.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/** 选择认证列表 */
public class UserVerifySelectAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private ArrayList<UserModel.VerifyInfo> verifyInfos;

    private OnItemClickListener onItemClickListener;

    public UserVerifySelectAdapter(Context context, ArrayList<UserModel.VerifyInfo> verifyInfoArray) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.verifyInfos = verifyInfoArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is safe here only because createHolder is the sole producer of holders for this
        // adapter.
        bindHolder((UserVerifySelectHolder) holder, position);
    }

    @NonNull
    public UserVerifySelectHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final UserVerifySelectHolder holder = new UserVerifySelectHolder(inflater.inflate(R.layout.cell_select_verify, parent, false));
        // The listener is set at creation, not at bind, so each view gets only one. It reads
        // getAdapterPosition() when clicked, so the index reflects where the item is now. That
        // index can be RecyclerView.NO_POSITION during a pending layout, and it is passed on
        // unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public void bindHolder(@NonNull UserVerifySelectHolder holder, int position) {
        holder.bind(verifyInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return verifyInfos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item when it moves.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of a tapped row, and the caller maps it back to verifyInfos.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

    }

}
