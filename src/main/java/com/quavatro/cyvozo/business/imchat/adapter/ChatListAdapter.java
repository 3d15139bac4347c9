/*
 * Lays one adapter position range over three lists (header views, contact data, footer views, in
 * that order), turning a position into a data index by subtracting the header count. Each header
 * or footer view gets its own view type, so its holder is built around exactly that view inside a
 * FrameLayout. Contact rows are bound by ContactHolder, which reuses the base show() and adds the
 * host tag and click handlers. Adding or removing a header, adding a footer, and replacing or
 * clearing data each call notifyDataSetChanged.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: header views first, then one row per conversation (avatar, nick, last
 * message, unread count), then footer views. A tap opens the conversation, a long press its menu.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: 0 for every contact, 1000 plus the header index, 2000 plus the footer index;
     * they stay distinct while there are under 1000 headers.
     */
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_HEADER_BASE = 1000;
    private static final int TYPE_FOOTER_BASE = 2000;

    public interface ContactClickListener {
        void onContactClick(View view, IChatContact data, int position, int type);

        void onContactMenu(View view, IChatContact data, int position, int type);
    }

    private final Context context;
    private final ContactClickListener listener;
    private final String enterFrom;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Replaced by a copy in setData, so later changes to the caller's list do not show here.
     */
    private List<IChatContact> data = new ArrayList<>();
    /** The uid of the room's creator, whose row carries the host tag; 0 for none. */
    private int creatorId;

    public ChatListAdapter(Context context, ContactClickListener listener, String enterFrom) {
        this.context = context;
        this.listener = listener;
        this.enterFrom = enterFrom;
    }

    public void addHeader(View header) {
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View header) {
        if (headers.remove(header)) {
            notifyDataSetChanged();
        }
    }

    public void addFooter(View footer) {
        if (footer != null && !footers.contains(footer)) {
            footers.add(footer);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * Does not notify; rows show the new host tag only when they are next bound.
     */
    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setData(List<IChatContact> contacts) {
        data = new ArrayList<>(contacts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which clear() empties in place until the next setData.
     */
    public List<IChatContact> getData() {
        return data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /** The index of the conversation with this contact's peer, or -1. */
    public int getPosition(IChatContact contact) {
        // Matched by peer id rather than by object; the result is a data index, without the header
        // offset.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPeer_id() == contact.getPeer_id()) {
                return i;
            }
        }
        return -1;
    }

    /** The conversation at this index changed: its row is bound again. */
    public void notifyContactUpdated(int pos) {
        // Adds the header offset: with 2 headers, data index 3 is adapter position 5.
        notifyItemChanged(pos + headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + footers.size();
    }

    @Override
    public long getItemId(int position) {
        // Contacts use their peer id as item id; headers and footers use their negated type, for
        // example -1001 for the second header.
        int type = getItemViewType(position);
        if (type == TYPE_CONTACT) {
            return data.get(position - headers.size()).getPeer_id();
        }
        return -type;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int index = position - headers.size();
        if (index < data.size()) {
            return TYPE_CONTACT;
        }
        // With 2 headers, 3 contacts and 1 footer, position 5 gives index 3, so the type is 2000 +
        // 3 - 3 = 2000, the first footer.
        return TYPE_FOOTER_BASE + index - data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTACT) {
            return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.item_imchat_contact, parent, false));
        }
        View view = viewType >= TYPE_FOOTER_BASE ? footers.get(viewType - TYPE_FOOTER_BASE)
                : headers.get(viewType - TYPE_HEADER_BASE);
        // A view can have only one parent, so it is taken out of any earlier holder first, or
        // addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout holderView = new FrameLayout(parent.getContext());
        holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        holderView.addView(view);
        return new RecyclerView.ViewHolder(holderView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder) {
            int index = position - headers.size();
            ((ContactHolder) holder).bind(data.get(index), index);
        } else {
            FrameLayout holderView = (FrameLayout) holder.itemView;
            View view = position < headers.size() ? headers.get(position)
                    : footers.get(position - headers.size() - data.size());
            // A recycled holder may wrap a different view after headers or footers changed, so its
            // child is swapped for the one this position needs.
            if (holderView.getChildCount() == 0 || holderView.getChildAt(0) != view) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                holderView.removeAllViews();
                holderView.addView(view);
            }
        }
    }

    class ContactHolder extends IMChatContactAdapter.ContactHolder {
        final TextView creatorTag;

        ContactHolder(View itemView) {
            super(itemView);
            creatorTag = itemView.findViewById(R.id.contact_creator_tag);
        }

        void bind(final IChatContact contact, final int index) {
            show(contact);
            creatorTag.setVisibility(creatorId != 0 && contact.getPeer_id() == creatorId ? View.VISIBLE : View.GONE);
            // index is the data index, not the adapter position, so listeners get the place in
            // getData().
            itemView.setOnClickListener(v -> listener.onContactClick(v, contact, index, contact.getContact_type()));
            itemView.setOnLongClickListener(v -> {
                listener.onContactMenu(v, contact, index, contact.getContact_type());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }
}
