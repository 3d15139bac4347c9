/*
 * Turns chat list items into view types, builds the matching holders and binds them.
 * getItemViewType gives each message a positive code chosen by its content and negates it when the
 * message's user id equals the given sender id; any item that is not a UiMessage becomes 130, the
 * date header. createViewHolder maps the signed code to a holder class and layout pair, inflates
 * the layout, builds the holder by reflection and applies the style once. bindViewHolder sets the
 * selection state, the image loader and the per-view click listeners, then calls the holder's
 * onBind. The shared gift list reaches gift holders through the inflated view's tag, and the
 * nested holders split into incoming, outgoing and centred bases whose subclasses parse each
 * message's JSON content into views.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleFileManager;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleResModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.quavatro.cyvozo.AppExtKt;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.business.imchat.util.NullCheckUtils;
import com.quavatro.cyvozo.business.imchat.entity.ChatEntityStore;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageButtonsContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageCardContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageIntimateContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.business.imchat.entity.body.AudioMessageBody;
import com.quavatro.cyvozo.business.imchat.entity.body.AudioMessageContent;
import com.quavatro.cyvozo.business.imchat.manager.IntimateStyleManager;
import com.quavatro.cyvozo.business.imchat.ui.common.AvatarLoader;
import com.quavatro.cyvozo.business.imchat.ui.common.ChatViewHolder;
import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;
import com.quavatro.cyvozo.business.imchat.ui.message.ChatMessageTypes;
import com.quavatro.cyvozo.business.imchat.ui.utils.BubbleDrawableBuilder;
import com.quavatro.cyvozo.business.imchat.ui.utils.DateFormatter;
import com.quavatro.cyvozo.business.imchat.ui.utils.LinkReporter;
import com.quavatro.cyvozo.business.imchat.ui.utils.MessageTimeFormatter;
import com.quavatro.cyvozo.business.imchat.ui.view.MessageStatusView;
import com.quavatro.cyvozo.business.imchat.ui.widget.IMChatUserCardCenterView;
import com.quavatro.cyvozo.business.imchat.ui.widget.IMChatVoiceLeftView;
import com.quavatro.cyvozo.business.imchat.ui.widget.IMChatVoiceRightView;
import com.quavatro.cyvozo.business.imchat.ui.widget.MessageMovementMethod;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.highlight.HighlightBuilder;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageHolders {

    /**
     * Gift list shared by reference with every gift holder. instantiateHolder stores this same
     * object in the view tag, and replaceGiftModels changes its contents in place instead of
     * assigning a new list, so holders created earlier see the new contents without being rebuilt.
     */
    private final ArrayList<GiftModel> giftModels = new ArrayList<>();
    /**
     * Extra message types, tried only after every built-in switch case has failed. Their ids are
     * bytes, so their absolute values never exceed 128 and cannot collide with the built-in codes
     * 130 to 141.
     */
    private List<CustomViewType> customViewTypes = new ArrayList<>();

    /**
     * Each descriptor pairs a holder class with the layout it inflates, and createViewHolder picks
     * one for each signed view type. Several layouts are shared: the outgoing card and outgoing
     * link types inflate the outgoing text layout, the incoming link type inflates the incoming
     * text layout, and both buttons types inflate the incoming buttons layout, so those holders
     * must only look up view ids that the shared layout contains.
     */
    private HolderDescriptor<Date> dateHeaderType =
            new HolderDescriptor<>(DefaultDateHeaderViewHolder.class, R.layout.item_date_header);
    private HolderDescriptor<UiMessage> incomingTextType =
            new HolderDescriptor<>(DefaultIncomingTextMessageViewHolder.class, R.layout.item_incoming_text_message);
    private HolderDescriptor<UiMessage> outgoingTextType =
            new HolderDescriptor<>(DefaultOutgoingTextMessageViewHolder.class, R.layout.item_outgoing_text_message);
    private HolderDescriptor<ChatMessageTypes.ImageMessage> incomingImageType =
            new HolderDescriptor<>(DefaultIncomingImageMessageViewHolder.class, R.layout.item_incoming_image_message);
    private HolderDescriptor<ChatMessageTypes.ImageMessage> outgoingImageType =
            new HolderDescriptor<>(DefaultOutgoingImageMessageViewHolder.class, R.layout.item_outgoing_image_message);
    private HolderDescriptor<ChatMessageTypes.VoiceMessage> incomingVoiceType =
            new HolderDescriptor<>(DefaultIncomingVoiceMessageViewHolder.class, R.layout.item_incoming_voice_message);
    private HolderDescriptor<ChatMessageTypes.VoiceMessage> outgoingVoiceType =
            new HolderDescriptor<>(DefaultOutgoingVoiceMessageViewHolder.class, R.layout.item_outgoing_voice_message);
    private HolderDescriptor<ChatMessageTypes.GiftMessage> incomingGiftType =
            new HolderDescriptor<>(DefaultIncomingGiftMessageViewHolder.class, R.layout.item_incoming_gift_message);
    private HolderDescriptor<ChatMessageTypes.GiftMessage> outgoingGiftType =
            new HolderDescriptor<>(DefaultOutgoingGiftMessageViewHolder.class, R.layout.item_outgoing_gift_message);
    private HolderDescriptor<ChatMessageTypes.BusinessCardMessage> businessCardType=
            new HolderDescriptor<>(DefaultBusinessCardMessageViewHolder.class, R.layout.item_center_card_message);
    private HolderDescriptor<ChatMessageTypes.CardMessage> incomingCardType =
            new HolderDescriptor<>(DefaultIncomingCardViewHolder.class, R.layout.item_incoming_card_message);
    private HolderDescriptor<ChatMessageTypes.CardMessage> outgoingCardType =
            new HolderDescriptor<>(DefaultOutgoingCardViewHolder.class, R.layout.item_outgoing_text_message);
    private HolderDescriptor<ChatMessageTypes.GiftRemindMessage> centerGiftRemindType =
            new HolderDescriptor<>(DefaultCenterGiftRemindMessageViewHolder.class, R.layout.item_center_gift_remind_message);
    private HolderDescriptor<ChatMessageTypes.TipMessage> centerTipType =
            new HolderDescriptor<>(DefaultCenterTipMessageViewHolder.class, R.layout.item_tip);
    private HolderDescriptor<ChatMessageTypes.LinkMessage> incomingLinkType =
            new HolderDescriptor<>(DefaultIncomingLinkMessageViewHolder.class, R.layout.item_incoming_text_message);
    private HolderDescriptor<ChatMessageTypes.LinkMessage> outgoingLinkType =
            new HolderDescriptor<>(DefaultOutgoingLinkMessageViewHolder.class, R.layout.item_outgoing_text_message);
    private HolderDescriptor<ChatMessageTypes.ButtonsMessage> incomingButtonsType =
            new HolderDescriptor<>(DefaultIncomingButtonsMessageViewHolder.class, R.layout.item_incoming_buttons_message);
    private HolderDescriptor<ChatMessageTypes.ButtonsMessage> outgoingButtonsType =
            new HolderDescriptor<>(DefaultOutgoingButtonsMessageViewHolder.class, R.layout.item_incoming_buttons_message);
    private HolderDescriptor<ChatMessageTypes.IntimateMessage> incomingIntimateType =
            new HolderDescriptor<>(DefaultIncomingIntimateMessageViewHolder.class, R.layout.item_incoming_friend_invite_message);
    private HolderDescriptor<ChatMessageTypes.IntimateMessage> outgoingIntimateType =
            new HolderDescriptor<>(DefaultOutgoingIntimateMessageViewHolder.class, R.layout.item_outgoing_friend_invite_message);

    /**
     * Consulted only for messages that match no built-in type. getMessageType throws
     * IllegalArgumentException if this is null while at least one custom type is registered.
     */
    private ContentChecker contentChecker;

    /**
     * Clears and refills the shared list in place, so gift holders that already hold the list see
     * the new entries on their next bind. If infoArr is null, addAll throws after the list has
     * already been emptied.
     */
    public void replaceGiftModels(ArrayList<GiftModel> infoArr) {
        giftModels.clear();
        giftModels.addAll(infoArr);
    }

    /**
     * Maps the signed code from getItemViewType to a descriptor: positive codes are incoming and
     * negative codes are outgoing. For gift remind, business card and tip, both signs reach the
     * same centred descriptor. Only the two gift types get giftModels as the payload. For example,
     * -134 selects outgoingGiftType and puts the shared gift list in the new view's tag.
     */
    protected ChatViewHolder createViewHolder(final ViewGroup parent, int viewType, MessageStyle messageStyle) {
        switch (viewType) {
            case 130:
                return createHolder(parent, dateHeaderType, null, messageStyle);
            case 131:
                return createHolder(parent, incomingTextType, null, messageStyle);
            case -131:
                return createHolder(parent, outgoingTextType, null, messageStyle);
            case 132:
                return createHolder(parent, incomingImageType, null, messageStyle);
            case -132:
                return createHolder(parent, outgoingImageType, null, messageStyle);
            case 133:
                return createHolder(parent, incomingVoiceType, null, messageStyle);
            case -133:
                return createHolder(parent, outgoingVoiceType, null, messageStyle);
            case 134:
                return createHolder(parent, incomingGiftType, giftModels, messageStyle);
            case -134:
                return createHolder(parent, outgoingGiftType, giftModels, messageStyle);
            case 135:
                return createHolder(parent, centerGiftRemindType, null, messageStyle);
            case -135:
                return createHolder(parent, centerGiftRemindType, null, messageStyle);
            case 136:
                return createHolder(parent, incomingCardType, null, messageStyle);
            case -136:
                return createHolder(parent, outgoingCardType, null, messageStyle);
            case 137:
                return createHolder(parent, businessCardType, null, messageStyle);
            case -137:
                return createHolder(parent, businessCardType, null, messageStyle);
            case 138:
                return createHolder(parent, centerTipType, null, messageStyle);
            case -138:
                return createHolder(parent, centerTipType, null, messageStyle);
            case 139:
                return createHolder(parent, incomingLinkType, null, messageStyle);
            case -139:
                return createHolder(parent, outgoingLinkType, null, messageStyle);
            case 140:
                return createHolder(parent, incomingButtonsType, null, messageStyle);
            case -140:
                return createHolder(parent, outgoingButtonsType, null, messageStyle);
            case 141:
                return createHolder(parent, incomingIntimateType, null, messageStyle);
            case -141:
                return createHolder(parent, outgoingIntimateType, null, messageStyle);
            default:
                // Codes not in the switch are matched against custom types by absolute value, and
                // the sign picks the descriptor. For example, -5 matches typeId 5 and uses its
                // outgoingDescriptor, while 5 uses its incomingDescriptor. The first matching
                // entry in list order wins.
                for (CustomViewType type : customViewTypes) {
                    if (Math.abs(type.typeId) == Math.abs(viewType)) {
                        if (viewType > 0) {
                            return createHolder(parent, type.incomingDescriptor, null, messageStyle);
                        } else {
                            return createHolder(parent, type.outgoingDescriptor, null, messageStyle);
                        }
                    }
                }
                // Reached only when neither a built-in case nor a custom type matched the code.
                throw new IllegalStateException("Wrong message view type. Please, report this issue on GitHub with full stacktrace in description.");
        }
    }

    /**
     * Sets the holder state that onBind reads and then binds. clickListeners maps view ids to
     * listeners that receive the clicked view and the message. Selection, loader and listeners are
     * applied only to UiMessage items, whose holders must therefore extend BaseMessageViewHolder.
     */
    protected void bindViewHolder(final ChatViewHolder holder, final Object message, boolean selected, AvatarLoader imageLoader,
                                  final View.OnClickListener onMessageClickListener, final View.OnLongClickListener onMessageLongClickListener,
                                  final DateFormatter.DateHeadersFormatter dateHeadersFormatter,
                                  final SparseArray<MessagesAdapter.MessageViewClickListener> clickListeners,
                                  List<Object> payloads) {

        if (message instanceof UiMessage) {
            // Every holder created for a UiMessage must extend BaseMessageViewHolder, or this
            // cast throws ClassCastException. Selection state and the loader are set before onBind
            // because holders read them while binding.
            BaseMessageViewHolder holderImpl = (BaseMessageViewHolder) holder;
            holderImpl.isSelected = selected;
            holderImpl.imageLoader = imageLoader;
            // The listeners are rebuilt on every bind so that each closure captures the message
            // shown now; a reused holder would otherwise report the message it showed before. Ids
            // that are not in this row's layout are skipped.
            for (int i = 0; i < clickListeners.size(); i++) {
                final int viewId = clickListeners.keyAt(i);
                final View clickView = holder.itemView.findViewById(viewId);
                if (clickView != null) {
                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListeners.get(viewId).onMessageViewClick(clickView, (UiMessage) message);
                        }
                    });
                }
            }
        } else if (message instanceof Date) {
            ((DefaultDateHeaderViewHolder) holder).dateHeadersFormatter = dateHeadersFormatter;
        }
        // Date headers got their formatter in the branch just above. The payloads are passed on so
        // that holders overriding the four-argument onBind can skip the full bind during a partial
        // update.
        holder.onBind(message, onMessageClickListener, onMessageLongClickListener, payloads);
    }

    /**
     * Returns a positive content code for incoming messages and its negation for outgoing ones.
     * Items that are not UiMessage become 130 and are never negated. For example, an image message
     * with non-empty image content whose user id equals senderId gets 132 from getMessageType, and
     * this method returns -132.
     */
    protected int getItemViewType(Object message, String senderId) {
        boolean isOutcoming;
        short viewType;

        if (message instanceof UiMessage) {
            UiMessage message_ = ((UiMessage) message);
            // Direction comes from comparing the message user's id with senderId by character
            // content, so equal strings from different sources still count as outgoing.
            isOutcoming = message_.getMsgUiUser().getId().contentEquals(senderId);
            viewType = getMessageType(message_);
        } else {
            viewType = 130;
            isOutcoming = false;
        }

        // The sign alone carries direction, so createViewHolder can choose between the incoming
        // and outgoing descriptors from a single int.
        return isOutcoming ? viewType * -1 : viewType;
    }

    /**
     * Unwraps the descriptor; the raw type lets every built-in and custom descriptor share one
     * path into instantiateHolder.
     */
    private ChatViewHolder createHolder(ViewGroup parent, HolderDescriptor descriptor, Object payload, MessageStyle messageStyle) {
        return instantiateHolder(parent, descriptor.layoutId, descriptor.holderClass, payload, messageStyle);
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params are applied while adding the
     * view is left to the list.
     */
    private <HOLDER extends ChatViewHolder> ChatViewHolder instantiateHolder(ViewGroup parent, int layout, Class<HOLDER> holderClass,
                                                                             Object payload, MessageStyle messageStyle) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            // Each holder class must declare a constructor that takes exactly one View. The
            // Default holder classes are private nested classes, and setAccessible turns off Java
            // access checks so that reflection can call their constructors.
            Constructor<HOLDER> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            // The tag is set before the constructor runs because the gift holders read it in their
            // constructors. For every other type the payload, and so the tag, is null.
            view.setTag(payload);
            ChatViewHolder chatViewHolder = constructor.newInstance(view);
            // The style is applied once, here at creation, and only when the holder implements
            // DefaultMessageViewHolder and a style was given. Text holders keep this style and
            // apply it again during later binds.
            if (chatViewHolder instanceof DefaultMessageViewHolder && messageStyle != null)
                ((DefaultMessageViewHolder) (chatViewHolder)).applyStyle(messageStyle);
            return chatViewHolder;
        } catch (Exception e) {
            // Any failure here, including an exception thrown inside a holder constructor, is
            // rethrown as UnsupportedOperationException with the original cause attached.
            throw new UnsupportedOperationException("Somehow we couldn't create the ViewHolder for message. Please, report this issue on GitHub with full stacktrace in description.", e);
        }
    }

    /**
     * Tests the built-in message interfaces in a fixed order and returns the first whose content
     * string is non-empty. A message that implements several interfaces therefore gets the
     * earliest one: a LinkMessage that is also a TipMessage and has link content yields 139. A
     * message whose content is empty falls through to the later checks, and if nothing matches it
     * ends as 131, the incoming text code.
     */
    private short getMessageType(UiMessage message) {
        if (message instanceof ChatMessageTypes.IntimateMessage && !TextUtils.isEmpty(((ChatMessageTypes.IntimateMessage) message).getIntimateContent()))
            return 141;
        if (message instanceof ChatMessageTypes.ButtonsMessage && !TextUtils.isEmpty(((ChatMessageTypes.ButtonsMessage) message).getButtonsContent()))
            return 140;
        if (message instanceof ChatMessageTypes.ImageMessage && !TextUtils.isEmpty(((ChatMessageTypes.ImageMessage) message).getImageContent()))
            return 132;
        if (message instanceof ChatMessageTypes.VoiceMessage && !TextUtils.isEmpty(((ChatMessageTypes.VoiceMessage) message).getVoiceContent()))
            return 133;
        if (message instanceof ChatMessageTypes.GiftMessage && !TextUtils.isEmpty(((ChatMessageTypes.GiftMessage) message).getGiftContent()))
            return 134;
        if (message instanceof ChatMessageTypes.GiftRemindMessage && !TextUtils.isEmpty(((ChatMessageTypes.GiftRemindMessage) message).getGiftRemindContent()))
            return 135;
        if (message instanceof ChatMessageTypes.CardMessage && !TextUtils.isEmpty(((ChatMessageTypes.CardMessage) message).getCardContent()))
            return 136;
        if (message instanceof ChatMessageTypes.BusinessCardMessage && !TextUtils.isEmpty(((ChatMessageTypes.BusinessCardMessage) message).getBusinessCardContent()))
            return 137;
        if (message instanceof ChatMessageTypes.LinkMessage && !TextUtils.isEmpty(((ChatMessageTypes.LinkMessage) message).getLinkContent()))
            return 139;
        if (message instanceof ChatMessageTypes.TipMessage && !TextUtils.isEmpty(((ChatMessageTypes.TipMessage) message).getTipContent()))
            return 138;
        // Custom types are tried only for messages that implement ChatMessageTypes, in list order,
        // and the first match wins. The null check on contentChecker sits inside the loop, so an
        // empty custom list never throws.
        if (message instanceof ChatMessageTypes) {
            for (int i = 0; i < customViewTypes.size(); i++) {
                CustomViewType type = customViewTypes.get(i);
                if (contentChecker == null)
                    throw new IllegalArgumentException("ContentChecker cannot be null when using custom content types!");
                if (contentChecker.matches(message, type.typeId))
                    return type.typeId;
            }
        }

        return 131;
    }

    /**
     * Pairs a holder class with its layout resource. It is a non-static inner class, so every
     * instance keeps a reference to its enclosing MessageHolders.
     */
    private class HolderDescriptor<T> {
        protected Class<? extends ChatViewHolder<T>> holderClass;
        protected int layoutId;

        HolderDescriptor(Class<? extends ChatViewHolder<T>> holderClass, int layoutId) {
            this.holderClass = holderClass;
            this.layoutId = layoutId;
        }
    }

    /**
     * Describes one custom type: a descriptor for each direction and a byte id. The id serves both
     * as the magnitude of the view type and as the argument passed to ContentChecker.matches.
     */
    private static class CustomViewType<TYPE extends ChatMessageTypes> {
        private HolderDescriptor<TYPE> incomingDescriptor;
        private HolderDescriptor<TYPE> outgoingDescriptor;
        private byte typeId;
    }


    /**
     * Concrete holders like this one fix the generic message type and only forward the View
     * constructor that instantiateHolder finds by reflection. Removing that constructor makes
     * holder creation fail at run time.
     */
    private static class DefaultOutgoingIntimateMessageViewHolder extends MessageHolders.OutgoingIntimateMessageViewHolder<ChatMessageTypes.IntimateMessage> {

        public DefaultOutgoingIntimateMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultIncomingIntimateMessageViewHolder extends MessageHolders.IncomingIntimateMessageViewHolder<ChatMessageTypes.IntimateMessage> {

        public DefaultIncomingIntimateMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultOutgoingButtonsMessageViewHolder extends MessageHolders.IncomingButtonsMessageViewHolder<ChatMessageTypes.ButtonsMessage> {

        public DefaultOutgoingButtonsMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultIncomingButtonsMessageViewHolder extends MessageHolders.IncomingButtonsMessageViewHolder<ChatMessageTypes.ButtonsMessage> {

        public DefaultIncomingButtonsMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultOutgoingLinkMessageViewHolder extends MessageHolders.OutgoingLinkMessageViewHolder<ChatMessageTypes.LinkMessage> {

        public DefaultOutgoingLinkMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultIncomingLinkMessageViewHolder extends MessageHolders.IncomingLinkMessageViewHolder<ChatMessageTypes.LinkMessage> {

        public DefaultIncomingLinkMessageViewHolder(View itemView) {
            super(itemView);
        }
    }


    private static class DefaultCenterTipMessageViewHolder extends MessageHolders.TipMessageViewHolder<ChatMessageTypes.TipMessage> {

        public DefaultCenterTipMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultCenterGiftRemindMessageViewHolder extends MessageHolders.GiftRemindMessageViewHolder<ChatMessageTypes.GiftRemindMessage> {

        public DefaultCenterGiftRemindMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultBusinessCardMessageViewHolder extends BusinessCardMessageViewHolder<ChatMessageTypes.BusinessCardMessage> {

        public DefaultBusinessCardMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultOutgoingCardViewHolder extends MessageHolders.OutgoingCardMessageViewHolder<ChatMessageTypes.CardMessage> {

        public DefaultOutgoingCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultIncomingCardViewHolder extends MessageHolders.IncomingCardMessageViewHolder<ChatMessageTypes.CardMessage> {

        public DefaultIncomingCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultIncomingGiftMessageViewHolder extends MessageHolders.IncomingGiftMessageViewHolder<ChatMessageTypes.GiftMessage> {

        public DefaultIncomingGiftMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultOutgoingGiftMessageViewHolder extends MessageHolders.OutgoingGiftMessageViewHolder<ChatMessageTypes.GiftMessage> {

        public DefaultOutgoingGiftMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class DefaultOutgoingVoiceMessageViewHolder extends MessageHolders.OutgoingVoiceMessageViewHolder<ChatMessageTypes.VoiceMessage> {

        public DefaultOutgoingVoiceMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class DefaultIncomingVoiceMessageViewHolder extends MessageHolders.IncomingVoiceMessageViewHolder<ChatMessageTypes.VoiceMessage> {

        public DefaultIncomingVoiceMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class DefaultOutgoingImageMessageViewHolder extends OutgoingImageMessageViewHolder<ChatMessageTypes.ImageMessage> {

        public DefaultOutgoingImageMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class DefaultIncomingImageMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<ChatMessageTypes.ImageMessage> {

        public DefaultIncomingImageMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class DefaultOutgoingTextMessageViewHolder extends OutgoingTextMessageViewHolder<UiMessage> {

        public DefaultOutgoingTextMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class DefaultIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<UiMessage> {

        public DefaultIncomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Header row for Date items. bindViewHolder sets dateHeadersFormatter before each bind, and
     * applyStyle fills dateFormat when the holder is created.
     */
    public static class DefaultDateHeaderViewHolder extends ChatViewHolder<Date> implements DefaultMessageViewHolder {
        protected TextView text;
        protected DateFormatter.DateHeadersFormatter dateHeadersFormatter;
        protected String dateFormat;

        public DefaultDateHeaderViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(Date date, View.OnClickListener onClickListener,
                           View.OnLongClickListener onLongClickListener) {
            // A custom formatter wins. If there is none, or it returns null, the date is formatted
            // with dateFormat.
            if (text != null) {
                String formattedDate = null;
                if (dateHeadersFormatter != null) formattedDate = dateHeadersFormatter.format(date);
                text.setText(formattedDate == null ? DateFormatter.format(date, dateFormat) : formattedDate);
            }
        }

        @Override
        public void applyStyle(MessageStyle style) {
            if (text != null) {
                text.setTextColor(style.getDateTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getDateTextSize());
                text.setTypeface(text.getTypeface(), style.getDateTextStyle());
                text.setPadding(style.getDatePadding(), style.getDatePadding(),
                        style.getDatePadding(), style.getDatePadding());
            }

            // A style with no date format falls back to the day-month-year template.
            String format = style.getDateFormat();
            dateFormat = format == null ? DateFormatter.Template.STRING_DAY_MONTH_YEAR.get() : format;
        }

    }

    /**
     * Root of every message holder. bindViewHolder writes isSelected and imageLoader just before
     * onBind, so these values describe the current row only from that bind onward.
     */
    public abstract static class BaseMessageViewHolder<MESSAGE extends UiMessage>
            extends ChatViewHolder<MESSAGE> {
        boolean isSelected;
        protected AvatarLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Reads the adapter-wide static flag, so every holder gets the same answer.
         */
        public boolean isSelectionModeEnabled() {
            return MessagesAdapter.selectionMode;
        }

        public AvatarLoader getImageLoader() {
            return imageLoader;
        }

        /**
         * Turns off direct link clicks and installs a movement method that ignores link touches
         * while selection mode is on. It still passes every touch event to itemView, so the row's
         * click and long-click work on the text. Text holders later swap this method for
         * MessageMovementMethod in onBind, so it applies only until then.
         */
        protected void configureLinksBehavior(final TextView text) {
            text.setLinksClickable(false);
            text.setMovementMethod(new LinkMovementMethod() {
                @Override
                public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                    // The && short-circuits: in selection mode super is never called, so no link
                    // opens and the result is false. The event still reaches itemView on the next
                    // line.
                    boolean res = !MessagesAdapter.selectionMode && super.onTouchEvent(widget, buffer, event);
                    itemView.onTouchEvent(event);
                    return res;
                }
            });
        }
    }

    /**
     * Base for rows from other users. It shows the send time and the sender's avatar with its
     * frame. applyStyle sets the centred time style; most subclasses call it and then replace the
     * time style with their own.
     */
    public abstract static class BaseIncomingMessageViewHolder<MESSAGE extends UiMessage>
            extends BaseMessageViewHolder<MESSAGE> implements DefaultMessageViewHolder {
        protected TextView time;
        protected UserHeadView userAvatar;

        public BaseIncomingMessageViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.messageTime);
            userAvatar = itemView.findViewById(R.id.messageUserAvatar);
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener,
                           View.OnLongClickListener onLongClickListener) {
            if (time != null) {
                time.setOnLongClickListener(onLongClickListener);
                time.setText(DateFormatter.format(messageModel.getMsgUiCreatedAt(), DateFormatter.Template.TIME));
            }
            // userAvatar is used without a null check, so every incoming layout must contain
            // messageUserAvatar or binding throws.
            userAvatar.setImageUrls(messageModel.getMsgUiUser().getAvatar(), messageModel.getMsgUiUser().getAvatarFrame(), messageModel.getMsgUiUser().getAvatarFrameDy());
        }

        @Override
        public void applyStyle(MessageStyle style) {
            if (time != null) {
                time.setTextColor(style.getCenterTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getCenterTimeSize());
                time.setTypeface(time.getTypeface(), style.getCenterTimeStyle());
            }
        }

        /**
         * Lifecycle hooks forward to the avatar's SVGA animation: it is released on recycle,
         * started on attach and paused on detach. Each hook does nothing when the layout has no
         * avatar view.
         */
        void onRecycled() {
            if (userAvatar != null) {
                userAvatar.releaseSvga();
            }
        }

        void onAttached() {
            if (userAvatar != null) {
                userAvatar.startSvga();
            }
        }

        void onDetached() {
            if (userAvatar != null) {
                userAvatar.pauseSvga();
            }
        }
    }

    /**
     * Base for the current user's rows. Besides the time, it binds a status view, the logged-in
     * user's portrait (not the message user's) and an optional error line.
     */
    public abstract static class BaseOutgoingMessageViewHolder<MESSAGE extends UiMessage>
            extends BaseMessageViewHolder<MESSAGE> implements DefaultMessageViewHolder {
        protected TextView time;
        protected MessageStatusView status_view;
        private UserHeadView userPortrait;
        private TextView errorMsg;

        public BaseOutgoingMessageViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.messageTime);
            status_view = itemView.findViewById(com.galleza.ssvoice.R.id.status_view);
            userPortrait = itemView.findViewById(R.id.messageUserAvatar);
            errorMsg = itemView.findViewById(R.id.error_msg);
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener,
                           View.OnLongClickListener onLongClickListener) {
            if (time != null) {
                time.setOnLongClickListener(onLongClickListener);
                time.setText(DateFormatter.format(messageModel.getMsgUiCreatedAt(), DateFormatter.Template.TIME));
            }

            if (status_view != null) {
                status_view.bindMessage(messageModel);
            }
            if (userPortrait != null) {
                // The portrait comes from the current user. If nobody is logged in, the view keeps
                // whatever a reused holder showed before.
                UserModel loginUser = UserManager.getInstance().getCurrentUser();
                if (loginUser != null) {
                    userPortrait.setImageUrls(loginUser.getPortrait(), loginUser.head_frame_url, loginUser.head_frame_dy_url);
                }
            }
            // Both branches set visibility because holders are reused. Without the GONE branch, a
            // later message with no error would still show the previous message's error.
            if (errorMsg != null) {
                if (!TextUtils.isEmpty(messageModel.getMsgUiErrorMsg())) {
                    errorMsg.setVisibility(View.VISIBLE);
                    errorMsg.setText(messageModel.getMsgUiErrorMsg());
                } else {
                    errorMsg.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void applyStyle(MessageStyle style) {
            if (time != null) {
                time.setTextColor(style.getOutgoingTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getOutgoingTimeSize());
                time.setTypeface(time.getTypeface(), style.getOutgoingTimeStyle());
            }
        }

        void onRecycled() {
            if (userPortrait != null) {
                userPortrait.releaseSvga();
            }
        }

        void onAttached() {
            if (userPortrait != null) {
                userPortrait.startSvga();
            }
        }

        void onDetached() {
            if (userPortrait != null) {
                userPortrait.pauseSvga();
            }
        }
    }


    /**
     * Shows incoming link messages. It parses the link JSON into IMChatContent, colours the
     * highlight phrases, and opens the URL through AppRouter when the text is tapped.
     */
    public static class IncomingLinkMessageViewHolder<MESSAGE extends ChatMessageTypes.LinkMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected ViewGroup bubble;

        public IncomingLinkMessageViewHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);
            if (!NullCheckUtils.isNull(time)) {
                time.setOnLongClickListener(longListener);
            }
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }
            // If the link content is empty, nothing in the text view changes. If it is non-empty
            // but fails to parse, only the long-click listener below is set.
            if (text != null && !StringUtils.isEmpty(message.getLinkContent())) {
                IMChatContent content = JsonParser.parse(message.getLinkContent(), IMChatContent.class);
                if (content != null && !TextUtils.isEmpty(content.getText_content().content)) {
                    final IMChatMessageTextContent textContent = content.getText_content();
                    String text_content = textContent.content;
                    if (textContent.highlight != null && !textContent.highlight.isEmpty()) {
                        int textColor = Color.parseColor("#2F6EFF");

                        int start = 0;
                        int end;
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text_content);
                        // Each phrase is searched for starting at the index where the previous
                        // match began, so phrases should appear in reading order. Example: for
                        // "pay 10 coins now" with ["10","coins"], characters 4–6 are coloured,
                        // then 7–12. A phrase that is not found sets start to -1, which
                        // String.indexOf treats as 0, so the next phrase is searched from the
                        // beginning. Only one occurrence of each phrase is coloured.
                        for (String replace : textContent.highlight) {
                            if (TextUtils.isEmpty(replace)) continue;
                            start = text_content.indexOf(replace, start);
                            if (start < 0) continue;
                            end = start + replace.length();
                            ssb.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        text.setText(ssb);
                    } else {
                        text.setText(text_content);
                    }

                    // The URL is reported each time a row with a URL binds, not when it is tapped.
                    // The tap then navigates with an empty extra argument.
                    if (!TextUtils.isEmpty(textContent.url)) {
                        LinkReporter.report(textContent.url);
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppRouter.navigate(itemView.getContext(), textContent.url, "");
                            }
                        });
                    } else {
                        // Clearing the listener keeps a reused holder from opening the previous
                        // message's URL.
                        text.setOnClickListener(null);
                    }
                }
                text.setOnLongClickListener(longListener);
            }
        }

        /**
         * Final override. The base time style is applied first, then replaced by the shared time
         * style, and the bubble gets the incoming padding and background.
         */
        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
            if (bubble != null) {
                bubble.setPadding(style.getIncomingPaddingLeft(), style.getIncomingPaddingTop(),
                        style.getIncomingPaddingRight(), style.getIncomingPaddingBottom());
                ViewCompat.setBackground(bubble, style.getIncomingBubbleBackground());
            }
        }
    }

    /**
     * Uses the same parsing and highlighting as the incoming link holder, with the outgoing bubble
     * style. Unlike the incoming holder, it does not report the URL at bind time.
     */
    public static class OutgoingLinkMessageViewHolder<MESSAGE extends ChatMessageTypes.LinkMessage>
            extends BaseOutgoingMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected ViewGroup bubble;

        public OutgoingLinkMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
            bubble = itemView.findViewById(R.id.bubble);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);
            if (!NullCheckUtils.isNull(time)) {
                time.setOnLongClickListener(longListener);
            }
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }
            if (text != null && !StringUtils.isEmpty(message.getLinkContent())) {
                IMChatContent content = JsonParser.parse(message.getLinkContent(), IMChatContent.class);
                if (content != null && !TextUtils.isEmpty(content.getText_content().content)) {
                    final IMChatMessageTextContent textContent = content.getText_content();
                    String text_content = textContent.content;
                    if (textContent.highlight != null && !textContent.highlight.isEmpty()) {
                        int textColor = Color.parseColor("#2F6EFF");

                        int start = 0;
                        int end;
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text_content);
                        // Uses the same ordered search as the incoming link holder: each search
                        // starts where the previous match began, and a miss sends the next search
                        // back to index 0.
                        for (String replace : textContent.highlight) {
                            if (TextUtils.isEmpty(replace)) continue;
                            start = text_content.indexOf(replace, start);
                            if (start < 0) continue;
                            end = start + replace.length();
                            ssb.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        text.setText(ssb);
                    } else {
                        text.setText(text_content);
                    }
                    if (!TextUtils.isEmpty(textContent.url)) {
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppRouter.navigate(itemView.getContext(), textContent.url, "");
                            }
                        });
                    } else {
                        text.setOnClickListener(null);
                    }
                }
                text.setOnLongClickListener(longListener);
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
            if (bubble != null) {
                bubble.setPadding(style.getOutgoingPaddingLeft(), style.getOutgoingPaddingTop(),
                        style.getOutgoingPaddingRight(), style.getOutgoingPaddingBottom());
                ViewCompat.setBackground(bubble, style.getOutgoingBubbleBackground());
            }
        }
    }

    /**
     * Centred tip row. HighlightBuilder sets the tip text and its highlight phrases in one pass.
     * If the tip content is empty, a reused view keeps its previous text.
     */
    public static class TipMessageViewHolder<MESSAGE extends ChatMessageTypes.TipMessage>
            extends BaseCenterMessageViewHolder<MESSAGE> {
        protected TextView text;

        public TipMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);
            if (!NullCheckUtils.isNull(time)) {
                time.setOnLongClickListener(longListener);
            }
            if (text != null && !StringUtils.isEmpty(message.getTipContent())) {

                // The highlights come straight from the message; this code does not search for
                // them itself.
                new HighlightBuilder()
                        .setText(message.getTipContent())
                        .setHighlights(message.getTipHighlights())
                        .applyTo(text);
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
        }
    }

    /**
     * Centred gift-remind row. It binds only the time and the time's long-click; this holder does
     * not touch the rest of the layout.
     */
    public static class GiftRemindMessageViewHolder<MESSAGE extends ChatMessageTypes.GiftRemindMessage>
            extends MessageHolders.BaseCenterMessageViewHolder<MESSAGE> {

        public GiftRemindMessageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(final MESSAGE message, final View.OnClickListener onClickListener, final View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);
            if (!NullCheckUtils.isNull(time)) {
                time.setOnLongClickListener(longListener);
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
        }
    }

    /**
     * Outgoing card rows use the centred base, so their time style comes from
     * BaseCenterMessageViewHolder. onBind does not call super.onBind, so this holder never sets
     * the time text.
     */
    public static class OutgoingCardMessageViewHolder<MESSAGE extends ChatMessageTypes.CardMessage>
            extends BaseCenterMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public OutgoingCardMessageViewHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener,
                           View.OnLongClickListener longClickListener) {
            if (bubble != null) {
                bubble.setSelected(isSelected());
                bubble.setOnLongClickListener(longClickListener);
            }
            // The card JSON supplies the text, an optional colour and an optional URL. An empty
            // string or a parse failure leaves the views as they were.
            if (!StringUtils.isEmpty(message.getCardContent())) {
                IMChatContent mContent = JsonParser.parse(message.getCardContent(), IMChatContent.class);
                if (mContent != null) {
                    IMChatMessageCardContent content = mContent.getCard_content();
                    if (text != null) {
                        text.setText(content.text);
                        // Color.parseColor throws on a string it cannot parse; the catch keeps the
                        // current colour in that case.
                        if (!TextUtils.isEmpty(content.text_color)) {
                            try {
                                text.setTextColor(Color.parseColor(content.text_color));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    final String url = content.url;
                    if (text != null && !TextUtils.isEmpty(url)) {
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the URL through ClipboardUtil, using the application
                                // context and a fixed source tag.
                                ClipboardUtil.openUrl(ResourceUtils.getContext(), url, "private_msg");
                            }
                        });
                    } else if (text != null) {
                        // Clearing the listener keeps a reused card from opening the previous
                        // card's URL.
                        text.setOnClickListener(null);
                    }
                }
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (bubble != null) {
                bubble.setPadding(style.getOutgoingPaddingLeft(), style.getOutgoingPaddingTop(),
                        style.getOutgoingPaddingRight(), style.getOutgoingPaddingBottom());
                ViewCompat.setBackground(bubble, style.getOutgoingBubbleBackground());
            }

            // The text gets the outgoing size and style but the generic text colour.
            // configureLinksBehavior installs the movement method that checks selection mode.
            if (text != null) {
                text.setTextColor(style.getTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getOutgoingTextSize());
                text.setTypeface(text.getTypeface(), style.getOutgoingTextStyle());
                text.setAutoLinkMask(style.getAutoLinkMask());
                text.setLinkTextColor(style.getLinkTextColor());
                configureLinksBehavior(text);
            }
        }
    }

    /**
     * Incoming card with a title, an image and text. Tapping the bubble opens the card URL.
     */
    public static class IncomingCardMessageViewHolder<MESSAGE extends ChatMessageTypes.CardMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected TextView title;
        protected SafetySimpleDraweeView image;
        protected TextView text;
        protected ViewGroup bubble;

        public IncomingCardMessageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.message_card_title);
            image = itemView.findViewById(R.id.message_card_image);
            text = itemView.findViewById(R.id.message_card_text);
            bubble = itemView.findViewById(R.id.bubble);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener) {
            super.onBind(message, onClickListener, longClickListener);
            if (bubble != null) {
                bubble.setSelected(isSelected());
                bubble.setOnLongClickListener(longClickListener);
            }
            if (!StringUtils.isEmpty(message.getCardContent())) {
                IMChatContent mContent = JsonParser.parse(message.getCardContent(), IMChatContent.class);
                if (mContent != null) {
                    IMChatMessageCardContent content = mContent.getCard_content();
                    // A null title leaves the previous title text in place, because there is no
                    // else branch.
                    if (title != null && content.title != null) {
                        title.setText(content.title);
                    }
                    // With no image URL, the image falls back to a bundled banner drawable, so a
                    // reused holder never shows the previous card's picture.
                    if (image != null && !TextUtils.isEmpty(content.image_url)) {
                        image.setImageURI(content.image_url);
                    } else {
                        if (image != null) {
                            SafetySimpleDraweeView simpleDraweeView = (SafetySimpleDraweeView) image;
                            simpleDraweeView.setActualImageResource(R.drawable.home_default_banner);
                        }
                    }
                    if (text != null) {
                        text.setText(content.text);
                    }
                    final String url = content.url;
                    if (bubble != null && !TextUtils.isEmpty(url)) {
                        bubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bubble == null) return;
                                ClipboardUtil.openUrl(bubble.getContext(), url, "private_msg");
                            }
                        });
                    } else if (bubble != null) {
                        // Clearing the listener keeps a reused bubble from opening the previous
                        // card's URL.
                        bubble.setOnClickListener(null);
                    }
                }
            }
        }

        @Override
        public void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
            // Unlike the other incoming bubbles, only the background is set here; the padding
            // comes from the layout.
            if (bubble != null) {
                ViewCompat.setBackground(bubble, style.getIncomingBubbleBackground());
            }
        }
    }

    /**
     * Centred business-card row. The card view is bound from the JSON and the message user, with
     * an optional tips line and a time string from MessageTimeFormatter. Its lifecycle hooks
     * forward to the card view's release, attach and detach.
     */
    public static class BusinessCardMessageViewHolder<MESSAGE extends ChatMessageTypes.BusinessCardMessage>
            extends MessageHolders.BaseCenterMessageViewHolder<MESSAGE> {
        protected IMChatUserCardCenterView chatUserCard;
        private TextView tipsTextView;
        private TextView txt_time;

        public BusinessCardMessageViewHolder(View itemView) {
            super(itemView);
            chatUserCard = itemView.findViewById(R.id.chatUserCard);
            tipsTextView = itemView.findViewById(R.id.up_tips);
            txt_time = itemView.findViewById(R.id.txt_time);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);
            // Everything below, including the tips line and the time, is skipped when the card
            // content is empty.
            if (!StringUtils.isEmpty(message.getBusinessCardContent())) {
                IMChatContent mContent = JsonParser.parse(message.getBusinessCardContent(), IMChatContent.class);
                if (mContent != null) {
                    chatUserCard.bind(mContent.getBusiness_card_content(), message.getMsgUiUser());
                    chatUserCard.setOnLongClickListener(longListener);
                }

                // Tips visibility is set both ways so a reused holder never shows a previous
                // message's tips. The layout must contain up_tips, since it is used without a null
                // check.
                if (!TextUtils.isEmpty(message.getBusinessCardTips())) {
                    tipsTextView.setVisibility(View.VISIBLE);
                    tipsTextView.setText(message.getBusinessCardTips());
                } else {
                    tipsTextView.setVisibility(View.GONE);
                }


                // This time string is separate from the base class's time view and is always made
                // visible when its view exists.
                if (txt_time != null) {
                    MessageTimeFormatter format = new MessageTimeFormatter();
                    String timeStr = format.format(message.getMsgUiCreatedAt());
                    txt_time.setText(timeStr);
                    txt_time.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
        }

        void onRecycled() {
            if (chatUserCard != null) {
                chatUserCard.release();
            }
        }

        void onAttached() {
            if (chatUserCard != null) {
                chatUserCard.attach();
            }
        }

        void onDetached() {
            if (chatUserCard != null) {
                chatUserCard.detach();
            }
        }
    }

    /**
     * Base for centred rows. It shows only the time, formatted with the TIME template and the
     * centred time style. It sets no long-click; subclasses add one where they need it.
     */
    public abstract static class BaseCenterMessageViewHolder<MESSAGE extends UiMessage>
            extends BaseMessageViewHolder<MESSAGE> implements DefaultMessageViewHolder {
        protected TextView time;

        public BaseCenterMessageViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.messageTime);


        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            if (time != null) {
                time.setText(DateFormatter.format(messageModel.getMsgUiCreatedAt(), DateFormatter.Template.TIME));
            }
        }

        @Override
        public void applyStyle(MessageStyle style) {
            if (time != null) {
                time.setTextColor(style.getCenterTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getCenterTimeSize());
                time.setTypeface(time.getTypeface(), style.getCenterTimeStyle());
            }
        }
    }

    /**
     * Gift row from another user. giftModels is the shared list that instantiateHolder put in the
     * view tag; here it is only tested for null, as a gate on loading the gift picture.
     */
    public static class IncomingGiftMessageViewHolder<MESSAGE extends ChatMessageTypes.GiftMessage>

            extends MessageHolders.BaseIncomingMessageViewHolder<MESSAGE> {
        private final List<GiftModel> giftModels;
        private TextView userNameText;
        private TextView giftNameText;
        private SimpleDraweeView giftImageView;
        private RelativeLayout rlLeftGift;

        public IncomingGiftMessageViewHolder(View itemView) {
            super(itemView);
            giftModels = (List<GiftModel>) itemView.getTag();
            userNameText = itemView.findViewById(R.id.messageUserName);
            giftNameText = itemView.findViewById(R.id.gift_name_txt);
            giftImageView = itemView.findViewById(R.id.img_gift_icon);
            rlLeftGift = itemView.findViewById(R.id.rl_left_gift);
        }


        @Override
        public void onBind(final MESSAGE message, final View.OnClickListener onClickListener, final View.OnLongClickListener longListener) {
            // The long-click is set on the gift area before the base bind runs.
            if (!NullCheckUtils.isNull(rlLeftGift)) {
                rlLeftGift.setOnLongClickListener(longListener);
            }
            super.onBind(message, onClickListener, longListener);
            if (!TextUtils.isEmpty(message.getGiftContent())) {

                IMChatContent mContent = JsonParser.parse(message.getGiftContent(), IMChatContent.class);
                if (mContent != null) {
                    IMChatMessageGiftContent content = mContent.getGift_content();
                    // The layout must contain the user-name and gift-name views, since they are
                    // used without null checks.
                    userNameText.setText(message.getMsgUiUser().getName());
                    // The label is a fixed prefix followed by the gift-name string resource,
                    // formatted with gift_name.
                    giftNameText.setText("送出 " + ResourceUtils.getString(R.string.str_gift_name, content.gift_name));
                    if (giftModels != null) {
                        // The picture is looked up by res_id in GiftResourceManager. When found, a
                        // temporary GiftModel carries only that picture into loadGiftImage.
                        GiftResourceModel temp = GiftResourceManager.getInstance().getResource(content.res_id);
                        if (temp != null) {
                            GiftModel giftModel = new GiftModel();
                            giftModel.image = temp.pic;
                            ClipboardUtil.loadGiftImage(giftModel, giftImageView);
                        }
                    }

                    // If a vehicle resource has the same res_id, its store icon is also loaded
                    // into the same view, and that request is issued after the gift request.
                    VehicleResModel model = VehicleFileManager.VehicleGiftManager.getVehicleRes(content.res_id);
                    if (model != null) {
                        String url = ImageUrlBuilder.build(model.getStoreIcon());
                        ImageLoader.load(giftImageView, url, ImageRequest.CacheChoice.DEFAULT, true);
                    }

                }

            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
        }
    }

    /**
     * Mirrors the incoming gift holder for the user's own gifts. The shown name is the message
     * user's, and the outgoing base also binds the status and error views.
     */
    public static class OutgoingGiftMessageViewHolder<MESSAGE extends ChatMessageTypes.GiftMessage>
            extends MessageHolders.BaseOutgoingMessageViewHolder<MESSAGE> {
        private final List<GiftModel> giftModels;
        private TextView userNameText;
        private TextView giftNameText;
        private SimpleDraweeView giftImageView;
        private RelativeLayout mRlRightGift;

        public OutgoingGiftMessageViewHolder(final View itemView) {
            super(itemView);
            giftModels = (List<GiftModel>) itemView.getTag();
            userNameText = itemView.findViewById(R.id.messageUserName);
            giftNameText = itemView.findViewById(R.id.gift_name_txt);
            giftImageView = itemView.findViewById(R.id.img_gift_icon);
            mRlRightGift = itemView.findViewById(R.id.rl_right_gift);
        }


        @Override
        public void onBind(final MESSAGE message, final View.OnClickListener onClickListener, final View.OnLongClickListener longListener) {
            // The long-click is set on the gift area before the base bind, as in the incoming
            // holder.
            if (!NullCheckUtils.isNull(mRlRightGift)) {
                mRlRightGift.setOnLongClickListener(longListener);
            }

            super.onBind(message, onClickListener, longListener);

            if (!TextUtils.isEmpty(message.getGiftContent())) {

                IMChatContent mContent = JsonParser.parse(message.getGiftContent(), IMChatContent.class);
                if (mContent != null) {
                    IMChatMessageGiftContent content = mContent.getGift_content();

                    userNameText.setText(message.getMsgUiUser().getName());
                    giftNameText.setText("送出 " + ResourceUtils.getString(R.string.str_gift_name, content.gift_name));
                    if (giftModels != null) {
                        GiftResourceModel temp = GiftResourceManager.getInstance().getResource(content.res_id);
                        if (temp != null) {
                            GiftModel giftModel = new GiftModel();
                            giftModel.image = temp.pic;
                            ClipboardUtil.loadGiftImage(giftModel, giftImageView);
                        }
                    }


                    // As in the incoming holder, a vehicle icon with the same res_id is requested
                    // into the same view after the gift picture.
                    VehicleResModel model = VehicleFileManager.VehicleGiftManager.getVehicleRes(content.res_id);
                    if (model != null) {
                        String url = ImageUrlBuilder.build(model.getStoreIcon());
                        ImageLoader.load(giftImageView, url, ImageRequest.CacheChoice.DEFAULT, true);
                    }

                }

            }
        }


        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
        }
    }

    /**
     * Turns the voice JSON into a ChatEntityStore that the voice view uses, then sets the view's
     * margins according to the intimate bubble setting.
     */
    public static class IncomingVoiceMessageViewHolder<MESSAGE extends ChatMessageTypes.VoiceMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected IMChatVoiceLeftView toHearLeftView;
        protected ViewGroup bubble;

        public IncomingVoiceMessageViewHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            toHearLeftView = itemView.findViewById(R.id.touch_play);
        }

        @Override
        public void onBind(MESSAGE message, final View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);

            if (this.toHearLeftView != null) {
                if (!StringUtils.isEmpty(message.getVoiceContent())) {
                    IMChatContent mContent = JsonParser.parse(message.getVoiceContent(), IMChatContent.class);
                    if (mContent != null) {
                        ChatEntityStore entityStore = new ChatEntityStore();

                        AudioMessageBody body = new AudioMessageBody();
                        // The message id must be numeric; otherwise Long.parseLong throws
                        // NumberFormatException and the bind stops here.
                        body.id = Long.parseLong(message.getMsgUiId());
                        body.content = new AudioMessageContent();
                        body.content.url = mContent.getAudio_content().url;
                        // The duration is rounded up: 3.2 becomes 4, and 5.0 stays 5.
                        body.content.duration = (int) Math.ceil(mContent.getAudio_content().duration);
                        // The unread flag comes from the message; the outgoing holder leaves it
                        // unset.
                        body.read = message.getVoiceUnRead();

                        entityStore.body = body;
                        entityStore.status = message.getMsgUiStatus();
                        this.toHearLeftView.setMessageInfo(entityStore);
                    }
                }
                this.toHearLeftView.setOnLongClickListener(longListener);

                // The layout params are edited in place, and the cast requires the voice view to
                // sit in a RelativeLayout.
                RelativeLayout.LayoutParams leftRlp = (RelativeLayout.LayoutParams) toHearLeftView.getLayoutParams();
                // With intimate bubbles on, negative margins move the view 0.5dp up and 0.5dp
                // left. Otherwise it gets a 7.5dp top margin and a 0.5dp left margin.
                if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBubbleEnabled()) {
                    leftRlp.topMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                    leftRlp.leftMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                } else {
                    leftRlp.topMargin = (int) AppExtKt.dpToPxFloat(7.5f);
                    leftRlp.leftMargin = (int) AppExtKt.dpToPxFloat(0.5f);
                }
            }

        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
        }
    }

    /**
     * Shows the user's own voice messages. It works like the incoming holder but prefers a local
     * file over the remote URL, sets no id or read flag, and offsets chat_content_container
     * instead of the voice view.
     */
    public static class OutgoingVoiceMessageViewHolder<MESSAGE extends ChatMessageTypes.VoiceMessage>
            extends BaseOutgoingMessageViewHolder<MESSAGE> {
        protected IMChatVoiceRightView voiceRightView;
        protected ViewGroup bubble;
        protected LinearLayout chat_content_container;

        public OutgoingVoiceMessageViewHolder(final View itemView) {
            super(itemView);
            voiceRightView = itemView.findViewById(R.id.touch_play);
            bubble = itemView.findViewById(R.id.bubble);
            chat_content_container = itemView.findViewById(R.id.chat_content_container);
        }

        @Override
        public void onBind(final MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);

            if (this.voiceRightView != null) {
                if (!StringUtils.isEmpty(message.getVoiceContent())) {
                    IMChatContent mContent = JsonParser.parse(message.getVoiceContent(), IMChatContent.class);
                    if (mContent != null) {
                        ChatEntityStore entityStore = new ChatEntityStore();

                        AudioMessageBody body = new AudioMessageBody();
                        body.content = new AudioMessageContent();
                        // The local path wins whenever it is non-empty; otherwise playback uses
                        // the remote URL.
                        if (!StringUtils.isEmpty(mContent.getAudio_content().localurl)) {
                            body.content.url = mContent.getAudio_content().localurl;
                        } else {
                            body.content.url = mContent.getAudio_content().url;
                        }
                        // The duration is rounded up the same way as for incoming voice, so 3.2
                        // becomes 4.
                        body.content.duration = (int) Math.ceil(mContent.getAudio_content().duration);
                        entityStore.body = body;
                        entityStore.status = message.getMsgUiStatus();
                        this.voiceRightView.setMessageInfo(entityStore);
                    }
                }
                this.voiceRightView.setOnLongClickListener(longListener);
                // This container must exist in a RelativeLayout. The margins mirror the incoming
                // holder, using the right side instead of the left.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) chat_content_container.getLayoutParams();
                if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBubbleEnabled()) {
                    rlp.topMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                    rlp.rightMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                } else {
                    rlp.topMargin = (int) AppExtKt.dpToPxFloat(7.5f);
                    rlp.rightMargin = (int) AppExtKt.dpToPxFloat(0.5f);
                }

            }
        }


        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                // Uses the bubble time style, not the shared time style that most other subclasses
                // use.
                time.setTextColor(style.getBubbleTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getBubbleTimeSize());
                time.setTypeface(time.getTypeface(), style.getBubbleTimeStyle());
            }
        }
    }

    /**
     * Status 2 shows the bubble instead of the picture. Any other status shows the picture, loaded
     * through imageLoader from the image JSON.
     */
    public static class OutgoingImageMessageViewHolder<MESSAGE extends ChatMessageTypes.ImageMessage>
            extends BaseOutgoingMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected View imageOverlay;
        protected ViewGroup bubble;

        public OutgoingImageMessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageOverlay = itemView.findViewById(R.id.imageOverlay);
            bubble = itemView.findViewById(R.id.bubble);
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(messageModel, onClickListener, longListener);

            // The long-click goes to whichever of the bubble and the image is visible, and is
            // cleared on the hidden one.
            if (messageModel.getMsgUiStatus() == 2) {
                if (bubble != null) {
                    bubble.setVisibility(View.VISIBLE);
                    bubble.setOnLongClickListener(longListener);
                }
                if (image != null) {
                    image.setVisibility(View.GONE);
                    image.setOnLongClickListener(null);
                }
            } else {
                if (bubble != null) {
                    bubble.setVisibility(View.GONE);
                    bubble.setOnLongClickListener(null);
                }
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                    image.setOnLongClickListener(longListener);
                }
                // imageLoader comes from bindViewHolder. Without it, or when the JSON does not
                // parse, the image view keeps the picture it had before.
                if (image != null && imageLoader != null) {
                    IMChatMessageImageContent contentBean = JsonParser.parse(messageModel.getImageContent(), IMChatMessageImageContent.class);
                    if (contentBean != null) {
                        // Passes both ids, both URLs, and the stored width and height; the last
                        // argument is a fixed constant.
                        imageLoader.loadAvatar(image, messageModel.getMsgUiId(), messageModel.getLocalIdId(), contentBean.localUrl, contentBean.url, contentBean.width, contentBean.height, 1);
                    }
                }
                // The overlay shows the selection state only while the picture is visible.
                if (imageOverlay != null) {
                    imageOverlay.setSelected(isSelected());
                }
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                time.setTextColor(style.getTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTimeSize());
                time.setTypeface(time.getTypeface(), style.getTimeStyle());
            }
            if (imageOverlay != null) {
                ViewCompat.setBackground(imageOverlay, style.getOutgoingImageOverlay());
            }
            if (bubble != null) {
                bubble.setPadding(style.getOutgoingPaddingLeft(), style.getOutgoingPaddingTop(),
                        style.getOutgoingPaddingRight(), style.getOutgoingPaddingBottom());
                ViewCompat.setBackground(bubble, style.getOutgoingBubbleBackground());
            }
        }
    }

    /**
     * Same status split and loading as the outgoing image holder, with incoming overlay and bubble
     * styles.
     */
    public static class IncomingImageMessageViewHolder<MESSAGE extends ChatMessageTypes.ImageMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected View imageOverlay;
        protected ViewGroup bubble;

        public IncomingImageMessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageOverlay = itemView.findViewById(R.id.imageOverlay);
            bubble = itemView.findViewById(R.id.bubble);
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(messageModel, onClickListener, longListener);
            // Status 2 shows the bubble; any other status shows the picture, and the long-click
            // moves with whichever is visible.
            if (messageModel.getMsgUiStatus() == 2) {
                if (bubble != null) {
                    bubble.setVisibility(View.VISIBLE);
                    bubble.setOnLongClickListener(longListener);
                }
                if (image != null) {
                    image.setVisibility(View.GONE);
                    image.setOnLongClickListener(null);
                }
            } else {
                if (bubble != null) {
                    bubble.setVisibility(View.GONE);
                    bubble.setOnLongClickListener(null);
                }
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                    image.setOnLongClickListener(longListener);
                }
                if (image != null && imageLoader != null) {
                    IMChatMessageImageContent contentBean = JsonParser.parse(messageModel.getImageContent(), IMChatMessageImageContent.class);
                    if (contentBean != null) {
                        imageLoader.loadAvatar(image, messageModel.getMsgUiId(), messageModel.getLocalIdId(), contentBean.localUrl, contentBean.url, contentBean.width, contentBean.height, 1);
                    }
                }
                if (imageOverlay != null) {
                    imageOverlay.setSelected(isSelected());
                }
            }
        }

        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            if (time != null) {
                // Like the outgoing voice holder, this uses the bubble time style.
                time.setTextColor(style.getBubbleTimeColor());
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getBubbleTimeSize());
                time.setTypeface(time.getTypeface(), style.getBubbleTimeStyle());
            }
            if (imageOverlay != null) {
                ViewCompat.setBackground(imageOverlay, style.getIncomingImageOverlay());
            }
            if (bubble != null) {
                bubble.setPadding(style.getIncomingPaddingLeft(), style.getIncomingPaddingTop(),
                        style.getIncomingPaddingRight(), style.getIncomingPaddingBottom());
                ViewCompat.setBackground(bubble, style.getIncomingBubbleBackground());
            }
        }
    }

    /**
     * Shows text plus up to two action buttons. Status 2 hides the whole bubble.
     */
    public static class IncomingButtonsMessageViewHolder<MESSAGE extends ChatMessageTypes.ButtonsMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ViewGroup buttonGroup;
        protected ViewGroup bubble;
        protected TextView contentView;
        protected TextView button1;
        protected View divider;
        protected TextView button2;

        public IncomingButtonsMessageViewHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            contentView = itemView.findViewById(R.id.messageText);
            button1 = itemView.findViewById(R.id.action_button_1);
            divider = itemView.findViewById(R.id.button_divider);
            button2 = itemView.findViewById(R.id.action_button_2);
        }

        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener longListener) {
            super.onBind(message, onClickListener, longListener);
            if (message.getMsgUiStatus() == 2) {
                if (bubble != null) {
                    bubble.setVisibility(View.GONE);
                    bubble.setOnLongClickListener(longListener);
                }
            } else {
                if (bubble != null) {
                    bubble.setVisibility(View.VISIBLE);
                    bubble.setOnLongClickListener(longListener);
                }
                String buttonsContent = message.getButtonsContent();
                List<IMChatMessageButtonsContent.MessageAction> buttons = message.getButtons();
                if (contentView != null) {
                    contentView.setText(buttonsContent);
                }
                // Only the first two actions are shown. Example: one action shows button1 and
                // hides the divider and button2; three actions show the first two names and ignore
                // the third.
                if (buttons != null && buttons.size() > 0) {
                    if (buttonGroup != null) {
                        buttonGroup.setVisibility(View.GONE);
                    }
                    if (button1 != null) {
                        IMChatMessageButtonsContent.MessageAction firstAction = buttons.get(0);
                        button1.setText(firstAction.name);
                    }
                    // divider and button2 are used without null checks, so the layout must contain
                    // them.
                    if (buttons.size() >= 2) {
                        divider.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.VISIBLE);
                        IMChatMessageButtonsContent.MessageAction secondAction = buttons.get(1);
                        button2.setText(secondAction.name);
                    } else {
                        divider.setVisibility(View.GONE);
                        button2.setVisibility(View.GONE);
                    }
                } else {
                    if (buttonGroup != null) {
                        buttonGroup.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The user's own intimate-invite row: a container with a gift picture and text from the
     * intimate JSON, hidden when that JSON is empty.
     */
    public static class OutgoingIntimateMessageViewHolder<MESSAGE extends ChatMessageTypes.IntimateMessage> extends BaseOutgoingMessageViewHolder<MESSAGE> {

        private View mContainer;
        private SimpleDraweeView mGiftIconView;
        private TextView mMessageContentView;

        public OutgoingIntimateMessageViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.content_intimate_outgoing);
            mGiftIconView = itemView.findViewById(com.galleza.ssvoice.R.id.gift_icon);
            mMessageContentView = itemView.findViewById(R.id.content_message);
        }

        @Override
        public void onBind(MESSAGE data, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super.onBind(data, clickListener, longClickListener);

            String jsonString = data.getIntimateContent();
            if (!TextUtils.isEmpty(jsonString)) {
                mContainer.setVisibility(View.VISIBLE);
                mContainer.setOnLongClickListener(longClickListener);
                IMChatContent content = JsonParser.parse(jsonString, IMChatContent.class);
                // The container stays visible even when parsing fails or the content is empty, and
                // keeps whatever it showed before.
                if (content != null && !content.isEmpty()) {
                    IMChatMessageIntimateContent intimateContent = content.getIntimate_content();
                    mGiftIconView.setImageURI(intimateContent.gift_pic);
                    mMessageContentView.setText(intimateContent.content);
                }
            } else {
                mContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as the outgoing intimate holder, using the incoming container id.
     */
    public static class IncomingIntimateMessageViewHolder<MESSAGE extends ChatMessageTypes.IntimateMessage> extends BaseIncomingMessageViewHolder<MESSAGE> {

        private View mContainer;
        private SimpleDraweeView mGiftIconView;
        private TextView mMessageContentView;

        public IncomingIntimateMessageViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.content_intimate_incoming);
            mGiftIconView = itemView.findViewById(com.galleza.ssvoice.R.id.gift_icon);
            mMessageContentView = itemView.findViewById(R.id.content_message);
        }

        @Override
        public void onBind(MESSAGE data, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super.onBind(data, clickListener, longClickListener);

            String jsonString = data.getIntimateContent();
            if (!TextUtils.isEmpty(jsonString)) {
                mContainer.setVisibility(View.VISIBLE);
                mContainer.setOnLongClickListener(longClickListener);
                IMChatContent content = JsonParser.parse(jsonString, IMChatContent.class);
                // If the JSON parses to null or empty content, the gift picture and text keep
                // their previous values.
                if (content != null && !content.isEmpty()) {
                    IMChatMessageIntimateContent intimateContent = content.getIntimate_content();
                    mGiftIconView.setImageURI(intimateContent.gift_pic);
                    mMessageContentView.setText(intimateContent.content);
                }
            } else {
                mContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the user's own text messages. The three-argument onBind does the full bind. The
     * four-argument onBind skips it when payloads are present, and in every case applies the
     * bubble layout, background and text colour from IntimateStyleManager again.
     */
    public static class OutgoingTextMessageViewHolder<MESSAGE extends UiMessage>
            extends BaseOutgoingMessageViewHolder<MESSAGE> {
        /**
         * The deleted-state padding, colour and drawable are filled together on the first call to
         * prepareIcon.
         */
        private int padding;
        private int color;
        private Drawable icon;
        protected TextView text;
        protected TextView tips;
        protected ViewGroup bubble;
        protected ImageView bubbleBg;
        /**
         * Kept by applyStyle so onBind can restore the normal look on a reused holder after a
         * deleted-state bind.
         */
        private MessageStyle style;


        public OutgoingTextMessageViewHolder(final View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            bubbleBg = itemView.findViewById(R.id.bubble_bg);
            text = itemView.findViewById(R.id.messageText);
            if (text != null) {
                configureLinksBehavior(text);
            }
            tips = itemView.findViewById(R.id.tips_msg);
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener,
                           View.OnLongClickListener longClickListener) {
            super.onBind(messageModel, onClickListener, longClickListener);
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }

            if (text != null && tips != null) {
                if (messageModel.getMsgUiStatus() == 2) {
                    // prepareIcon runs first, as an argument, before padding and color are read on
                    // the next lines, so those fields are loaded by the time they are used.
                    text.setCompoundDrawables(prepareIcon(), null, null, null);
                    text.setCompoundDrawablePadding(padding);
                    text.setTextColor(color);
                    text.setTextSize(16);//设置字号大小为16sp
                    text.setText(R.string.msg_delete_str);
                } else {
                    // Restores the size, colour and link settings that the deleted branch may have
                    // changed on this reused view. This needs a style to have been given at
                    // creation.
                    applyStyle(style);
                    text.setCompoundDrawablePadding(0);
                    text.setCompoundDrawables(null, null, null, null);
                    // Gravity depends on length: "ok" (2 chars) is centred and "yes" (3 chars) is
                    // left-aligned; null text is centred.
                    if (messageModel.getMsgUiText() != null && messageModel.getMsgUiText().length() > 2) {
                        text.setGravity(Gravity.LEFT);
                    } else {
                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    text.setText(messageModel.getMsgUiText());
                }

                text.setOnLongClickListener(longClickListener);
                // This replaces the movement method that configureLinksBehavior installed.
                text.setMovementMethod(MessageMovementMethod.create());

                String tips_str = messageModel.getMsgUiTips();
                // Blank tips are hidden and emptied. Otherwise the highlights are coloured with
                // the same ordered search as the link holders, and the highlight list must be
                // non-null.
                if (TextUtils.isEmpty(tips_str)) {
                    tips.setVisibility(View.GONE);
                    tips.setText("");
                } else {
                    tips.setVisibility(View.VISIBLE);

                    int tipsColor = Color.parseColor("#2F6EFF");
                    List<String> highlights = messageModel.getMsgUiTipsHighlight();

                    int start = 0;
                    int end;
                    SpannableStringBuilder spsb = new SpannableStringBuilder(tips_str);
                    for (String highlight : highlights) {
                        if (TextUtils.isEmpty(highlight)) continue;
                        start = tips_str.indexOf(highlight, start);
                        if (start < 0) continue;
                        end = start + highlight.length();
                        spsb.setSpan(new ForegroundColorSpan(tipsColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tips.setText(spsb);
                }

            }


        }

        /**
         * Payloads mean a partial update: the full bind is skipped and only the style-dependent
         * part below runs.
         */
        @Override
        public void onBind(MESSAGE message, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener,
                           List<Object> payloads) {
            if (payloads == null || payloads.size() == 0) {
                super.onBind(message, onClickListener, onLongClickListener, payloads);
            }
            // bubble, text and bubbleBg are used without checks here, so the layout must contain
            // all three.
            RelativeLayout.LayoutParams bubbleRlp = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
            if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBubbleEnabled()) {
                text.setMinWidth(AppExtKt.dpToPx(70));
                text.setPadding(AppExtKt.dpToPx(20), AppExtKt.dpToPx(17), AppExtKt.dpToPx(17), AppExtKt.dpToPx(12));
                // bubbleBg's tag records the URL of the bubble image now shown, and a fetch starts
                // only when the URL differs. The tag is written in the callback only after a
                // non-null bitmap arrives, so a failed load is tried again on the next bind.
                if (bubbleBg.getTag() == null || !bubbleBg.getTag().equals(IntimateStyleManager.INSTANCE.getOutgoingBubbleUrl())) {
                    ImageLoader.load(0, IntimateStyleManager.INSTANCE.getOutgoingBubbleUrl(), 0, 0, (uri, bitmap) -> {
                        if (bitmap == null) return;
                        bubbleBg.setTag(IntimateStyleManager.INSTANCE.getOutgoingBubbleUrl());
                        Drawable d = new BubbleDrawableBuilder(ResourceUtils.getAppContext(), bitmap)
                                .setRadius(1).setBorder(1).build();
                        bubbleBg.setImageDrawable(d);
                    });

                    // These negative margins are set only in the branch that starts a new fetch.
                    bubbleRlp.topMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                    bubbleRlp.rightMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                }
            } else {
                text.setMinWidth(AppExtKt.dpToPx(10));
                text.setPadding(AppExtKt.dpToPx(10), AppExtKt.dpToPx(9), AppExtKt.dpToPx(12), AppExtKt.dpToPx(9));

                bubbleRlp.topMargin = (int) AppExtKt.dpToPxFloat(7.5f);
                bubbleRlp.rightMargin = (int) AppExtKt.dpToPxFloat(0.5f);

                // Clearing the tag makes a later switch back to intimate mode load the bubble
                // image again.
                bubbleBg.setImageResource(R.drawable.chatting_outgoing_bg);
                bubbleBg.setTag(null);
            }

            // Deleted messages keep their muted colour. Otherwise the manager's colour replaces
            // any colour set during the full bind.
            if (message.getMsgUiStatus() != 2 && text != null) {
                text.setTextColor(IntimateStyleManager.INSTANCE.getOutgoingTextColor());
            }
        }

        /**
         * Loads the icon once per holder. The bounds are set to the intrinsic size because
         * setCompoundDrawables draws nothing for a drawable without bounds.
         */
        private Drawable prepareIcon() {
            if (icon != null) {
                return icon;
            } else {
                icon = itemView.getResources().getDrawable(R.drawable.icon_forbidden);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                padding = itemView.getResources().getDimensionPixelSize(R.dimen.dimens_dip_6);
                color = itemView.getResources().getColor(R.color.inke_color_89);
            }
            return icon;
        }

        /**
         * Stores the style and sets the outgoing text colour, size, typeface, auto-link mask and
         * link colour. It runs at creation and again on every non-deleted full bind.
         */
        @Override
        public final void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            this.style = style;
            if (text != null) {
                text.setTextColor(style.getOutgoingTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getOutgoingTextSize());
                text.setTypeface(text.getTypeface(), style.getOutgoingTextStyle());
                text.setAutoLinkMask(style.getAutoLinkMask());
                text.setLinkTextColor(style.getLinkTextColor());

                configureLinksBehavior(text);
            }
        }
    }

    /**
     * Shows incoming text messages. It works like the outgoing text holder and adds a quick-reply
     * button.
     */
    public static class IncomingTextMessageViewHolder<MESSAGE extends UiMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView tips;
        protected ViewGroup bubble;
        protected ImageView bubbleBg;
        protected ImageView quickReplyButton;
        private int padding;
        private int color;
        private Drawable icon;
        private MessageStyle style;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            bubbleBg = itemView.findViewById(R.id.bubble_bg);
            text = itemView.findViewById(R.id.messageText);
            if (text != null) {
                configureLinksBehavior(text);
            }
            tips = itemView.findViewById(R.id.tips_msg);
            quickReplyButton = itemView.findViewById(R.id.button_quick_reply);
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener,
                           View.OnLongClickListener longClickListener) {
            super.onBind(messageModel, onClickListener, longClickListener);
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }

            // The quick-reply button needs a Boolean true tag on itemView. instantiateHolder
            // leaves the tag null for text holders, so the button shows only after a caller stores
            // true there, and then only for a non-zero quick-reply type that has not ended.
            Object tag = itemView.getTag();
            boolean shouldQuickReplyBeVisible = false;
            if (tag instanceof Boolean) {
                shouldQuickReplyBeVisible = (boolean) tag;
            }
            if (quickReplyButton != null) {
                if (messageModel.getMsgQuickReplyType() != 0 && !messageModel.getMsgQuickReplyEnd()
                        && shouldQuickReplyBeVisible) {
                    quickReplyButton.setVisibility(View.VISIBLE);
                } else {
                    quickReplyButton.setVisibility(View.GONE);
                }
            }

            if (text != null && tips != null) {
                // Deleted state: prepareIcon runs first, as an argument, so padding and color are
                // loaded before they are read.
                if (messageModel.getMsgUiStatus() == 2) {
                    text.setCompoundDrawables(prepareIcon(), null, null, null);
                    text.setCompoundDrawablePadding(padding);
                    text.setTextColor(color);
                    text.setTextSize(16);//设置字号大小为16sp
                    text.setText(R.string.msg_delete_str);
                } else {
                    // Restores the style the deleted branch may have changed on this reused view.
                    applyStyle(style);
                    text.setCompoundDrawablePadding(0);
                    text.setCompoundDrawables(null, null, null, null);
                    // Same length rule as the outgoing holder: text longer than two characters is
                    // left-aligned.
                    if (messageModel.getMsgUiText() != null && messageModel.getMsgUiText().length() > 2) {
                        text.setGravity(Gravity.LEFT);
                    } else {
                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    text.setText(messageModel.getMsgUiText());
                }

                text.setOnLongClickListener(longClickListener);
                text.setMovementMethod(MessageMovementMethod.create());

                String tips_str = messageModel.getMsgUiTips();
                // Blank tips are hidden and emptied. Otherwise the highlights are found with the
                // same ordered search, where a miss resets the search to index 0.
                if (TextUtils.isEmpty(tips_str)) {
                    tips.setVisibility(View.GONE);
                    tips.setText("");
                } else {
                    tips.setVisibility(View.VISIBLE);

                    int tipsColor = Color.parseColor("#2F6EFF");
                    List<String> highlights = messageModel.getMsgUiTipsHighlight();

                    int start = 0;
                    int end;
                    SpannableStringBuilder spsb = new SpannableStringBuilder(tips_str);
                    for (String highlight : highlights) {
                        if (TextUtils.isEmpty(highlight)) continue;
                        start = tips_str.indexOf(highlight, start);
                        if (start < 0) continue;
                        end = start + highlight.length();
                        spsb.setSpan(new ForegroundColorSpan(tipsColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tips.setText(spsb);
                }

            }
        }

        @Override
        public void onBind(MESSAGE messageModel, View.OnClickListener onClickListener,
                           View.OnLongClickListener longClickListener,
                           List<Object> payloads) {
            // Payloads skip the full bind; the bubble, padding and colour below are applied in
            // every case.
            if (payloads == null || payloads.size() == 0) {
                super.onBind(messageModel, onClickListener, longClickListener, payloads);
            }

            RelativeLayout.LayoutParams bubbleRlp = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
            if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBubbleEnabled()) {
                text.setMinWidth(AppExtKt.dpToPx(70));
                text.setPadding(AppExtKt.dpToPx(17), AppExtKt.dpToPx(17), AppExtKt.dpToPx(20), AppExtKt.dpToPx(12));
                // The tag works as a record of the loaded bubble URL and is written only once a
                // bitmap arrives, as in the outgoing holder.
                if (bubbleBg.getTag() == null || !bubbleBg.getTag().equals(IntimateStyleManager.INSTANCE.getIncomingBubbleUrl())) {
                    ImageLoader.load(0, IntimateStyleManager.INSTANCE.getIncomingBubbleUrl(), 0, 0, (uri, bitmap) -> {
                        if (bitmap == null) return;
                        bubbleBg.setTag(IntimateStyleManager.INSTANCE.getIncomingBubbleUrl());
                        Drawable d = new BubbleDrawableBuilder(ResourceUtils.getAppContext(), bitmap)
                                .setRadius(1).setBorder(1).build();
                        bubbleBg.setImageDrawable(d);
                    });

                    bubbleRlp.topMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                    bubbleRlp.leftMargin = -(int) AppExtKt.dpToPxFloat(0.5f);
                }
            } else {
                text.setMinWidth(AppExtKt.dpToPx(10));
                text.setPadding(AppExtKt.dpToPx(12), AppExtKt.dpToPx(9), AppExtKt.dpToPx(9), AppExtKt.dpToPx(9));

                bubbleRlp.topMargin = (int) AppExtKt.dpToPxFloat(7.5f);
                bubbleRlp.leftMargin = (int) AppExtKt.dpToPxFloat(0.5f);

                // Resets to the bundled incoming background and clears the tag so intimate mode
                // loads its image again later.
                bubbleBg.setImageResource(R.drawable.chatting_incoming_bg);
                bubbleBg.setTag(null);
            }

            // Deleted messages keep their muted colour.
            if (messageModel.getMsgUiStatus() != 2 && text != null) {
                text.setTextColor(IntimateStyleManager.INSTANCE.getIncomingTextColor());
            }
        }

        /**
         * Same lazy, load-once icon setup as the outgoing holder.
         */
        private Drawable prepareIcon() {
            if (icon != null) {
                return icon;
            } else {
                icon = itemView.getResources().getDrawable(R.drawable.icon_forbidden);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                padding = itemView.getResources().getDimensionPixelSize(R.dimen.dimens_dip_6);
                color = itemView.getResources().getColor(R.color.inke_color_89);
            }
            return icon;
        }

        /**
         * Unlike the outgoing variant, this is not final. It does not call configureLinksBehavior,
         * because the constructor already installed it.
         */
        @Override
        public void applyStyle(MessageStyle style) {
            super.applyStyle(style);
            this.style = style;
            if (text != null) {
                text.setTextColor(style.getIncomingTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getIncomingTextSize());
                text.setTypeface(text.getTypeface(), style.getIncomingTextStyle());
                text.setAutoLinkMask(style.getAutoLinkMask());
                text.setLinkTextColor(style.getTextColor());
            }
        }
    }


    /**
     * Decides whether a message belongs to a custom type id. getMessageType calls it for each
     * registered type in list order and takes the first one that returns true.
     */
    public interface ContentChecker<MESSAGE extends UiMessage> {

        boolean matches(MESSAGE message, byte type);
    }

    /**
     * Holders implementing this are styled once by instantiateHolder, right after construction,
     * when a style is given.
     */
    interface DefaultMessageViewHolder extends ProguardKeep {
        void applyStyle(MessageStyle messageStyle);
    }
}
