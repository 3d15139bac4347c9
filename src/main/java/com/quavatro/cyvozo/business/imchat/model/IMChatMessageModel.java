/*
 * Acts as the chat presenter that joins local chat storage (ChatDataManager) to the chat network
 * calls (IMChatNetManager, ChatUploader and AudioContentLoader). A send first hands a request to
 * ChatDataManager. Its callback uploads image or audio media when needed, then posts the message
 * JSON and turns the server reply into an IMChatMessageEntity with status 0 on success or 5 on
 * failure. The load paths ask ChatDataManager for local data and supply a network fetch that
 * parses and sorts the results, then records paging state in nextMsgId and versionId. bindUser
 * must run before sendMessage or resendMessage, because both emit nothing until user JSON exists.
 * toUiMessage converts stored messages into typed UI entities.
 */
package com.quavatro.cyvozo.business.imchat.model;

import android.text.TextUtils;

import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.bean.ChatListRequest;
import com.iksocial.chatdata.bean.ChatSendRequest;
import com.iksocial.chatdata.bean.ChatSyncRequest;
import com.iksocial.chatdata.bean.ChatSyncResult;
import com.iksocial.chatdata.entity.ChatMessage;
import com.iksocial.chatdata.entity.IChatMessage;
import com.iksocial.chatdata.entity.MessageSorter;
import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.event.GiftWallRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.media.upload.request.ImageRequest;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.GiftSendModel;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAidEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageResult;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.manager.AudioContentLoader;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader;
import com.quavatro.cyvozo.business.imchat.ui.utils.ImageSizeUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.UploadResponse;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Holds per-conversation state: the bound user's id and JSON, the partner ChatUser, and paging
 * markers that the anonymous Rx callbacks overwrite. Their values therefore reflect whichever send
 * or load last completed.
 */
public class IMChatMessageModel implements IMChatContract.IMChatPresenter {

    /**
     * Copied from the bound user in bindUser. It selects the local conversation for loads and
     * updates, drives mapChatType in loadMessages, and is the value getMessageCount returns.
     */
    private int userId;

    /**
     * Bound user set by bindUser. resolveSender builds the non-sender ChatUser from it.
     */
    private UserModel user;
    /**
     * Built by followUser from the logged-in uid plus the given user's profile. It is the sender
     * for messages where getIs_sender is true, and it supplies the nickname in sendChatMessage.
     */
    private ChatUser chatUser;
    /**
     * Paging cursor, overwritten with next_msgid in loadMessages or with the first sorted msgid in
     * loadMessagesByType. loadMessages uses it as a fallback when a sync result carries msgId 0.
     */
    private long nextMsgId;
    /**
     * JSON of the bound user. It stays null until bindUser receives a non-null user, and while it
     * is empty sendMessage and resendMessage emit nothing.
     */
    private String userJson;
    /**
     * Version of the last sorted loaded message. loadMessagesByType raises it to 1 when it is
     * still 0 after a successful response, and getCurrentUserId returns it.
     */
    private long versionId = 0;

    @Override
    public Observable<IChatMessage> sendMessage(final IMChatContent content, final int msgType, final int chatType, final long chatId, final ChatDataManager.ChatDataListener listener, final IMChatContract.SendResultCallback callback) {
        // Content is serialized once here. Plain sends reuse this json, while the image and audio
        // paths reserialize after filling in the uploaded URLs.
        final String json = JsonParser.toJson(content);
        // When content fails to serialize or no user is bound yet, the result is empty and
        // ChatDataManager is never called.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(userJson)) {
            return Observable.empty();
        }

        // Type 6 bypasses the ChatDataManager send request entirely and goes through the gift
        // endpoint.
        if (msgType == 6) {
            return sendGiftMessage(content, chatType, chatId, listener, callback);
        }

        // The request carries the target chat, the type, the sender JSON and the serialized
        // content that ChatDataManager needs to create the local message.
        ChatSendRequest request = new ChatSendRequest();
        request.chatType = chatType;
        request.chatId = chatId;
        request.msgType = msgType;
        request.user = userJson;
        request.content = json;
        request.msgType = msgType;
        // ChatDataManager receives the request, this Func1 and the listener. The Func1 is handed
        // the IChatMessage that ChatDataManager produces and must return the network step that
        // finalizes it.
        return ChatDataManager.getInstance().sendMessage(request, new Func1<IChatMessage, Observable<IMChatMessageEntity>>() {
            @Override
            public Observable<IMChatMessageEntity> call(IChatMessage chatMessage) {
                return routeMessage(chatMessage);
            }

            public Observable<IMChatMessageEntity> routeMessage(IChatMessage chatMessage) {
                // Routing uses the caller's msgType. 4 uploads audio and 2 uploads an image with
                // operate 0. 99 only wraps the message locally with status 0 and makes no network
                // call. Any other type posts json directly.
                switch (msgType) {
                    case 4:
                        return uploadAudioMessage(chatMessage, content, msgType, chatType, chatId, callback);
                    case 2:
                        return uploadImageMessage(chatMessage, content, msgType, chatType, chatId, callback, 0);
                    case 99:
                        return createMessageEntity(chatMessage, content);
                    default:
                        return sendChatMessage(chatMessage, json, msgType, chatType, chatId, callback);
                }
            }
        }, listener);
    }

    /**
     * Builds a finished entity from the local message with no server round trip; the type 99 route
     * uses it.
     */
    private Observable<IMChatMessageEntity> createMessageEntity(IChatMessage chatMessage, IMChatContent content) {
        return Observable.just(chatMessage).map(new Func1<IChatMessage, IMChatMessageEntity>() {
            @Override
            public IMChatMessageEntity call(IChatMessage chatMessage) {
                return buildEntity(chatMessage);
            }

            public IMChatMessageEntity buildEntity(IChatMessage chatMessage) {
                // The cast requires ChatDataManager to hand back a ChatMessage; any other
                // IChatMessage implementation throws ClassCastException here.
                IMChatMessageEntity entity = new IMChatMessageEntity((ChatMessage) chatMessage);
                entity.setContent(JsonParser.toJson(content));
                // Status 0 is the same value sendChatMessage assigns to a successful send, so
                // these messages look delivered.
                entity.setStatus(0);
                return entity;
            }
        });
    }

    @Override
    public Observable resendMessage(final int msgType, final long seq_id, final long msgid, final ChatDataManager.ChatDataListener listener, final IMChatContract.SendResultCallback callback, final ChatDataManager.ChatDataCallback transformer) {
        // Resending also needs the bound user JSON; without it nothing is emitted.
        if (TextUtils.isEmpty(userJson)) {
            return Observable.empty();
        }

        // The sync request identifies the stored message by seqId and msgId, and is stamped with
        // the current time in milliseconds.
        ChatSyncRequest request = new ChatSyncRequest();
        request.msgType = msgType;
        request.user = userJson;
        request.seqId = seq_id;
        request.msgId = msgid;
        request.timestamp = System.currentTimeMillis();

        // Unlike sendMessage, routing here uses the type stored on the message itself. The helpers
        // receive msgType in their chatType slot and msgid in their chatId slot.
        return ChatDataManager.getInstance().syncMessages(request, new Func1<IChatMessage, Observable<IMChatMessageEntity>>() {
            @Override
            public Observable<IMChatMessageEntity> call(IChatMessage chatMessage) {
                return handleReceived(chatMessage);
            }

            public Observable<IMChatMessageEntity> handleReceived(IChatMessage chatMessage) {
                // A stored message whose content cannot be parsed into an IMChatContent is dropped
                // with an empty Observable.
                IMChatContent content = IMChatMessageEntity.getContentBean(chatMessage);
                if (content == null) {
                    return Observable.empty();
                }
                final int type = chatMessage.getType();
                switch (type) {
                    case 2:
                        return uploadImageMessage(chatMessage, content,
                                type, msgType, msgid, callback, 0);
                    case 4:
                        return uploadAudioMessage(chatMessage, content,
                                type, msgType, msgid, callback);
                    default:
                        // The default path resends the stored content string as it is, without
                        // reserializing it.
                        return sendChatMessage(chatMessage, chatMessage.getContent(),
                                type, msgType, msgid, callback);
                }
            }
        }, listener, transformer);
    }

    /**
     * Loads audio from the local file path and copies any returned remote url into the caller's
     * content. It then posts the reserialized content through sendChatMessage.
     */
    private Observable<IMChatMessageEntity> uploadAudioMessage(final IChatMessage chatMessage, final IMChatContent content, final int type, final int chatType, final long chatId, final IMChatContract.SendResultCallback callback) {
        return AudioContentLoader.loadAudioContent(content.getAudio_content().localurl)
                .flatMap(new Func1<IMChatContent, Observable<IMChatMessageEntity>>() {
                    @Override
                    public Observable<IMChatMessageEntity> call(IMChatContent imChatContent) {
                        return resolveAudio(imChatContent);
                    }

                    public Observable<IMChatMessageEntity> resolveAudio(IMChatContent imChatContent) {
                        // When the loader yields null or no url, content keeps whatever url it
                        // already had and is still sent.
                        if (imChatContent != null && imChatContent.getAudio_content().url != null) {
                            // This mutates the caller's content object in place, so the caller's
                            // IMChatContent also carries the remote url afterwards.
                            content.getAudio_content().url = imChatContent.getAudio_content().url;
                        }
                        String message = JsonParser.toJson(content);
                        return sendChatMessage(chatMessage, message, type, chatType, chatId, callback);
                    }
                });
    }

    /**
     * Posts an already serialized message and turns the ApiResponse into the entity the chat layer
     * stores, reporting the outcome through callback.
     */
    private Observable<IMChatMessageEntity> sendChatMessage(final IChatMessage chatMessage, final String message, final int type, final int chatType, final long chatId, final IMChatContract.SendResultCallback callback) {
        ChatUser user = chatUser;
        // When followUser has not run, chatUser is null and a fixed literal name is sent instead.
        String nick = user != null ? user.getName() : "昵称";
        return IMChatNetManager.sendMessage(message, nick, type, chatType, chatId)
                .map(new Func1<ApiResponse<IMChatSendResult>, IMChatMessageEntity>() {
                    @Override
                    public IMChatMessageEntity call(ApiResponse<IMChatSendResult> response) {
                        return toSendEntity(response);
                    }

                    public IMChatMessageEntity toSendEntity(ApiResponse<IMChatSendResult> response) {
                        IMChatMessageEntity entity = new IMChatMessageEntity((ChatMessage) chatMessage);
                        entity.setContent(message);
                        // Status 0 marks success and 5 marks failure. An error code of -1 has its
                        // message replaced with the localized no-network string before it is
                        // copied onto the entity and passed to callback.
                        entity.setStatus(response.isSuccess ? 0 : 5);
                        if (!response.isSuccess && response.getErrorCode() == -1) {
                            response.setErrorMessage(ResourceUtils.getString(R.string.network_no_avaliable_sixin));
                        }
                        entity.setMsg_error(response.getErrorMessage());
                        if (response.getData() != null) {
                            IMChatSendEntity msg = response.getData().msg;
                            // Server fields override the local ones only when the returned msg has
                            // non-empty content. msgid and seq_id are taken only when positive, so
                            // a reply carrying 0 keeps the locally assigned ids.
                            if (msg != null && msg.content != null && !msg.content.isEmpty()) {
                                if (msg.msgid > 0) {
                                    entity.setMsgid(msg.msgid);
                                }
                                if (msg.seq_id > 0) {
                                    entity.setSeq_id(msg.seq_id);
                                }
                                entity.setUpdate_time(msg.update_time);
                                entity.setVersion_id(msg.version_id);
                                // The server's content replaces the message that was sent, so the
                                // stored entity reflects what the server returned.
                                entity.setContent(JsonParser.toJson(msg.content));
                            }
                        }
                        // callback fires for every mapped response, success or failure, before the
                        // entity is returned to ChatDataManager.
                        if (callback != null) {
                            callback.onSendResult(entity, response.getData(), response.getErrorCode(), response.getErrorMessage());
                        }
                        return entity;
                    }
                });
    }

    /**
     * Sends a gift and returns a new, empty ChatMessage rather than a server message. The outcome
     * reaches the UI only through callback and EventBus events.
     */
    public Observable<IChatMessage> sendGiftMessage(final IMChatContent content, final int chatType, long chatId, final ChatDataManager.ChatDataListener listener, final IMChatContract.SendResultCallback callback) {
        // The mapping runs on the Android main thread, so callback and both EventBus posts happen
        // there.
        return IMChatNetManager.sendGift(content, chatType, null)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<HttpResponse<GiftSendModel>, IChatMessage>() {
                    @Override
                    public IChatMessage call(HttpResponse<GiftSendModel> response) {
                        return buildGiftMessage(response);
                    }

                    public IChatMessage buildGiftMessage(HttpResponse<GiftSendModel> response) {
                        ChatMessage message = new ChatMessage();

                        IMChatMessageEntity entity = new IMChatMessageEntity(message);

                        // callback receives a blank entity and a result whose msg is empty, so on
                        // this path only the error code and message carry information.
                        IMChatSendResult imChatSendResult = new IMChatSendResult();
                        imChatSendResult.msg = new IMChatSendEntity();
                        if (callback != null) {
                            callback.onSendResult(entity, imChatSendResult, response.getErrorCode(), response.getErrorMessage());
                        }
                        GiftSendModel model = response.getData();
                        // Only a response with data and dm_error 0 counts as a successful gift,
                        // and each such response posts a gift wall refresh event.
                        if (model == null || model.dm_error != 0) {
                            return message;
                        }
                        EventBus.getDefault().post(new GiftWallRefreshEvent());
                        // An upgrade gift also posts a RoomGiftWallUpdate with tp 62 whose gift
                        // list holds only that gift's id.
                        GiftDynamicInfo dynamicInfo = model.getUpgradeGift();
                        if (dynamicInfo == null) {
                            return message;
                        }
                        RoomGiftWallUpdate roomGiftWallUpdate = new RoomGiftWallUpdate();
                        roomGiftWallUpdate.tp = 62;
                        roomGiftWallUpdate.gifts = new ArrayList<>();
                        GiftModel giftModel = new GiftModel();
                        giftModel.id = dynamicInfo.gift_id;
                        roomGiftWallUpdate.gifts.add(giftModel);
                        EventBus.getDefault().post(roomGiftWallUpdate);
                        return message;
                    }
                });
    }

    @Override
    public Observable<List<IChatMessage>> loadMessages(rx.functions.Action1<List<IChatMessage>> listener) {
        // The chat type comes from the bound userId, not from any argument, so bindUser must run
        // first.
        final int chatType = mapChatType(userId);
        return ChatDataManager.getInstance().loadMessages(userId, new Func1<ChatSyncResult, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(ChatSyncResult syncResult) {
                return requestMessages(syncResult);
            }

            public Observable<List<IMChatMessageEntity>> requestMessages(ChatSyncResult syncResult) {
                // ChatDataManager decides whether a sync is needed. A null result or needSync
                // false skips the network and emits nothing.
                if (syncResult == null || !syncResult.needSync) {
                    return Observable.empty();
                }
                // A nonzero msgId in the sync result wins; otherwise the cursor from the previous
                // load is used. For example, msgId 0 after an earlier next_msgid of 500 requests
                // from 500.
                long msgid = syncResult.msgId != 0L ? syncResult.msgId : nextMsgId;
                return IMChatNetManager.syncMessages(userId, msgid, syncResult.syncParam, chatType)
                        .map(new Func1<HttpResponse<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                            @Override
                            public List<IMChatMessageEntity> call(HttpResponse<IMChatMessageResult> response) {
                                return parseResult(response);
                            }

                            public List<IMChatMessageEntity> parseResult(HttpResponse<IMChatMessageResult> response) {
                                List<IMChatMessageEntity> list = new ArrayList<IMChatMessageEntity>();
                                if (response.isSuccess && response.getData() != null) {
                                    IMChatMessageResult result = response.getData();
                                    // The cursor advances only on a successful response with data,
                                    // even when msgs is null.
                                    nextMsgId = result.next_msgid;
                                    if (result.msgs != null) {
                                        for (IMChatMessageAidEntity messageEntity : result.msgs) {
                                            list.add(new IMChatMessageEntity(messageEntity));
                                        }
                                    }
                                    // The list is ordered with MessageSorter before being
                                    // returned. A failed response yields an empty list rather than
                                    // an error.
                                    Collections.sort(list, new MessageSorter());
                                }
                                return list;
                            }
                        });
            }
        }, listener);
    }

    /**
     * Uploads the local image, merges the returned image_content into the caller's content, then
     * posts it through sendChatMessage.
     */
    private Observable<IMChatMessageEntity> uploadImageMessage(final IChatMessage chatMessage, final IMChatContent content, final int type, final int chatType, final long chatId, final IMChatContract.SendResultCallback callback, final int operate) {
        // getImage_content must be non-null here; its localUrl is the file that gets uploaded.
        final String localUrl = content.getImage_content().localUrl;
        return uploadImage(localUrl)
                .flatMap(new Func1<IMChatContent, Observable<IMChatMessageEntity>>() {
                    @Override
                    public Observable<IMChatMessageEntity> call(IMChatContent image) {
                        return resolveImage(image);
                    }

                    public Observable<IMChatMessageEntity> resolveImage(IMChatContent image) {
                        // When the upload produced no image_content, content is sent with its
                        // original image data.
                        if (image != null && image.image_content != null) {
                            content.image_content = image.image_content;
                            // The local path is copied onto the new image_content, so the
                            // serialized message carries both the remote url and the local path.
                            content.image_content.localUrl = localUrl;
                        }
                        String message = JsonParser.toJson(content);
                        // Empty serialized content or missing userJson ends the chain here without
                        // emitting, even though the upload already finished.
                        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(userJson)) {
                            return Observable.empty();
                        }
                        return sendChatMessage(chatMessage, message, type, chatType, chatId, callback);
                    }
                });
    }

    /**
     * Maps an upload response into an IMChatContent carrying the remote image url and the pixel
     * size of the local file.
     */
    private Observable<IMChatContent> uploadImage(String localUrl) {
        final ImageRequest request = new ImageRequest(localUrl);
        return ChatUploader.getInstance().uploadImage(request)
                .map(new Func1<UploadResponse, IMChatContent>() {
                    @Override
                    public IMChatContent call(UploadResponse uploadResponse) {
                        return buildImageContent(uploadResponse);
                    }

                    public IMChatContent buildImageContent(UploadResponse response) {
                        IMChatContent content = new IMChatContent();
                        IMChatMessageImageContent imageContent = new IMChatMessageImageContent();
                        // The size is read from the local file at request.path: index 0 is the
                        // width and index 1 the height.
                        int[] size = ImageSizeUtils.getImageSize(request.path);
                        imageContent.width = size[0];
                        imageContent.height = size[1];
                        // A null response returns content whose image_content is unset, so
                        // resolveImage keeps the original image data. The measured size and the
                        // empty url are discarded in that case.
                        if (response == null) {
                            imageContent.url = "";
                            return content;
                        } else {
                            imageContent.url = ChatUploader.getInstance().extractUrl(response);
                        }
                        content.image_content = imageContent;
                        return content;
                    }
                });
    }

    @Override
    public Observable<List<IChatMessage>> loadMessagesByType(int type, rx.functions.Action1<List<IChatMessage>> listener) {
        final int chatType = mapChatType(type);
        // The type argument also serves as the conversation id: it selects the chat type, goes to
        // ChatDataManager, and is cast to long for the network call. The trailing flag tells
        // ChatDataManager whether the chat type is 100.
        return ChatDataManager.getInstance().loadMessagesByType(type, new Func1<List<IChatMessage>, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(List<IChatMessage> message) {
                return requestMessages(message);
            }

            // The locally loaded list is not read. The network result alone decides what this step
            // returns.
            public Observable<List<IMChatMessageEntity>> requestMessages(List<IChatMessage> message) {
                return IMChatNetManager.loadMessages((long) type, chatType)
                        .map(new Func1<HttpResponse<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                            @Override
                            public List<IMChatMessageEntity> call(HttpResponse<IMChatMessageResult> response) {
                                return parseMessages(response);
                            }

                            public List<IMChatMessageEntity> parseMessages(HttpResponse<IMChatMessageResult> response) {
                                List<IMChatMessageEntity> list = new ArrayList<IMChatMessageEntity>();
                                if (response.isSuccess && response.getData() != null) {
                                    if (response.getData().msgs != null && response.getData().msgs.size() > 0) {
                                        for (IMChatMessageAidEntity messageEntity : response.getData().msgs) {
                                            list.add(new IMChatMessageEntity(messageEntity));
                                        }
                                        // After sorting, the first entity sets the paging cursor
                                        // and the last sets versionId. For example, if
                                        // MessageSorter puts msgid 10 first, nextMsgId becomes 10.
                                        Collections.sort(list, new MessageSorter());
                                        IMChatMessageEntity entity = list.get(0);
                                        nextMsgId = entity.getMsgid();
                                        // Indexing by msgs.size() matches the list size because
                                        // each server message was converted one to one above.
                                        IMChatMessageEntity lastEntity = list.get(response.getData().msgs.size() - 1);
                                        versionId = lastEntity.getVersion_id();
                                    }
                                    // After any successful response versionId is at least 1, even
                                    // with no messages; a failed response leaves it unchanged.
                                    if (versionId == 0) {
                                        versionId = 1;
                                    }
                                }
                                return list;
                            }
                        });
            }
        }, listener, chatType == 100);

    }

    @Override
    public Observable<List<IChatMessage>> loadHistoryMessages(final int type, long chatId,
                                                              rx.functions.Action1<List<IChatMessage>> listener,
                                                              final Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>> filter) {
        // The history request carries the message type and the bound user JSON, while chatId is
        // used only for the network call.
        final int chatType = mapChatType(type);
        final ChatListRequest request = new ChatListRequest();
        request.msgType = type;
        request.user = this.userJson;

        return ChatDataManager.getInstance().loadHistoryMessages(request, new Func1<List<IChatMessage>,
                Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(List<IChatMessage> chatMessages) {
                return requestHistory(chatMessages);
            }

            public Observable<List<IMChatMessageEntity>> requestHistory(List<IChatMessage> message) {
                return IMChatNetManager.loadHistoryMessages(type, chatId, chatType)
                        .map(new Func1<HttpResponse<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                            @Override
                            public List<IMChatMessageEntity> call(HttpResponse<IMChatMessageResult> response) {
                                return parseHistory(response);
                            }

                            public List<IMChatMessageEntity> parseHistory(HttpResponse<IMChatMessageResult> response) {
                                List<IMChatMessageEntity> list = new ArrayList<IMChatMessageEntity>();
                                IMChatMessageResult data = response.getData();
                                // A failed response or missing data returns an empty list without
                                // calling filter.
                                if (!response.isSuccess || data == null) {
                                    return list;
                                }
                                if (data.msgs != null && !data.msgs.isEmpty()) {
                                    for (IMChatMessageAidEntity messageEntity : response.getData().msgs) {
                                        list.add(new IMChatMessageEntity(messageEntity));
                                    }
                                    Collections.sort(list, new MessageSorter());
                                    // History loads update only versionId, from the last sorted
                                    // entity; nextMsgId is left as it was.
                                    IMChatMessageEntity lastEntity = list.get(data.msgs.size() - 1);
                                    versionId = lastEntity.getVersion_id();
                                }
                                // The caller's filter decides the final list on each successful
                                // response, so it must not be null.
                                return filter.call(list);
                            }
                        });
            }
        }, listener);
    }

    @Override
    public void bindUser(UserModel user) {
        // A null user clears the stored model but keeps the previous userJson and userId, so
        // sending still works afterwards.
        this.user = user;
        if (user == null) {
            return;
        }
        // The serialized form is what send, resend and history requests put in their user field.
        userJson = JsonParser.toJson(this.user);
        userId = this.user.id;
    }

    @Override
    public void followUser(UserModel user) {
        // The partner ChatUser combines the logged-in account's uid with the given user's nick,
        // portrait and frames. A null user leaves chatUser unchanged.
        if (user != null) {
            chatUser = new ChatUser(String.valueOf(UserManager.getInstance().getUid()), user.nick,
                    user.getPortrait(), user.head_frame_url, user.head_frame_dy_url, true);
        }
    }

    /**
     * Chooses the ChatUser to display for a message. chatUser is used when the message was sent by
     * this side; otherwise one is built from the bound user. The result is null when no user JSON
     * exists or when the bound user is missing.
     */
    public ChatUser resolveSender(IChatMessage chatMessage) {
        if (userJson == null) {
            return null;
        }
        if (!chatMessage.getIs_sender()) {
            if (user == null) {
                return null;
            }
            return new ChatUser(String.valueOf(user.id), user.nick, user.getPortrait(), user.head_frame_url, user.head_frame_dy_url, true);
        }
        return chatUser;
    }

    @Override
    public UiMessageEntity toUiMessage(IChatMessage chatMessage, long sessionId) {
        UiMessageEntity entity = null;
        if (chatMessage == null) {
            return null;
        }
        // A null local id is written back as 0 on the message itself before the UI id is read
        // below.
        if (chatMessage.getId() == null) {
            chatMessage.setId(0L);
        }
        ChatUser sender = resolveSender(chatMessage);
        if (sender == null) {
            return null;
        }

        final int type = chatMessage.getType();
        // content is null when parsing fails. The cases that read nested fields guard on it, while
        // types 4 and 7 use only the raw content string.
        final IMChatContent content = IMChatMessageEntity.getContentBean(chatMessage);
        final long id = chatMessage.getId() != null ? chatMessage.getId().longValue() : -1;

        switch (type) {
            case 1:
            case 8:
                // Types 1 and 8 use the parsed text when available and fall back to the raw stored
                // string. When content parses, getText_content must be non-null.
                final String textContent = content != null ? content.getText_content().content : chatMessage.getContent();
                final String tips;
                if (content != null) {
                    tips = content.tips;
                } else {
                    tips = "";
                }
                final List<String> highlight = content != null ?
                        content.highlight : Collections.<String>emptyList();

                // The variant with tips and highlight is used only when tips is non-empty, but
                // type 8 sent by this side always uses the plain variant. A type 8 message from
                // the partner with tips shows them; the same message from this side does not.
                if (TextUtils.isEmpty(tips) || (type == 8 && chatMessage.getIs_sender())) {
                    entity = new UiMessageEntity(id,
                            String.valueOf(chatMessage.getMsgid()),
                            sessionId,
                            sender,
                            textContent,
                            toDate(chatMessage.getCreate_time()),
                            chatMessage.getStatus(),
                            chatMessage.getMsg_error());
                } else {
                    entity = new UiMessageEntity(id,
                            String.valueOf(chatMessage.getMsgid()),
                            sessionId,
                            sender,
                            textContent,
                            tips,
                            highlight,
                            toDate(chatMessage.getCreate_time()),
                            chatMessage.getStatus(),
                            chatMessage.getMsg_error());
                }
                // Quick reply settings default to type 0 and not-last when no parsed text content
                // exists.
                int msgQuickReplyType = content != null && content.text_content != null ?
                        content.text_content.quick_reply_type : 0;
                boolean isQuickReplyEnd = content != null && content.text_content != null && content.text_content.is_quick_reply_last;
                entity.setMsgQuickReplyType(msgQuickReplyType);
                entity.setMsgQuickReplyEnd(isQuickReplyEnd);
                break;
            case 2:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());

                if (content != null) {
                    // The image data is reserialized from the parsed image_content rather than
                    // taken from the raw string.
                    entity.setImage(new UiMessageEntity.Image(JsonParser.toJson(content.getImage_content())));
                }
                break;
            case 3:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                // Type 3 passes the raw content plus the parsed tips as the card detail, or an
                // empty detail when parsing failed.
                String detail = content != null ? content.tips : "";
                entity.setUiBusinessCard(new UiMessageEntity.BusinessCard(chatMessage.getContent(), detail));
                break;
            case 4:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                // Voice keeps the raw content and the has-read flag, which updateMessageStatus
                // sets to 1.
                entity.setVoice(new UiMessageEntity.Voice(chatMessage.getContent(), chatMessage.getHas_read()));
                break;
            case 6:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());

                if (content != null) {
                    // The gift is attached only when content parses, yet the raw string is what
                    // the UI entity receives.
                    entity.setGift(new UiMessageEntity.Gift(chatMessage.getContent()));
                }
                break;
            case 99:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());

                if (content != null) {
                    // Gift remind shows the parsed nested content text; getGiftRemind_content must
                    // be non-null when content parses.
                    entity.setUiGiftRemind(new UiMessageEntity.GiftRemind(content.getGiftRemind_content().content));
                }
                break;
            case 10:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                if (content != null) {
                    // As with gifts, the link entity is built from the raw string but only when
                    // parsing succeeded.
                    entity.setUiLink(new UiMessageEntity.UiWithLink(chatMessage.getContent()));
                }
                break;
            case 14:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                if (content != null) {
                    // The tip takes both its text and its highlight list from the parsed tip text
                    // content.
                    entity.setUiTip(new UiMessageEntity.UiTip(content.getTipTextContent().content, content.getTipTextContent().highlight));
                }
                break;
            case 13:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                if (content != null) {
                    // The intimate entity is built from the raw string, but only when the content
                    // parsed.
                    entity.setIntimate(new UiMessageEntity.IntimateContent(chatMessage.getContent()));
                }
                break;
            case 12:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                if (content != null) {
                    // The buttons come from the parsed content: its text plus the button list.
                    entity.setUiButtons(new UiMessageEntity.ButtonsContent(content.getButtons_content().content, content.getButtons_content().buttons));
                }
                break;
            case 7:
                entity = new UiMessageEntity(id,
                        String.valueOf(chatMessage.getMsgid()),
                        sessionId,
                        sender,
                        null,
                        toDate(chatMessage.getCreate_time()),
                        chatMessage.getStatus(),
                        chatMessage.getMsg_error());
                // The card is always attached from the raw string, with no parse check.
                entity.setUiCard(new UiMessageEntity.Card(chatMessage.getContent()));
            default:
                break;
        }
        return entity;
    }

    private Date toDate(long createTime) {
        // Scale shorter timestamps (e.g. seconds) up to 13 digits, i.e. milliseconds
        int num = 13 - String.valueOf(createTime).length();
        // For example, 1600000000 has 10 digits, so num is 3 and the value becomes 1600000000000.
        // A value with 13 or more digits passes unchanged.
        if (num > 0) {
            createTime = (long) (createTime * Math.pow(10, num));
        }
        String formatter = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(formatter, Locale.getDefault());
        // Formatting and then parsing at second precision drops the milliseconds, so the returned
        // Date is truncated to whole seconds. It is null if parsing fails.
        String date = sdf.format(createTime);
        Date returnDate = null;
        try {
            returnDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnDate;
    }

    @Override
    public int getMessageCount() {
        // Returns the bound user's id, which is 0 before bindUser.
        return userId;
    }

    @Override
    public long getCurrentUserId() {
        // Returns versionId, which stays 0 until a load sets it.
        return versionId;
    }

    @Override
    public Observable<HttpResponse<BaseModel>> requestChatRecord(int pageType, int pageNum) {
        // Passes the page type and number straight to the network layer without touching local
        // state.
        return IMChatNetManager.requestChatRecord(pageType, pageNum);
    }

    @Override
    public Observable<HttpResponse<BaseModel>> requestBlockUser(final long seqId, final String msgId, final boolean isFireReport) {
        // Deletes the stored message first and only then optionally reports it. msgId must parse
        // as a long, or the map step fails with NumberFormatException before anything is deleted.
        return Observable.just(msgId).map(new Func1<String, Object>() {
            @Override
            public Object call(String msgId) {
                return createMessage(msgId);
            }

            public Object createMessage(String msgId) {
                ChatMessage message = new ChatMessage();
                message.setMsgid(Long.parseLong(msgId));
                message.setSeq_id(seqId);
                ChatDataManager.getInstance().deleteMessage(message);
                return message;
            }
        }).concatMap(new Func1<Object, Observable<HttpResponse<BaseModel>>>() {
            @Override
            public Observable<HttpResponse<BaseModel>> call(Object o) {
                return blockRequest(o);
            }

            public Observable<HttpResponse<BaseModel>> blockRequest(Object o) {
                // Without isFireReport the chain completes empty after the local delete. With it,
                // the report is sent with 0 for both the chat type and the report type.
                return isFireReport ? IMChatNetManager.reportMessage(Long.parseLong(msgId), 0L, 0L) : Observable.empty();
            }
        });
    }

    @Override
    public Observable<HttpResponse<BaseModel>> requestReportUser(final long seqId, final String msgId, final boolean isFireReport, final String chatType, final String reportTypeId) {
        // Follows the same delete-then-report sequence as requestBlockUser. Here the report
        // carries chatType and reportTypeId parsed as longs, so a non-numeric value fails the
        // chain after the local delete has already happened.
        return Observable.just(msgId).map(new Func1<String, Object>() {
            @Override
            public Object call(String msgId) {
                return createMessage(msgId);
            }

            public Object createMessage(String msgId) {
                ChatMessage message = new ChatMessage();
                message.setMsgid(Long.parseLong(msgId));
                message.setSeq_id(seqId);
                ChatDataManager.getInstance().deleteMessage(message);
                return message;
            }
        }).concatMap(new Func1<Object, Observable<HttpResponse<BaseModel>>>() {
            @Override
            public Observable<HttpResponse<BaseModel>> call(Object o) {
                return reportRequest(o);
            }

            public Observable<HttpResponse<BaseModel>> reportRequest(Object o) {
                return isFireReport ? IMChatNetManager.reportMessage(Long.parseLong(msgId), Long.parseLong(chatType), Long.parseLong(reportTypeId)) : Observable.empty();
            }
        });
    }

    @Override
    public void updateMessageStatus(int chatType, String msgId, long chatId) {
        // An empty msgId is ignored. A non-numeric one throws NumberFormatException at once from
        // parseLong, before anything is subscribed.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        // The query, update and subscription start right away. Errors go only to
        // DefaultSubscriber, and nothing is returned to the caller.
        ChatDataManager.getInstance()
                .queryMessage(chatType, Long.parseLong(msgId), chatId)
                .flatMap(new Func1<ChatMessage, Observable>() {
                    @Override
                    public Observable call(ChatMessage msg) {
                        return markRead(msg);
                    }

                    public Observable markRead(ChatMessage msg) {
                        // Setting has_read to 1 is what the voice UI later reads through
                        // getHas_read.
                        msg.setHas_read(1);
                        List<IChatMessage> list = new ArrayList<IChatMessage>();
                        list.add(msg);
                        return ChatDataManager.getInstance().updateMessages(userId, list);
                    }
                })
                .subscribe(new DefaultSubscriber("voiceReading error"));
    }

    @Override
    public void deleteMessages(List<IChatMessage> messages) {
        // An empty list returns before any ChatDataManager call.
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        // The messages are written back through updateMessages under the bound userId, fire and
        // forget, with errors handled by DefaultSubscriber.
        ChatDataManager.getInstance()
                .updateMessages(userId, messages)
                .subscribe(new DefaultSubscriber("updateMessage error"));
    }

    @Override
    public void unfollowUser(UserModel user) {
        // user must be non-null. It is stored under its id as JSON from JsonParser.
        ChatDataManager.getInstance().saveUser(user.id, JsonParser.toJson(user));
    }

    // User id 1 uses chat type 100, every other user 0
    private int mapChatType(int uid) {
        int chatType = 0;
        if (uid == 1) {
            chatType = 100;
        }
        return chatType;
    }
}
