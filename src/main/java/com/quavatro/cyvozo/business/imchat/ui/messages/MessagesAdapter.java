/*
 * Keeps the chat messages in its own ArrayList and shows them in a RecyclerView. View types,
 * holder creation and binding are all delegated to MessageHolders. MessagesListView.setAdapter
 * hands in the layout manager and style before the list attaches, because holder creation reads
 * the style and the scroll helpers need the layout manager. Single-message mutators change the
 * list and then call the matching notify method, so only the affected rows update. Peer, read-id,
 * gift and selection changes rebind every row, and holder lifecycle events are forwarded to the
 * three holder kinds that handle them.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.business.imchat.ui.common.AvatarLoader;
import com.quavatro.cyvozo.business.imchat.ui.common.ChatViewHolder;
import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list in time order, oldest at the top: history goes to the start, new messages to the
 * end. Holders come from MessageHolders; a message is outgoing when its user id is senderId.
 */
public class MessagesAdapter<MESSAGE extends UiMessage> extends RecyclerView.Adapter<ChatViewHolder> {

    /** While on, links in message texts ignore touches (shared by every holder). */
    static boolean selectionMode;

    /**
     * MessageHolders compares this with each message's user id to choose an incoming or outgoing
     * layout.
     */
    private final String senderId;
    private final MessageHolders holders;
    private final AvatarLoader imageLoader;
    private final ArrayList<MESSAGE> items = new ArrayList<>();
    /**
     * Per-view-id click listeners, passed unchanged to every bind; the keys are the ids given to
     * setOnViewClickListener.
     */
    private final SparseArray<MessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private MessageLongClickListener<MESSAGE> longClickListener;
    /**
     * Set by MessagesListView; null until then, and while it is null the scroll helpers do
     * nothing.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until setStyle is called; holders created before that receive a null style.
     */
    private MessageStyle messageStyle;
    private UserModel peerUser;
    private long lastReadId;

    public MessagesAdapter(String senderId, MessageHolders holders, AvatarLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is always one of the codes MessageHolders
        // itself returned.
        return holders.createViewHolder(parent, viewType, messageStyle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        // Sends full binds through the payload overload with an empty list, so all binding happens
        // in one method.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position, @NonNull List<Object> payloads) {
        final MESSAGE message = items.get(position);
        // A new long-click listener is made on each bind, and it reads longClickListener only when
        // clicked, so a listener set later still applies; it returns true, consuming the click,
        // only when one is set.
        holders.bindViewHolder(holder, message, false, imageLoader, null, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) return false;
                longClickListener.onMessageLongClick(message);
                return true;
            }
        }, null, (SparseArray) viewClickListeners, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getItemViewType(items.get(position), senderId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the seq id, so two messages with the same seq id would share one id.
        return items.get(position).getMsgUiSeqId();
    }

    @Override
    public void onViewRecycled(@NonNull ChatViewHolder holder) {
        // Only these three holder kinds receive recycle, attach and detach calls; any other holder
        // gets none of them.
        if (holder instanceof MessageHolders.BaseIncomingMessageViewHolder) {
            ((MessageHolders.BaseIncomingMessageViewHolder) holder).onRecycled();
        } else if (holder instanceof MessageHolders.BaseOutgoingMessageViewHolder) {
            ((MessageHolders.BaseOutgoingMessageViewHolder) holder).onRecycled();
        } else if (holder instanceof MessageHolders.BusinessCardMessageViewHolder) {
            ((MessageHolders.BusinessCardMessageViewHolder) holder).onRecycled();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ChatViewHolder holder) {
        if (holder instanceof MessageHolders.BaseIncomingMessageViewHolder) {
            ((MessageHolders.BaseIncomingMessageViewHolder) holder).onAttached();
        } else if (holder instanceof MessageHolders.BaseOutgoingMessageViewHolder) {
            ((MessageHolders.BaseOutgoingMessageViewHolder) holder).onAttached();
        } else if (holder instanceof MessageHolders.BusinessCardMessageViewHolder) {
            ((MessageHolders.BusinessCardMessageViewHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ChatViewHolder holder) {
        if (holder instanceof MessageHolders.BaseIncomingMessageViewHolder) {
            ((MessageHolders.BaseIncomingMessageViewHolder) holder).onDetached();
        } else if (holder instanceof MessageHolders.BaseOutgoingMessageViewHolder) {
            ((MessageHolders.BaseOutgoingMessageViewHolder) holder).onDetached();
        } else if (holder instanceof MessageHolders.BusinessCardMessageViewHolder) {
            ((MessageHolders.BusinessCardMessageViewHolder) holder).onDetached();
        }
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void setStyle(MessageStyle style) {
        this.messageStyle = style;
    }

    public void setPeerUser(UserModel peerUser) {
        this.peerUser = peerUser;
        notifyDataSetChanged();
    }

    /** A copy of the messages, oldest first. */
    public ArrayList<MESSAGE> getMessageList() {
        return new ArrayList<>(items);
    }

    public void replaceMessages(List<MESSAGE> messages, boolean scroll) {
        // Clears and refills the adapter's own list, so later changes to the passed list do not
        // reach it; every row is then rebound without per-item animation.
        items.clear();
        items.addAll(messages);
        notifyDataSetChanged();
        if (scroll) scrollToEnd();
    }

    /** Adds a new message at the bottom; scroll moves the list to it. */
    public void addToEnd(MESSAGE message, boolean scroll) {
        items.add(message);
        // The new row sits at the last index, e.g. a size of 5 after the add gives index 4.
        notifyItemInserted(items.size() - 1);
        if (scroll) scrollToEnd();
    }

    /** Puts older messages above the ones shown, keeping their order. */
    public void addToStart(List<MESSAGE> messages, boolean scroll) {
        // Nothing to insert: return before notifying an empty range or scrolling.
        if (messages.isEmpty()) return;
        items.addAll(0, messages);
        // Existing rows shift down by messages.size(), e.g. with 20 old rows and 10 added, the
        // former first row moves to index 10.
        notifyItemRangeInserted(0, messages.size());
        // Scrolls to the top only when a layout manager has been set.
        if (scroll && layoutManager != null) layoutManager.scrollToPosition(0);
    }

    public MESSAGE findBySeqId(long seqId) {
        // Linear scan from the oldest message; the first match wins, and null means no message has
        // that seq id.
        for (MESSAGE m : items) {
            if (m.getMsgUiSeqId() == seqId) return m;
        }
        return null;
    }

    /** Replaces the message with this seq id; unknown ids change nothing. */
    public void updateMessage(long seqId, MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            // Uses the same linear match as findBySeqId, so only the first row with that id is
            // replaced and rebound.
            if (items.get(i).getMsgUiSeqId() == seqId) {
                items.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void refreshMessage(MESSAGE message) {
        // indexOf matches with the message's equals, so the argument must equal a listed message;
        // with no match nothing changes.
        int index = items.indexOf(message);
        if (index >= 0) {
            items.set(index, message);
            notifyItemChanged(index);
        }
    }

    public void delete(MESSAGE message) {
        // Same equals match as refreshMessage; only the first equal message is removed.
        int index = items.indexOf(message);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Messages with an id up to this one have been read by the peer; rebinds the list. */
    public void setLastReadId(long lastReadId) {
        this.lastReadId = lastReadId;
        notifyDataSetChanged();
    }

    public void setGiftModels(ArrayList<GiftModel> models) {
        // Gift models are stored in MessageHolders, so every row is rebound to show them.
        holders.replaceGiftModels(models);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Rebinds only when the mode was on; the flag is static and every holder reads it.
        if (selectionMode) {
            selectionMode = false;
            notifyDataSetChanged();
        }
    }

    public void setOnMessageLongClickListener(MessageLongClickListener<MESSAGE> listener) {
        this.longClickListener = listener;
    }

    public void setOnViewClickListener(int viewId, MessageViewClickListener<MESSAGE> listener) {
        // SparseArray.append replaces any existing entry for the same view id, so each id keeps a
        // single listener.
        viewClickListeners.append(viewId, listener);
    }

    private void scrollToEnd() {
        // Guards against a missing layout manager and against scrolling to position -1 when the
        // list is empty.
        if (layoutManager != null && !items.isEmpty()) {
            layoutManager.scrollToPosition(items.size() - 1);
        }
    }

    public interface MessageLongClickListener<MESSAGE extends UiMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface MessageViewClickListener<MESSAGE extends UiMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }
}
