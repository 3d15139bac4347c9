package com.quavatro.cyvozo.business.imchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.business.imchat.util.ChatMessageHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the greetings list: portrait, nick, last message and unread count of each contact. A
 * tap opens the chat, a long press the row menu; both pass the row's unread count.
 */
public class IMChatContactAdapter extends RecyclerView.Adapter<IMChatContactAdapter.ContactHolder> {

    public interface OnContactClickListener {
        void onItemClick(View view, IChatContact contact, int position, int unread);

        void onItemLongClick(View view, IChatContact contact, int position, int unread);
    }

    private final Context context;
    private final OnContactClickListener listener;
    private List<IChatContact> contacts = new ArrayList<>();

    public IMChatContactAdapter(Context context, OnContactClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setContacts(List<IChatContact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public List<IChatContact> getContacts() {
        return contacts;
    }

    public void clear() {
        contacts.clear();
    }

    /** Position of the contact with the same peer, or -1. */
    public int indexOfContact(IChatContact contact) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getPeer_id() == contact.getPeer_id()) return i;
        }
        return -1;
    }

    public void removeAt(int index) {
        contacts.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.item_imchat_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        final IChatContact contact = contacts.get(position);
        final int count = holder.show(contact);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, contact, position, count));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(v, contact, position, count);
            return true;
        });
    }

    /** A contact row (also the conversation list's): portrait, nick, last message and unread count. */
    static class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nick;
        final TextView lastMsg;
        final TextView unread;

        ContactHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.contact_avatar);
            nick = itemView.findViewById(R.id.contact_nick);
            lastMsg = itemView.findViewById(R.id.contact_last_msg);
            unread = itemView.findViewById(R.id.contact_unread);
        }

        /** Shows the contact in the row; answers its unread count. */
        int show(IChatContact contact) {
            UserModel user = IMChatContactEntity.getContact_user_bean(contact);
            String name = user != null && user.nick != null ? user.nick : String.valueOf(contact.getPeer_id());
            nick.setText(name);
            if (user != null && user.getPortrait() != null) {
                ImageLoader.load(avatar, user.getPortrait(), ImageRequest.CacheChoice.SMALL);
            }
            IMChatContentLastMsg last = IMChatContactEntity.getLast_msg_bean(contact);
            if (last != null) {
                ChatMessageHelper.showLastMessage(lastMsg, name, last);
            } else {
                lastMsg.setText("");
            }
            int count = contact.getUnread_count();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            return count;
        }
    }
}
