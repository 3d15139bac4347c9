/*
 * Adapter for a room's public chat list that maps each PublicMessage to a row holder chosen by the
 * message's type. An optional header sits at the top and an optional footer at the bottom:
 * getItemViewType reports -1 and -2 for them, and toDataPosition shifts the other positions to
 * data indices. onCreateHolder picks a nested holder for each type and builds the shared text row
 * in code. bindItem then passes the item and its data index to that holder's bind. Holders color
 * their text with spans and report taps through MessageActionListener, EventBus events or
 * ClubManager; a favorite tap also removes its row.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.TraceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleFileManager;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleResModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.event.FavoriteEvent;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomChatShareModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RoomChatterViewAdapter extends BaseRecyclerAdapter {
    /**
     * Optional receiver for share actions; every call site checks it for null, so without a
     * listener those taps do nothing.
     */
    private MessageActionListener listener;
    /**
     * When non-null, it takes the last adapter position and raises getItemCount by one.
     */
    private View footerView;
    /**
     * When non-null, it takes adapter position 0 and moves every message down one position.
     */
    private View headerView;
    private String roomTag;
    /**
     * These caches and pendingKeys are emptied together by clearCaches.
     */
    private final SparseArray<String> textCache = new SparseArray<>();
    private final SparseArray<String> nameCache = new SparseArray<>();
    /**
     * Soft references let the system reclaim the arrays under memory pressure, after which get()
     * returns null.
     */
    private SoftReference<SparseArray<Bitmap>> softBitmapCache = new SoftReference<>(new SparseArray<Bitmap>());
    private SoftReference<SparseArray<Bitmap>> softBitmapCacheAlt = new SoftReference<>(new SparseArray<Bitmap>());
    private final Set<String> pendingKeys = new HashSet<>();
    private final SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private final HashMap<String, Bitmap> bitmapsByUrl = new HashMap<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateHolder is stored in a BaseRecyclerHolder variable, so the cast
        // holds for them.
        this.bindItem((BaseRecyclerHolder) holder, position);
    }

    public RoomChatterViewAdapter(Context context) {

        super(context);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // A full refresh is needed because a footer changes both the item count and the view type
        // of the last position.
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Clearing also detaches the footer, so an emptied list shows no footer row.
        this.removeFooter();
        super.clear();
    }

    public void removeFooter() {
        if (this.footerView != null) {
            this.footerView = null;
            this.notifyDataSetChanged();
        }
    }

    public void removeMessage(PublicMessage message) {
        // Returns without a refresh when there is no data; otherwise it refreshes the whole list,
        // even if the message was not in it.
        if (!CollectionUtils.isEmpty(this.data)) {
            this.data.remove(message);
            this.notifyDataSetChanged();
        }
    }

    // Maps an adapter position to a data index, skipping the header when present.
    private int toDataPosition(int position) {
        // Example with a header: adapter position 3 gives data index 2, while position 0 gives -1,
        // so the original 0 is returned instead of a negative index.
        int dataPosition;
        if (this.headerView == null) {
            dataPosition = position;
        } else {
            dataPosition = position - 1;
        }

        if (dataPosition >= 0) {
            position = dataPosition;
        }

        return position;
    }

    // -1 is the header view type, -2 the footer view type.
    @Override
    public int getItemViewType(int position) {
        // The header and footer checks come first, so they win over message types. With a header,
        // a footer and 5 messages the count is 7, so the header is at 0 and the footer at 6.
        if (this.headerView != null && position == 0) {
            return -1;
        } else if (this.footerView != null && position == this.getItemCount() - 1) {
            return -2;
        } else if (CollectionUtils.isEmpty(this.getData())) {
            return 0;
        } else {
            PublicMessage message = (PublicMessage) getItem(this.toDataPosition(position));
            // A null item also falls back to type 0; otherwise the message's own type field
            // chooses the holder.
            return message == null ? 0 : message.type;
        }
    }

    @Override
    public int getItemCount() {
        // The message count from the base adapter, plus one slot each for a header and a footer.
        int count = super.getItemCount();
        if (this.headerView != null) {
            ++count;
        }

        if (this.footerView != null) {
            ++count;
        }

        return count;
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder;
        // The section is closed in finally, so it is ended on every return path inside the switch.
        TraceCompat.beginSection("RoomChatter.onCreateView");
        try {
            // Types 1, 3, 8, 66, 68, 69, 70 and 72, and any unlisted type, get the text row built
            // in code by inflateItemView; types 33, 52 and 67 inflate their own layouts.
            switch(viewType) {
                case -2:
                    holder = new RoomChatterViewAdapter.FooterHolder(this.footerView);
                    return holder;
                case -1:
                    holder = new RoomChatterViewAdapter.HeaderHolder(this.headerView);
                    return holder;
                case 1:
                    holder = new RoomChatterViewAdapter.HighlightMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes), this.roomTag);
                    return holder;
                case 3:
                // Type 3 and every unlisted type, including the fallback 0, use the heart holder.
                default:
                    holder = new RoomChatterViewAdapter.HeartMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes));
                    return holder;
                case 8:
                    holder = new RoomChatterViewAdapter.GiftMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes), this.roomTag);
                    return holder;
                case 33:
                    holder = new RoomChatterViewAdapter.ShareTicketHolder(this.inflateItemView(parent, R.layout.cell_room_publicchat_share_ticket));
                    return holder;
                case 52:
                    holder = new RoomChatterViewAdapter.FollowHintHolder(this.inflateItemView(parent, R.layout.room_public_chat_msg_foot));
                    return holder;
                case 66:
                    holder = new RoomChatterViewAdapter.TextMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes), this.roomTag);
                    return holder;
                case 67:
                    holder = new RoomChatterViewAdapter.ShareToHomepageHolder(this.inflateItemView(parent, R.layout.cell_room_publicchat_share_to_homepage));
                    return holder;
                case 68:
                    holder = new RoomChatterViewAdapter.NamedMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes), this.roomTag);
                    return holder;
                case 69:
                    holder = new RoomChatterViewAdapter.RewardMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes));
                    return holder;
                case 70:
                    holder = new RoomChatterViewAdapter.FavoriteMessageHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes));
                    return holder;
                case 72:
                    holder = new RoomChatterViewAdapter.WorthyGiftHolder(this.inflateItemView(parent, PublicChatViewHolder.layoutRes));
                    return holder;
            }
        } finally {
            TraceCompat.endSection();
        }
    }

    // The shared chat layout id is built in code instead of being inflated.
    private View inflateItemView(ViewGroup parent, int layoutRes) {
        View view;
        // Only the shared id gets special handling. Every other layout is inflated without
        // attaching it to parent, which leaves the adding to RecyclerView.
        if (layoutRes == PublicChatViewHolder.layoutRes) {
            view = this.createErrorTextView(parent);
        } else {
            view = inflater.inflate(layoutRes, parent, false);
        }

        return view;
    }

    private View createErrorTextView(ViewGroup parent) {
        // Builds the row with 10, 4, 10 and 3 dp padding, 13sp fake-bold text, a 1.2 line-spacing
        // multiplier and a shadow. Its first text is an error string, which stays on screen until
        // a bind sets other text.
        TextView textView = new TextView(parent.getContext());
        textView.setBackgroundResource(R.drawable.room_public_msg_tx_bg);
        textView.setLineSpacing(0.0F, 1.2F);
        textView.setPadding(ChatterDpUtil.dp2px(10.0F), ChatterDpUtil.dp2px(4.0F), ChatterDpUtil.dp2px(10.0F), ChatterDpUtil.dp2px(3.0F));
        // The id lets code that finds or compares views by R.id.txt_chat_content treat this built
        // view as the content text.
        textView.setId(R.id.txt_chat_content);
        textView.setShadowLayer(3.0F, 0.0F, 1.0F, ContextCompat.getColor(parent.getContext(), R.color.room_public_chat_msg_color_2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextColor(ContextCompat.getColor(ResourceUtils.getContext(), R.color.inke_color_12));
        textView.getPaint().setFakeBoldText(true);
        textView.setText(R.string.room_public_chat_content_error);
        return textView;
    }

    public void bindItem(BaseRecyclerHolder holder, int position) {
        TraceCompat.beginSection("RoomChatter.onBind");

        try {
            // The adapter position is mapped to a data index both for the item and for the
            // position given to bind, so holders see data indices, not adapter positions.
            int viewType = this.getItemViewType(position);

            try {
                // Header and footer rows, a null holder and an empty list are skipped, and those
                // views stay unchanged.
                if (viewType != -2 && viewType != -1 && holder != null && !CollectionUtils.isEmpty(this.getData())) {
                    holder.bind(this.getData().get(this.toDataPosition(position)), this.toDataPosition(position));
                }
            } catch (Exception e) {
                // An exception while binding one row is printed and swallowed so the list keeps
                // binding; that row keeps whatever it showed before.
                e.printStackTrace();
            }
        } finally {
            TraceCompat.endSection();
        }

    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public void clearCaches() {
        // Only the strong bitmap cache is cleared under its own lock; the other collections are
        // cleared without synchronization.
        synchronized(this.bitmapCache) {
            this.bitmapCache.clear();
        }

        this.bitmapsByUrl.clear();
        // Reference.clear drops the array itself, so afterwards get() on these references returns
        // null rather than an empty array.
        if(this.softBitmapCache != null) {
            this.softBitmapCache.clear();
        }

        if(this.softBitmapCacheAlt != null) {
            this.softBitmapCacheAlt.clear();
        }

        this.textCache.clear();
        this.nameCache.clear();
        this.pendingKeys.clear();
    }

    private void bindMessageText(TextView textView, PublicMessage message, int nameColor, int contentColor, String iconUrl) {
        // With no sender there is no nick, so setSpannedText gets an empty name; the colon
        // separator and the content are still passed.
        if (message.fromUser == null) {
            RoomChatterSpanUtil.INSTANCE.setSpannedText(textView, "", nameColor, "："
                    , message.content, contentColor, null);
        } else {
            // The nick is formatted together with the sender id, then handed to setMessageText
            // with the whole message and the icon URL.
            String nick = ClipboardUtil.formatNick(message.fromUser.nick, message.fromUser.id);
            RoomChatterSpanUtil.INSTANCE.setMessageText(textView, message, nick, nameColor, "："
                    , message.content, contentColor, iconUrl);
        }

    }

    /**
     * Holder for type 1 rows, using the text row built in code; a message addressed to the current
     * user gets a different content color.
     */
    class HighlightMessageHolder extends PublicChatViewHolder {
        public HighlightMessageHolder(View view, String tag) {
            super(view, tag);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null) {
                int contentColor = this.getColor(R.color.inke_color_12);
                // toUserId 0 is excluded, so a message with no addressee is never highlighted,
                // even when getUid() also returns 0.
                if (message.toUserId != 0 && message.toUserId == UserManager.getInstance().getUid()) {
                    contentColor = this.getColor(R.color.inke_color_103);
                }

                RoomChatterViewAdapter.this.bindMessageText(this.contentText, message, this.getGenderColor(message.fromUser), contentColor, null);
            }
        }
    }

    /**
     * Holder for type 68 rows: the nick and the content are joined by a plain space instead of the
     * colon, and the content uses room_public_chat_msg_color_3.
     */
    class NamedMessageHolder extends PublicChatViewHolder {
        public NamedMessageHolder(View view, String tag) {
            super(view, tag);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null) {
                // A missing sender gives an empty nick instead of skipping the row.
                String nick = message.fromUser == null ? "" : ClipboardUtil.formatNick(message.fromUser.nick, message.fromUser.id);
                Context context = ResourceUtils.getContext();
                int contentColor = ContextCompat.getColor(context, R.color.room_public_chat_msg_color_3);
                RoomChatterSpanUtil.INSTANCE.setSpannedText(this.contentText, nick, this.getGenderColor(message.fromUser), " ", message.content, contentColor, null);
            }
        }
    }

    /**
     * Holder for type 66 rows, using the text row built in code.
     */
    class TextMessageHolder extends PublicChatViewHolder {
        public TextMessageHolder(View view, String tag) {
            super(view, tag);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null) {
                // A null or empty emoji passes null as the icon URL; otherwise the emoji string
                // itself is passed to bindMessageText as the icon URL.
                if (TextUtils.isEmpty(message.emoji)) {
                    RoomChatterViewAdapter.this.bindMessageText(this.contentText, message, this.getGenderColor(message.fromUser), this.getColor(R.color.inke_color_12), null);
                } else {
                    RoomChatterViewAdapter.this.bindMessageText(this.contentText, message, this.getGenderColor(message.fromUser), this.getColor(R.color.inke_color_12), message.emoji);
                }

            }
        }
    }

    /**
     * Holder for type 67 rows, inflated from its own layout; a tap on the content reports action 2
     * to the listener.
     */
    class ShareToHomepageHolder extends PublicChatViewHolder {
        public ShareToHomepageHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
        }

        @Override
        public void bind(PublicMessage message, int position) {
            // super.bind is not called, so message is stored here for onClick and only the content
            // text is set.
            this.message = message;
            if (message != null) {
                this.contentText.setText(message.content);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txt_chat_content) {
                // Taps that ClickUtils counts as a fast double click are ignored, so one action is
                // reported per tap.
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }

                if (RoomChatterViewAdapter.this.listener != null) {
                    // Action code 2 marks a share-to-homepage tap; ShareTicketHolder reports code
                    // 1.
                    RoomChatterViewAdapter.this.listener.onMessageAction(this.message, 2);
                }
            }

        }
    }

    /**
     * Holder for type 33 rows: the message text plus a share button whose label and visibility
     * come from the message's share model.
     */
    class ShareTicketHolder extends PublicChatViewHolder {
        private TextView shareButton;

        public ShareTicketHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            // The share ticket layout must contain a TextView with id share_get, because the
            // result is used at once.
            this.shareButton = (TextView)this.findView(R.id.share_get);
            // In pixels, because getTextSizePx already returns pixels.
            this.shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSizePx());
            // The holder handles its own button taps in onClick.
            this.shareButton.setOnClickListener(this);
            // These settings restyle the inflated content text to match the row built in code,
            // except for vertical padding of 2 and 4 dp instead of 4 and 3.
            this.contentText.setLineSpacing(0.0F, 1.2F);
            this.contentText.setPadding(ChatterDpUtil.dp2px(10.0F), ChatterDpUtil.dp2px(2.0F), ChatterDpUtil.dp2px(10.0F), ChatterDpUtil.dp2px(4.0F));
            this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            this.contentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            this.contentText.setTextColor(ContextCompat.getColor(ResourceUtils.getContext(), R.color.inke_color_12));
            this.contentText.getPaint().setFakeBoldText(true);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null) {
                int contentColor = this.getColor(R.color.inke_color_12);
                // Defaults for a message without a share model: an empty label, replaced below by
                // the live_share string, and a visible button.
                String btnContent = "";
                boolean clickShare = true;
                RoomChatShareModel shareModel;
                if ((shareModel = message.roomChatShareModel) != null) {
                    btnContent = shareModel.btnContent;
                    clickShare = shareModel.clickShare;
                }

                RoomChatterViewAdapter.this.bindMessageText(this.contentText, message, this.getGenderColor(message.fromUser), contentColor, null);
                String buttonText;
                if (TextUtils.isEmpty(btnContent)) {
                    buttonText = ResourceUtils.getString(R.string.live_share);
                } else {
                    buttonText = btnContent;
                }

                this.shareButton.setText(buttonText);
                // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
                if (clickShare) {
                    this.shareButton.setVisibility(View.VISIBLE);
                } else {
                    this.shareButton.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View view) {
            // The inherited click handling runs first; the share action is then reported only for
            // taps on the share button.
            super.onClick(view);
            if (view.getId() == R.id.share_get) {
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }

                if (RoomChatterViewAdapter.this.listener != null) {
                    RoomChatterViewAdapter.this.listener.onMessageAction(this.message, 1);
                }
            }

        }
    }

    /**
     * Header and footer holders wrap the views given to the adapter and bind nothing, and bindItem
     * never calls bind for types -1 and -2.
     */
    class HeaderHolder extends BaseRecyclerHolder {
        public HeaderHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item, int position) {
        }
    }

    class FooterHolder extends BaseRecyclerHolder {
        public FooterHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item, int position) {
        }
    }

    /**
     * Holder for type 8 gift rows: the gift's icon URL is looked up and passed to bindMessageText
     * together with the gift text color.
     */
    class GiftMessageHolder extends PublicChatViewHolder {
        public GiftMessageHolder(View view, String tag) {
            super(view, tag);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null) {
                // from_type 3 marks a vehicle gift, whose icon comes from the vehicle resources.
                if (message.gift != null && message.gift.from_type == 3) {
                    // A null vehicle resource gives a null icon URL, and the text is still bound.
                    VehicleResModel vehicleRes = VehicleFileManager.VehicleGiftManager.getVehicleRes(message.gift.res_id);
                    RoomChatterViewAdapter.this.bindMessageText(this.contentText, message, this.getGenderColor(message.fromUser), this.getColor(R.color.room_public_chat_msg_color_10), vehicleRes != null ? vehicleRes.getStoreIcon() : null);
                } else {
                    // A missing gift, or a null result from the resource lookup, gives a null icon
                    // URL; the text is still bound.
                    GiftResourceModel giftRes = message.gift != null ? GiftResourceManager.getInstance().getGiftResource(message.gift.res_id) : null;
                    RoomChatterViewAdapter.this.bindMessageText(this.contentText, message, this.getGenderColor(message.fromUser), this.getColor(R.color.room_public_chat_msg_color_10), giftRes != null ? giftRes.pic : null);
                }

            }
        }
    }

    /**
     * Holder for type 3 rows and for every type without its own case, including 0.
     */
    public class HeartMessageHolder extends PublicChatViewHolder {
        public HeartMessageHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            // Mask 1 is Linkify.WEB_URLS, so web addresses in the content become links.
            this.contentText.setAutoLinkMask(1);
        }

        /**
         * Overridden as a no-op, so a tap on this row triggers no inherited click handling.
         */
        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no further long-click handling runs.
            return true;
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null) {
                String content = message.content;
                Context context = ResourceUtils.getContext();
                int textColor = ContextCompat.getColor(context, R.color.room_public_chat_msg_color_3);
                if (message.heartColor != null) {
                    int heartColor;
                    // A heart color that resolves to 0 keeps the default
                    // room_public_chat_msg_color_3.
                    if ((heartColor = message.heartColor.getColorInt()) != 0) {
                        textColor = heartColor;
                    }
                }

                // The name and the separator are empty, so only the content shows, and name and
                // content share one color.
                RoomChatterSpanUtil.INSTANCE.setSpannedText(this.contentText, "", textColor, "", content, textColor, null);
            }
        }
    }

    /**
     * Static nested class, so it cannot reach the adapter's listener or caches; it is used for
     * type 69 rows.
     */
    static class RewardMessageHolder extends PublicChatViewHolder {
        public RewardMessageHolder(View view) {
            super(view);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            // The row stays as the superclass bound it unless the message, its sender and its
            // reward are all present.
            if (message != null && message.fromUser != null && message.reward != null) {
                int nameColor = this.getGenderColor(message.fromUser);
                String nick = ClipboardUtil.formatNick(message.fromUser.nick, message.fromUser.id);
                int highlightColor = this.getColor(R.color.inke_color_1);
                String rewardName = message.reward.name;
                String content = message.content;
                SpannableString spannable = new SpannableString(content);
                // If the content is shorter than the nick, setSpan throws
                // IndexOutOfBoundsException, and the catch in bindItem swallows it.
                int nickLength = nick.length();
                // The content must begin with the formatted nick, because the name color covers
                // indices 0 to nick length.
                spannable.setSpan(new ForegroundColorSpan(nameColor), 0, nickLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // lastIndexOf colors the last occurrence of the reward name. For content "Kit got
                // Kit" with nick and reward both "Kit", the name span covers 0 to 3 and the reward
                // span 8 to 11.
                int nameIndex = content.lastIndexOf(rewardName);
                if (nameIndex >= 0) {
                    int nameEnd = rewardName.length() + nameIndex;
                    spannable.setSpan(new ForegroundColorSpan(highlightColor), nameIndex, nameEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // White is the color of every part not covered by a span.
                this.contentText.setTextColor(Color.WHITE);
                this.contentText.setText(spannable);
            }
        }
    }

    /**
     * Static holder for type 72 rows that colors the sender's nick, the show id, the gift name and
     * the gift value inside the content.
     */
    static class WorthyGiftHolder extends PublicChatViewHolder {
        public WorthyGiftHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            // Removes the click listener from the content text and makes it non-clickable, so a
            // tap on the text does nothing.
            this.contentText.setOnClickListener(null);
            this.contentText.setClickable(false);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null && message.fromUser != null && message.worthyGift != null) {
                int nameColor = this.getGenderColor(message.fromUser);
                String nick = ClipboardUtil.formatNick(message.fromUser.nick, message.fromUser.id);
                int highlightColor = this.getColor(R.color.inke_color_1);
                String giftName = message.worthyGift.name;
                // The value and unit are joined without a space, so value 100 and unit "k" give
                // "100k", and the content must contain that exact string to be colored.
                String giftValue = message.worthyGift.value + message.worthyGift.unit;
                String showId = message.showId;
                String content = message.content;
                SpannableString spannable = new SpannableString(content);
                int nickLength = nick.length();
                spannable.setSpan(new ForegroundColorSpan(nameColor), 0, nickLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The show id and the value are colored at their first occurrence, the gift name
                // at its last.
                int showIdIndex = content.indexOf(showId);
                if (showIdIndex >= 0) {
                    spannable.setSpan(new ForegroundColorSpan(highlightColor), showIdIndex, showId.length() + showIdIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                int nameIndex = content.lastIndexOf(giftName);
                if (nameIndex >= 0) {
                    spannable.setSpan(new ForegroundColorSpan(highlightColor), nameIndex, giftName.length() + nameIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // A value of 0 or less is never colored, even if its string appears in the
                // content.
                if (message.worthyGift.value > 0) {
                    int valueIndex = content.indexOf(giftValue);
                    if (valueIndex >= 0) {
                        spannable.setSpan(new ForegroundColorSpan(highlightColor), valueIndex, giftValue.length() + valueIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }

                this.contentText.setTextColor(Color.WHITE);
                this.contentText.setText(spannable);
            }
        }
    }

    /**
     * Holder for type 52 rows; the whole row is clickable and posts a ChatterClickEvent.
     */
    class FollowHintHolder extends PublicChatViewHolder {
        private ImageView arrowView;

        public FollowHintHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            this.arrowView = (ImageView)this.findView(R.id.txt_chat_content_arrow);
            // The content text is made non-clickable so taps fall through to itemView, whose
            // listener is this holder.
            this.contentText.setClickable(false);
            this.itemView.setOnClickListener(this);
            // The state before any bind: empty text and a hidden arrow.
            this.contentText.setText("");
            this.arrowView.setVisibility(View.GONE);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            // super.bind is not called, so the message is stored here for onClick; a null message
            // leaves the previous row's text and arrow in place.
            if (message != null) {
                this.message = message;
                // With a follow hint, the row shows the tip (or follow_hint_tips if the tip is
                // empty) and the arrow. Without one, it hides the arrow and shows the content (or
                // room_be_sendmanager if the content is empty).
                if (message.followHintModel != null) {
                    FollowHintModel followHintModel = message.followHintModel;
                    if (TextUtils.isEmpty(followHintModel.tip)) {
                        this.contentText.setText(ResourceUtils.getResources().getString(R.string.follow_hint_tips));
                    } else {
                        this.contentText.setText(followHintModel.tip);
                    }

                    this.arrowView.setVisibility(View.VISIBLE);
                } else {
                    this.arrowView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message.content)) {
                        this.contentText.setText(message.content);
                    } else {
                        this.contentText.setText(ResourceUtils.getResources().getString(R.string.room_be_sendmanager));
                    }
                }

            }
        }

        @Override
        public void onClick(View view) {
            // The event is posted on every tap, with showHint set to true and this row's message.
            EventBus.getDefault().post(new ChatterClickEvent(this.message, true));
            // followClick is called with "3" only when the row carries a follow hint.
            if (this.message.followHintModel != null) {
                UserInfoCtrl.followClick("3", this.getContext());
            }

        }
    }

    /**
     * Holder for type 70 rows: text with a 13 dp arrow on the right over a favorite background; a
     * tap posts a FavoriteEvent and removes the row.
     */
    class FavoriteMessageHolder extends PublicChatViewHolder {
        public FavoriteMessageHolder(View view) {
            super(view);
            Drawable arrow;
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first; a
            // missing drawable leaves the row without an arrow.
            if ((arrow = ContextCompat.getDrawable(ResourceUtils.getContext(), R.drawable.favorite_arrow)) != null) {
                arrow.setBounds(0, 0, ChatterDpUtil.dp2px(13.0F), ChatterDpUtil.dp2px(13.0F));
                this.contentText.setCompoundDrawables(null, null, arrow, null);
                this.contentText.setCompoundDrawablePadding(ChatterDpUtil.dp2px(8.0F));
            }

            this.contentText.setIncludeFontPadding(false);
            this.contentText.setPadding(ChatterDpUtil.dp2px(10.0F), ChatterDpUtil.dp2px(8.0F), ChatterDpUtil.dp2px(8.0F), ChatterDpUtil.dp2px(8.0F));
            this.contentText.setTextColor(ContextCompat.getColor(ResourceUtils.getContext(), R.color.inke_color_12));
            this.itemView.setBackgroundResource(R.drawable.bg_favorite_message);
        }

        @Override
        public void bind(PublicMessage message, int position) {
            super.bind(message, position);
            if (message != null && !TextUtils.isEmpty(message.content)) {
                this.contentText.setText(message.content);
                // The lambda captures this message and its data index. It is replaced on every
                // bind, so a recycled holder never acts on an earlier message.
                this.itemView.setOnClickListener((v) -> {
                    this.onFavoriteClick(message, position, v);
                });
            } else {
                this.contentText.setText("");
                // Empty content resets the listener to the holder, which drops any lambda left
                // from a previous bind.
                this.itemView.setOnClickListener(this);
            }

        }

        private void onFavoriteClick(PublicMessage message, int position, View view) {
            // Order: the event is posted first, then the row is removed with a full refresh, and
            // last ClubManager gets the data index captured at bind time.
            EventBus.getDefault().post(new FavoriteEvent(true, FavoriteEvent.From.CHAT));
            RoomChatterViewAdapter.this.removeMessage(message);
            ClubManager.getInstance().onFavoriteMessageClick(position);
        }
    }

    /**
     * Callback for row actions: action 1 is the share ticket button and action 2 is a tap on the
     * share-to-homepage text.
     */
    public interface MessageActionListener {
        void onMessageAction(PublicMessage message, int action);
    }
}
