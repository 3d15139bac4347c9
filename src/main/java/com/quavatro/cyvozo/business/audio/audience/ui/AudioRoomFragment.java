/*
 * Runs the audio room screen. After enterRoom, a club room joins its link session, and the room's
 * views are then built in seven queued steps, one per idle callback of the message queue. Only the
 * fifth step turns uiReady on, and until then onClick ignores clicks and canFinishRoom refuses.
 * Gift sends, continue-gift ends, emoji and link-seat callbacks arrive through the implemented
 * interfaces and go to the gift-wall delegate, the two commercial lanes or the link-users view.
 * EventBus handlers open the bottom panel, lock dialogs, playlist and sound console, and
 * releaseRoom and onDestroy take down what setup created.
 */
package com.quavatro.cyvozo.business.audio.audience.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.common.ui.dialog.IkBottomSheetDialog;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.cyvozo.gift.core.ContinueGiftMessage;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.fullscreen.FullScreenIntimateContainer;
import com.cyvozo.gift.giftwall.delegate.GiftWallController;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.cyvozo.gift.giftwall.track.GiftWallTypeHelper;
import com.cyvozo.gift.commercial.CommercialParam;
import com.cyvozo.gift.spine.SpineContainer;
import com.cyvozo.gift.spine.SpineGiftContainer;
import com.quavatro.cyvozo.EmojiManager;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.adapter.BannerAdapter;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AudioRoomWithBottomView;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AudioSoundConsoleView;
import com.quavatro.cyvozo.business.audio.audience.ui.view.ClubSendGiftSelectView;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomLinkUsersListener;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomLinkUsersView;
import com.quavatro.cyvozo.business.audio.campaign.CampaignPanelView;
import com.quavatro.cyvozo.business.audio.campaign.network.CampaignItem;
import com.quavatro.cyvozo.business.audio.campaign.network.CampaignRepository;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.audio.club.ClubGiftHelper;
import com.quavatro.cyvozo.business.audio.club.ClubLinkListener;
import com.quavatro.cyvozo.business.audio.club.ClubLinkManager;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.event.ClubStatusEvent;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.club.music.ClubMusicController;
import com.quavatro.cyvozo.business.audio.event.AudioLinkEvent;
import com.quavatro.cyvozo.business.audio.event.AudioRoomLockEvent;
import com.quavatro.cyvozo.business.audio.event.AudioRoomPwdEvent;
import com.quavatro.cyvozo.business.audio.event.AudioRoomSettingEvent;
import com.quavatro.cyvozo.business.audio.event.FavoriteEvent;
import com.quavatro.cyvozo.business.audio.event.LockRoomRequestEvent;
import com.quavatro.cyvozo.business.audio.favorite.FavoriteModelImpl;
import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteGetState;
import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteSetState;
import com.quavatro.cyvozo.business.audio.lock.LockRoomModel;
import com.quavatro.cyvozo.business.audio.lock.pojo.GetRoomPsw;
import com.quavatro.cyvozo.business.audio.lock.ui.InputRoomPasswordDialog;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.playlist.event.SoundConsoleOpenEvent;
import com.quavatro.cyvozo.business.audio.playlist.event.PlaylistSwitchEvent;
import com.quavatro.cyvozo.business.audio.playlist.event.PlaylistUpdateEvent;
import com.quavatro.cyvozo.business.audio.playlist.manager.PlaylistManager;
import com.quavatro.cyvozo.business.audio.playlist.play.PlaylistPlayEvent;
import com.quavatro.cyvozo.business.audio.playlist.ui.AudioRoomPlaylistDialog;
import com.quavatro.cyvozo.business.audio.share.ShareTracker;
import com.quavatro.cyvozo.business.audio.union.listener.UnionContainerListener;
import com.quavatro.cyvozo.business.audio.util.AudioStatUtil;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.business.game.bubble.presenter.GameBubblePresenter;
import com.quavatro.cyvozo.business.game.bubble.callback.BubbleContainerProvider;
import com.quavatro.cyvozo.business.game.bubble.ui.GameBubbleContainer;
import com.quavatro.cyvozo.business.main.home.model.HomeFeedLabelRepository;
import com.quavatro.cyvozo.business.room.RoomState;
import com.quavatro.cyvozo.business.room.SlipUpGuideManager;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.event.RoomPopEvent;
import com.quavatro.cyvozo.business.room.utils.RadioMixerMapper;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.NotFromRoomState;
import com.quavatro.cyvozo.business.room.ui.event.RoomExitEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomGiftEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomSlideEvent;
import com.quavatro.cyvozo.business.room.ui.view.MxSlideContainerView;
import com.quavatro.cyvozo.business.room.ui.view.RoomMxPopView;
import com.quavatro.cyvozo.business.room.ui.view.RoomNoticeView;
import com.quavatro.cyvozo.business.room.ui.view.RoomUsersView;
import com.quavatro.cyvozo.business.superadmin.contract.SuperAdminContract;
import com.quavatro.cyvozo.business.superadmin.manager.SuperAdminManager;
import com.quavatro.cyvozo.business.user.account.event.UpdateTop3Rank;
import com.quavatro.cyvozo.business.user.account.ui.view.UserGiftContributorThreeView;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.campaign.BannerLayout;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.event.EmojiMsgEvent;
import com.quavatro.cyvozo.game.bubble.BubbleDialog;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.chatter.ChatterDpUtil;
import com.quavatro.cyvozo.mechanism.chatter.ChatterWidthUtil;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.helper.StatHelper;
import com.quavatro.cyvozo.mechanism.log.LiveEventTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.switchinfo.SwitchNetManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBubbleClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAdvClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAdvShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMusic;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMeetKIntroduceClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioMixerChange;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.render.EmojiEntity;
import com.quavatro.cyvozo.room.msg.manager.ChatMsgManager;
import com.quavatro.cyvozo.room.msg.manager.listener.ChatMsgListener;
import com.quavatro.cyvozo.room.msg.ui.event.RoomMessageUiEvent;
import com.quavatro.cyvozo.room.notice.dialog.RoomNoticeDialog;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.wall.EmojiWallControl;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance serves as gift-wall controller, link-seat listener, bubble container provider,
 * super-admin listener, chat-message listener and club gift host. Every manager it creates is
 * handed this same object, so their callbacks all land on the fields below. Most of those fields
 * stay null until the matching loader step or club setup has run, which is why nearly every
 * callback checks for null first.
 */
@SuppressWarnings({"deprecation"})
public class AudioRoomFragment extends AudioRoomBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, GiftWallController, AudioRoomLinkUsersListener, ClubLinkListener, BubbleContainerProvider, SuperAdminContract.SuperAdminListener, ChatMsgListener, ClubGiftHelper.GiftHost {
    // Horizontally scrolled container that holds the chat panel. Its scrollX at finger-up,
    // compared with downScrollX from finger-down, decides whether the panel ends open. It is found
    // in initViews. While it is null, root touches go straight to the gesture detector without
    // that decision.
    private View scrollView;
    private GestureDetector gestureDetector;
    // Exists only in club rooms and is created in initAudioClub. It supplies the receiver params
    // for sendGift and endContinueGift and the receiver selector used as the gift wall header.
    // releaseRoom and onDestroy release it and null it.
    private ClubGiftHelper clubGiftHelper;
    private SuperAdminManager superAdminManager;
    // Link-seat manager for club rooms, with this fragment as its listener. Seat clicks, the link
    // button, sound effects and view-ready notices all go through it and are skipped while it is
    // null. initAudioClub creates a new one on each call.
    private ClubLinkManager clubLinkManager;
    // Created together with the emoji wall the first time a club room is set up. Stopped and
    // nulled by releaseRoom and onDestroy, after which the emoji entry and the back-key check skip
    // it.
    private EmojiManager emojiManager;
    private EmojiWallControl emojiWall;
    private AudioRoomWithBottomView shareEditView;
    private UserGiftContributorThreeView giftContributorView;
    // Set once from the root view's height after the first layout pass, or from the screen height
    // if the root view is missing at that moment.
    public int rootHeight;
    private ChatMsgManager chatMsgManager;
    private View muteTipView;
    private TextView superAdminView;
    private ObjectAnimator slipUpAnimator;
    private RoomNoticeDialog noticeDialog;
    private FullScreenIntimateContainer mIntimateContainer;
    private View unionEnterView;
    // Set from the union status request. It is -1 after a failed request, and it is passed to the
    // union page when the entry is clicked.
    private int unionId;
    // Last readiness reported by onBubblePanelReady. setLoading shows the bubble entry again only
    // while this is true.
    private boolean bubblePanelReady;
    // Screen width in pixels, recorded at the first layout pass. The back-swipe threshold is 0.6
    // of it: for example, 1080 gives 648 px.
    public int screenWidth;
    public SpineContainer mSpineContainer;
    View mBubbleEntryView;
    BubbleView mBubblePresenter;
    // scrollView's scrollX, recorded by GestureHandler.onDown on each finger-down and read by the
    // root touch listener on finger-up.
    private int downScrollX = 0;
    // Start of the stay that onRoomRefresh reports. onViewCreated and resetStayTimer set it.
    private long enterTime = 0L;
    // Makes onRoomRefresh report at most once per stay. It is cleared wherever enterTime is reset.
    private boolean stayReported = false;
    // Whether the chat panel counts as open. Every writer in this class sets
    // AudioRoomActivity.sFloatingActive to the same value at the same time.
    public boolean slideOpened = false;
    private boolean spineEnabled = false;
    // Taken from the is_after_create argument. It causes one AudioRoomSettingEvent on the next
    // resume if the user is the creator, and is then cleared.
    private boolean afterCreate = false;
    // Created on the first playlist request and kept. onDestroy unregisters its listeners and
    // releases the playlist manager only when this dialog exists.
    private AudioRoomPlaylistDialog playlistDialog = null;
    // Set by slipGuide and consumed by showSlipUpGuide. If the UI is not ready yet,
    // registerKeyboardListener shows the guide once it is.
    private boolean pendingSlipGuide = false;
    // Created on the first RoomPopEvent. While it is showing, canFinishRoom returns false. Once it
    // exists at all, registerKeyboardListener no longer shows a pending slip guide.
    RoomMxPopView mxPopView = null;
    private CampaignPanelView.OpenGiftWallListener campaignPanelListener = new CampaignPanelView.OpenGiftWallListener() {
    };
    // Time of the last gift send that checkSendFrequency accepted. Rejected sends leave it
    // unchanged.
    private long lastSendGiftTime = 0L;
    // Records rootHeight and screenWidth after the first layout pass, then unregisters itself when
    // rootView exists, so later layout passes do not update the two fields.
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The screen size is read first because its height is the fallback when rootView is
            // null.
            Point size = DensityUtils.getScreenSize(AudioRoomFragment.this.activity);
            if (AudioRoomFragment.this.rootView != null) {
                AudioRoomFragment.this.rootHeight = AudioRoomFragment.this.rootView.getHeight();
            } else {
                AudioRoomFragment.this.rootHeight = size.y;
            }
            AudioRoomFragment.this.screenWidth = size.x;
            if (AudioRoomFragment.this.rootView != null) {
                // Removal is skipped when rootView is null, so in that case the listener stays
                // registered and runs again on the next layout.
                AudioRoomFragment.this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };
    // Set false by prepareUiLoaders and true by registerKeyboardListener in the fifth loader step.
    // While it is false, onClick drops clicks and canFinishRoom returns false.
    private AtomicBoolean uiReady = new AtomicBoolean(false);
    // FIFO of UI build steps. prepareUiLoaders clears and refills it, and runNextUiLoader takes
    // one step per idle callback.
    private Queue<Runnable> uiLoaders = new LinkedList<>();
    // Fetches the room banner items. onDestroy cancels it.
    private CampaignRepository campaignLoader = new CampaignRepository();
    private BannerAdapter bannerAdapter = null;
    private BannerLayout bannerLayout = null;
    // At most one campaign panel is held here. Each opener dismisses and nulls the previous one
    // before creating the next.
    private IkBottomSheetDialog campaignDialog = null;
    private RecyclerView.OnScrollListener bannerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // A show is tracked once per settled scroll, not per frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                AudioRoomFragment.this.trackBannerShow();
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
        }
    };
    // Receives the fetched banner list and passes it to onCampaignBannersLoaded. The constructor
    // assigns it.
    private CampaignRepository.ItemsUpdateListener campaignLoadListener;

    public AudioRoomFragment() {
        this.campaignLoadListener = list -> onCampaignBannersLoaded(list);
    }

    // Arguments are not read here. applyArguments applies them afterwards and returns the same
    // instance.
    public static AudioRoomFragment newInstance() {
        return new AudioRoomFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved fragment state stored under this key is removed before super.onCreate, so
        // nested fragments saved by an earlier instance are not restored.
        if(savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Chat rows in this room use a width ratio of 0.66. It is set on every creation, before
        // any view exists.
        ChatterWidthUtil.setWidthRatio(0.66F);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the stay measurement that onRoomRefresh reports.
        this.enterTime = System.currentTimeMillis();
        this.stayReported = false;
    }

    // Restarts the stay measurement in the same way as onViewCreated, so onRoomRefresh can report
    // once more, timed from now.
    public void resetStayTimer() {
        this.enterTime = System.currentTimeMillis();
        this.stayReported = false;
    }

    // Reads CAN_SCROLL, live_info and is_after_create. A null bundle leaves liveModel and
    // afterCreate unchanged. The audio engine is initialised only when the resulting model says
    // this user is the creator. isPlayerRoomChat is set on every call.
    public AudioRoomFragment applyArguments(Bundle arguments) {
        if(arguments != null) {
            // Without the key the value is false, so the chat panel starts closed.
            this.onChatVisibilityChanged(arguments.getBoolean("CAN_SCROLL", false));
            LiveParcelableParam param = (LiveParcelableParam)arguments.getParcelable("live_info");
            if(param != null) {
                this.liveModel = param.toLiveModel();
            }

            // Missing means false, so no settings event is posted on resume.
            this.afterCreate = arguments.getBoolean("is_after_create", false);
        }
        if(liveModel != null && liveModel.isCreator()) {
            AudioEngineManager.getInstance().init();
        }

        RoomManager.ins().isPlayerRoomChat = true;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The detector receives every root touch. Its onDown closes the chat input and records
        // downScrollX, which the finger-up branch below relies on.
        this.gestureDetector = new GestureDetector(this.getActivity(), new AudioRoomFragment.GestureHandler());
        // Decides on finger-up (ACTION_UP) whether the horizontally scrolled chat panel ends open
        // or closed. Every event still goes to the gesture detector afterwards. The flag, the
        // activity's static sFloatingActive and the RoomSlideEvent are kept in step.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(AudioRoomFragment.this.scrollView == null) {
                    return AudioRoomFragment.this.gestureDetector.onTouchEvent(event);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A back swipe is possible only if the panel was scrolled more than 60% of the
                    // screen width at finger-down. Example: screenWidth 1080 and downScrollX -700
                    // give 700 > 648, so canBack is true.
                    boolean canBack = (double)Math.abs(AudioRoomFragment.this.downScrollX) > (double)AudioRoomFragment.this.screenWidth * 0.6D;
                    if(canBack) {
                        // With canBack, moving at least 200 px back from the down position closes
                        // the panel, and any smaller move keeps it open. Example: down -700 and
                        // now -450 give 700 - 450 = 250 ≥ 200, so the panel closes.
                        if(Math.abs(AudioRoomFragment.this.downScrollX) - Math.abs(AudioRoomFragment.this.scrollView.getScrollX()) >= 200) {
                            AudioRoomFragment.this.slideOpened = false;
                            AudioRoomActivity.sFloatingActive = false;
                            EventBus.getDefault().post(new RoomSlideEvent(false));
                        } else {
                            AudioRoomFragment.this.slideOpened = true;
                            AudioRoomActivity.sFloatingActive = true;
                            EventBus.getDefault().post(new RoomSlideEvent(true));
                        }
                    } else if(Math.abs(AudioRoomFragment.this.scrollView.getScrollX()) < 350) {
                        AudioRoomFragment.this.slideOpened = false;
                        AudioRoomActivity.sFloatingActive = false;
                    } else {
                        AudioRoomFragment.this.slideOpened = true;
                        AudioRoomActivity.sFloatingActive = true;
                        EventBus.getDefault().post(new RoomSlideEvent(true));
                    }
                }

                return AudioRoomFragment.this.gestureDetector.onTouchEvent(event);
            }
        });
        // rootView was inflated by the superclass call above; this method only adds the touch
        // handling.
        return this.rootView;
    }

    // loadCommercial and the chatter enabling run before the null check, using the liveModel field
    // already stored. The new model replaces the field only after that check. Chat is enabled only
    // when live_type is "public". The room is then entered with the model's source, or the unknown
    // registry entry when the model has no fromEntity.
    public void updateLiveModel(LiveModel liveModel, boolean isChatMode) {
        super.loadCommercial(liveModel);
        if(this.isNewUi) {
            if(this.slideContainerView != null) {
                this.slideContainerView.setChatterEnabled(TextUtils.equals(this.liveModel.live_type, "public"));
            }
        } else if(this.chatterView != null) {
            this.chatterView.setChatterEnabled(TextUtils.equals(this.liveModel.live_type, "public"));
        }

        if(liveModel == null) {
            return;
        }

        this.liveModel = liveModel;
        RoomManager.ins().isPlayerRoomChat = true;
        this.enterRoom(this.liveModel, (liveModel.fromEntity == null ? FromRegistry.INSTANCE.getUnknown() : liveModel.fromEntity).getSource(), 0);
        if(isChatMode) {
            this.showChatPanel();
        }
        // Dropping the notice dialog makes showNoticeDialog build a new one for the new model.
        if(this.noticeDialog != null) {
            this.noticeDialog = null;
        }

    }

    // The minimum gap between sends is RoomManager.giftFreq seconds. Example: giftFreq 2 and a
    // send 1500 ms after the last one give 1500 < 2000, so a toast appears, false is returned and
    // the timestamp stays. An accepted type 2 send also refreshes the gift wall.
    private boolean checkSendFrequency(int type) {
        long now = System.currentTimeMillis();
        if(now - this.lastSendGiftTime < (long)(1000 * RoomManager.ins().giftFreq)) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_sendgifttoofast));
            return false;
        } else {
            this.lastSendGiftTime = now;
            if(type == 2) {
                this.refreshGiftWall();
            }

            return true;
        }
    }

    @Override
    public void refresh() {
        // INVISIBLE keeps the banner's layout space. setLoading brings it back only when it has
        // items.
        if(this.bannerLayout != null) {
            this.bannerLayout.setVisibility(View.INVISIBLE);
        }

        if(this.mBubbleEntryView != null) {
            this.mBubbleEntryView.setVisibility(View.INVISIBLE);
        }

    }

    // The error string becomes the campaign panel's content and replaces any open campaign dialog.
    // The tracking event with live and show ids is sent even when no dialog could be created, and
    // it needs liveModel to be set.
    @Override
    public void showError(String error) {
        if(this.campaignDialog != null) {
            this.campaignDialog.dismiss();
            this.campaignDialog = null;
        }

        this.campaignDialog = CampaignPanelView.createDialog(this.getActivity(), error, this.campaignPanelListener);
        if (this.campaignDialog != null) {
            this.campaignDialog.show();
        }

        TrackMeetKIntroduceClick click = new TrackMeetKIntroduceClick();
        click.live_id = "" + this.liveModel.id;
        click.show_id = "" + this.liveModel.show_id;
        Trackers.getInstance().sendTrackData(click);
    }

    // A loading state resets the oper bar, and a finished one detaches it. In both cases the link
    // button is shown, the chat container matching isNewUi is shown and the other is hidden, the
    // club helper is refreshed, and banner and bubble entry reappear only when they have something
    // to show.
    @Override
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            this.operView.onOperReset();
        } else {
            this.operView.onOperDetached();
        }

        this.userLinkBtn.setVisibility(View.VISIBLE);
        if(this.isNewUi) {
            if(this.slideContainerView != null) {
                this.slideContainerView.setVisibility(View.VISIBLE);
            }

            if(this.chatterView != null) {
                this.chatterView.setVisibility(View.GONE);
            }
        } else {
            if(this.chatterView != null) {
                this.chatterView.setVisibility(View.VISIBLE);
            }

            if(this.slideContainerView != null) {
                this.slideContainerView.setVisibility(View.GONE);
            }
        }

        if(this.clubGiftHelper != null) {
            this.clubGiftHelper.refresh();
        }

        if(this.bannerLayout != null && this.bannerAdapter != null && this.bannerAdapter.getItemCount() > 0) {
            this.bannerLayout.setVisibility(View.VISIBLE);
        }

        if(this.mBubbleEntryView != null && this.bubblePanelReady) {
            this.mBubbleEntryView.setVisibility(View.VISIBLE);
        }

    }

    // Checks run in this order: send frequency, receivers, bag stock, self-send. Bag gifts with
    // from_type 1 or 3 need stock for receivers × number. Example: 3 receivers and number 2 need
    // 6, so a count of 5 is refused with a toast. The business id is 1700, or 1702 for sub type
    // audiopal.
    @Override
    public void sendGift(GiftSendInfo giftSendInfo) {
        // A rejected frequency check simply sends nothing; checkSendFrequency has already shown
        // the toast.
        if(!this.checkSendFrequency(giftSendInfo.sendType)) {
        } else {
            if(this.liveModel.isAudioClub() && this.clubGiftHelper != null) {
                giftSendInfo.clubSendGiftParams = this.clubGiftHelper.getSendGiftParams();
            }
            // This check applies in every room type. Only club rooms fill the params above, so any
            // send without a receiver list stops here with a toast.
            if(giftSendInfo.clubSendGiftParams == null || CollectionUtils.isEmpty(giftSendInfo.clubSendGiftParams.rcv_info)) {
                ToastDispatcher.show("请选择送礼的用户！");
                return;
            }
            if(giftSendInfo.bagGift != null && giftSendInfo.bagGift.from_type == 1 && giftSendInfo.bagGift.count < giftSendInfo.clubSendGiftParams.rcv_info.size() * giftSendInfo.number) {
                ToastDispatcher.show(this.getResources().getString(R.string.package_not_enough));
                return;
            }
            if(giftSendInfo.bagGift != null && giftSendInfo.bagGift.from_type == 3 && giftSendInfo.bagGift.count < giftSendInfo.clubSendGiftParams.rcv_info.size() * giftSendInfo.number) {
                ToastDispatcher.show("座驾礼物数量不够,不能赠送");
                return;
            }
            // A link receiver equal to the current uid is refused before anything is sent.
            if (giftSendInfo.linkParam != null && giftSendInfo.linkParam.rcv == UserManager.ins().getUid()) {
                ToastDispatcher.show("不能给自己送礼！");
                return;
            }
            giftSendInfo.buzId = 1700;
            if (!StringUtils.isEmpty(liveModel.sub_live_type)
                    && liveModel.sub_live_type.equals("audiopal")) {
                giftSendInfo.buzId = 1702;
            }
            // A link_dis_slt of 0 or more replaces link_num. A value of -1 or lower leaves
            // link_num as it was.
            if (giftSendInfo.linkParam != null && giftSendInfo.linkParam.link_dis_slt > -1) {
                giftSendInfo.linkParam.link_num = giftSendInfo.linkParam.link_dis_slt;
            }

            // The delegate learns the chosen bag gift before the request goes out.
            if(this.giftWallDelegate != null) {
                this.giftWallDelegate.onGiftChanged(giftSendInfo.bagGift);
            }

            AppLogger.error("送礼：" + JsonParser.toJson(giftSendInfo));
            RoomManager.ins().sendGift(giftSendInfo);
        }
    }

    // A null message is dropped. Otherwise it is queued on each commercial lane that exists, with
    // the same type.
    @Override
    public void onGiftReceived(String type, ContinueGiftMessage msg) {
        if(msg == null) {
            return;
        }

        if(this.sideCommercial != null) {
            this.sideCommercial.getQueueManager().add(type, msg);
        }

        if(this.fullScreenCommercial != null) {
            this.fullScreenCommercial.getQueueManager().add(type, msg);
        }

    }

    // The emoji is shown through a post to handler instead of directly, so the link-users view is
    // updated on the handler's thread. Without a handler the emoji is dropped.
    @Override
    public void onEmojiReceived(EmojiEntity entity) {
        if(entity == null) {
            return;
        }

        if(this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    AudioRoomFragment.this.showEmojiOnUi(entity);
                }
            });
        }

    }

    private void showEmojiOnUi(final EmojiEntity entity) {
        if(this.linkUsersView != null) {
            this.linkUsersView.showEmoji(entity);
        }

    }

    // EventBus entry into the same path as onEmojiReceived. A null entity is dropped here first.
    public void onEventMainThread(EmojiMsgEvent event) {
        if(event.entity == null) {
            return;
        }

        AppLogger.info("EmojiMsgEvent:show Emoji");
        this.onEmojiReceived(event.entity);
    }

    // The charge source tag is "mlive" for multi-live rooms and "live" otherwise, including when
    // liveModel is null.
    @Override
    public void onCharge() {
        if(this.liveModel != null && this.liveModel.isMultiLive()) {
            ServiceCenter.get(ChargeService.class).openCharge(this.activity, "mlive", "click_charge");
        } else {
            ServiceCenter.get(ChargeService.class).openCharge(this.activity, "live", "click_charge");
        }
    }

    @Override
    public void onExchange() {
        // The gift wall is refreshed before leaving for the exchange page.
        this.refreshGiftWall();
        DMGT.gotoDiamondExchange(this.getContext());
    }

    @Override
    public void setGiftWallAnchor(View anchor) {
        if(this.giftWallDelegate != null) {
            this.giftWallDelegate.updateTopView(anchor);
        }

    }

    @Override
    public void hideGiftWall() {
        if (giftWallDelegate != null) {
            this.giftWallDelegate.setWallShown(true);
        }
    }

    @Override
    public void resetGiftPanel() {
        // Hiding and then opening the wall runs openGiftWall's forbid check and link-button hiding
        // again.
        this.hideGiftWall();
        this.openGiftWall();
    }

    @Override
    public void onPanelDismissed() {
        this.refreshGiftWall();
    }

    public void refreshGiftWallContent() {
        if(this.giftWallDelegate != null) {
            this.giftWallDelegate.refresh();
        }

    }

    public void stopClubLinking() {
        if(this.clubLinkManager != null) {
            this.clubLinkManager.stopLink();
        }

    }

    @Override
    public Activity getHostActivity() {
        return this.getActivity();
    }

    // Finishing is allowed only when none of these holds: pager mid-swipe, chat input open,
    // not-from-room state, gift wall visible, private chat open, link dialog open, emoji wall
    // visible, bottom panel visible, a bubble presenter with 0 time left, pop view showing, or UI
    // not yet ready. Any single one returns false.
    @Override
    public boolean canFinishRoom() {
        if(this.isAudienceMode()) {
            return false;
        }
        if(this.chatShown) {
            return false;
        }
        if (NotFromRoomState.getInstance().isNotFromRoom()) {
            return false;
        } else if(this.giftWallDelegate != null && this.giftWallDelegate.isWallVisible()) {
            return false;
        } else if(this.operView != null && this.operView.isPrivateChatShowing()) {
            return false;
        } else if(this.clubLinkManager != null && this.clubLinkManager.isDialogShowing()) {
            return false;
        } else if(this.emojiManager != null && this.emojiManager.isWallVisible()) {
            return false;
        } else if(this.shareEditView != null && this.shareEditView.getVisibility() == View.VISIBLE) {
            return false;
        } else if(this.mBubblePresenter != null && this.mBubblePresenter.getTimeLeft() == 0) {
            return false;
        } else if(this.mxPopView != null && this.mxPopView.isShowing()) {
            return false;
        } else if(!this.uiReady.get()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getLiveId() {
        // An empty string stands for "no room" when no model is bound.
        return this.liveModel == null?"":this.liveModel.id;
    }

    @Override
    public String getShowIdText() {
        return this.liveModel == null?"":"" + this.liveModel.show_id;
    }

    @Override
    public View getOperView() {
        return this.operView;
    }

    // Hidden for the room creator whatever visible says. superAdminView must already exist from
    // initSuperAdmin.
    @Override
    public void setSuperAdminVisible(boolean visible) {
        this.superAdminView.setVisibility(visible && this.liveModel.creator.id != UserManager.ins().getUid()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onPreStart runs before the superclass's onActivityCreated. onDestroy calls the matching
        // onPostStart.
        this.onPreStart();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending handler callbacks, such as posted emoji, are removed first so none reach the
        // views released below.
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.onPostStart();
        if(this.superAdminManager != null) {
            // Detaching the listener stops permission results from calling back into this fragment
            // after destruction.
            this.superAdminManager.setListener((SuperAdminContract.SuperAdminListener) null);
        }
        if(this.mSpineContainer != null) {
            this.mSpineContainer.destroy();
        }

        this.mSpineContainer = null;
        if(this.mIntimateContainer != null) {
            this.mIntimateContainer.clear();
        }

        this.mIntimateContainer = null;
        if(this.campaignLoader != null) {
            this.campaignLoader.cancel();
        }
        if(this.noticeView != null) {
            this.noticeView.release();
        }
        this.noticeView = null;
        if(this.usersView != null) {
            // The user list is emptied first. Room users are cleared only for non-public rooms, so
            // liveModel must still be set here.
            this.usersView.setData("");
            if(!TextUtils.equals(this.liveModel.live_type, "public")) {
                this.usersView.clearRoomUsers();
            }
        }
        this.usersView = null;
        if(this.clubGiftHelper != null) {
            this.clubGiftHelper.release();
        }
        this.clubGiftHelper = null;
        if(this.campaignDialog != null) {
            this.campaignDialog.dismiss();
            this.campaignDialog = null;
        }

        if(this.emojiManager != null) {
            this.emojiManager.stop();
        }

        this.emojiManager = null;
        // The playlist manager is released only if this fragment opened the playlist dialog.
        if(this.playlistDialog != null) {
            this.playlistDialog.unregisterListeners();
            PlaylistManager.getInstance().release();
        }

        this.playlistDialog = null;
        if(this.chatMsgManager != null) {
            this.chatMsgManager.release();
        }

        this.chatMsgManager = null;
        if(this.giftContributorView != null) {
            this.giftContributorView.onHide();
        }

        this.giftContributorView = null;
        if(this.mBubblePresenter != null) {
            this.mBubblePresenter.showReward(null);
        }

        this.mBubblePresenter = null;
        super.onDestroy();
    }

    @Override
    protected String getRoomType() {
        // Returns the live id, or "0" when no model is bound. The chatter and the music track use
        // it as the room id.
        return this.liveModel != null?this.liveModel.id:"0";
    }

    // After the base class enters, a club room gets linking and emoji set up. The scroll container
    // is padded by the status bar height so content starts below it, and the loader queue is
    // rebuilt. A null model stops right after the base call. scrollView must already exist from
    // initViews.
    @Override
    public void enterRoom(LiveModel liveModel, String fromId, int atUserID) {
        super.enterRoom(liveModel, fromId, atUserID);
        AppLogger.error("AudioRoomFragment-init-" + this);
        if(liveModel == null) {
            return;
        }

        this.initAudioClub();
        this.scrollView.setFitsSystemWindows(true);
        this.scrollView.setPadding(0, DisplayUtils.getStatusBarHeight((Context) this.getActivity()), 0, 0);
        this.prepareUiLoaders();
    }

    // Asks whether the room has a password. On success it stores isLock and posts an
    // AudioRoomPwdEvent with code 0, an empty message and "lock" or an empty string, and this
    // fragment's own handler then updates the users bar. A server error shows its message, and a
    // network failure is only logged.
    private void lockRoomPwdRequest(String liveId) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The untyped response is cast to HttpResponse so handleResponse can read the
                // typed result.
                handleResponse((HttpResponse) response);
            }

            public void handleResponse(HttpResponse<GetRoomPsw> response) {
                AppLogger.info("GetRoomPsw.onSuccess():" + response);
                if(response != null && response.getResultEntity() != null) {
                    GetRoomPsw rep = response.getResultEntity();
                    if(!rep.isSuccess()) {
                        ToastDispatcher.show(rep.error_msg);
                    } else {
                        AudioRoomFragment.this.liveModel.isLock = rep.hasPsw();
                        EventBus.getDefault().post(new AudioRoomPwdEvent(0, "", AudioRoomFragment.this.liveModel.isLock ? "lock" : ""));
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                AppLogger.info("GetRoomPsw.onFail():" + message);
            }
        };
        LockRoomModel.getRoomPsw(UserManager.ins().getUid(), liveId, callback).subscribe(new DefaultSubscriber("GetRoomPsw error."));
    }

    // A state of 1 means the room is a favorite, and any other value clears it. Unlike
    // setFavorite, success shows no toast and does not refresh the users bar.
    private void requestFavoriteState(String liveId) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResponse((HttpResponse) response);
            }

            public void handleResponse(HttpResponse<FavoriteGetState> response) {
                AppLogger.info("FavoriteGetState.onSuccess():" + response);
                if(response != null && response.getResultEntity() != null) {
                    FavoriteGetState rep = response.getResultEntity();
                    if(!rep.isSuccess()) {
                        ToastDispatcher.show(rep.error_msg);
                    } else {
                        AudioRoomFragment.this.liveModel.isFavorite =(rep.state == 1);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                AppLogger.info("FavoriteGetState.onFail():" + message);
            }
        };
        FavoriteModelImpl.getFavoriteState(UserManager.ins().getUid(), liveId, callback).subscribe(new DefaultSubscriber("FavoriteGetState error."));
    }

    // The first call inflates the stub. After that the stub is gone from the tree, so later calls
    // find the inflated container by its own id.
    @Override
    public GameBubbleContainer getContainer() {
        ViewStub bubbleView = this.rootView.findViewById(R.id.game_bubble_stub);
        return bubbleView == null?(GameBubbleContainer)this.rootView.findViewById(R.id.game_bubble):(GameBubbleContainer)bubbleView.inflate();
    }

    // The entry is clickable only while ready, and INVISIBLE keeps its place in the layout.
    // mBubbleEntryView must exist from initGameBubble before this is called.
    @Override
    public void onBubblePanelReady(final boolean isReady) {
        this.bubblePanelReady = isReady;
        AppLogger.info("BubblePanel is ready: %b", Boolean.valueOf(isReady));
        this.mBubbleEntryView.setVisibility(isReady ? View.VISIBLE : View.INVISIBLE);
        this.mBubbleEntryView.setOnClickListener(isReady ? this : null);
    }

    // Entry and panel are mutually exclusive. Room swiping is off while the panel shows. On
    // hide, swiping is checked again only when not linking.
    @Override
    public void onBubblePanelShowing(boolean isShowing) {
        AppLogger.info("BubblePanel is showing: %b", Boolean.valueOf(isShowing));
        this.mBubbleEntryView.setVisibility(isShowing ? View.INVISIBLE : View.VISIBLE);
        this.mBubbleEntryView.setOnClickListener(isShowing ? null : this);
        if(isShowing) {
            if(this.getActivity() instanceof AudioRoomActivity) {
                ((AudioRoomActivity)this.getActivity()).disableScroll();
            }
        } else if(!AudioClubManager.getInstance().isLinking() && this.getActivity() instanceof AudioRoomActivity) {
            ((AudioRoomActivity)this.getActivity()).checkScrollEnabled();
        }
    }

    // Does nothing outside a club room or without an activity. Each call logs into the long-lived
    // room and creates a new link manager. The gift helper and emoji manager are created only
    // once, and the emoji wall becomes visible with the first manager. The model is passed to the
    // emoji manager on every call.
    private void initAudioClub() {
        if(this.liveModel != null && this.getActivity() != null) {
            if(!this.liveModel.isAudioClub()) {
                return;
            }

            VideoManager.loginToLongTimeRoom(this.liveModel.id);
            this.clubLinkManager = ClubManager.getInstance().createLinkManager(this.getActivity(), this.liveModel);
            this.clubLinkManager.setListener(this);
            if(this.clubGiftHelper == null) {
                this.clubGiftHelper = new ClubGiftHelper(this.liveModel);
                this.clubGiftHelper.bindHost(this).setSelectView(new ClubSendGiftSelectView(this.activity));
            }

            AppLogger.debug("initSimpleLink: mClubManage.init ");
            if(this.emojiManager == null) {
                this.emojiWall.setVisibility(View.VISIBLE);
                this.emojiManager = new EmojiManager(this.emojiWall);
                AppLogger.error("emojixx", "initSimpleLink: new EmojiManager");
            }

            this.emojiManager.setLiveModel(this.liveModel);
        }

    }

    // Link callbacks that arrive before the first loader step has built the link-users view are
    // dropped. That step then pulls the current users and seats from the link manager to catch up.
    @Override
    public void onLinkInfoChanged(AudioLinkInfo info, int type) {
        if(this.linkUsersView != null) {
            this.linkUsersView.onLinkInfoChanged(info, type);
        }

    }

    @Override
    public void onLinkSeatsChanged(List<AudioLinkInfo> users, List<LinkSeatModel> seats) {
        if(this.linkUsersView != null) {
            this.linkUsersView.onLinkSeatsUpdated(users, seats);
        }

    }

    @Override
    public void onLoveValueChanged(List<MakeFriendAudiosLoveValue> values) {
        if(this.linkUsersView != null) {
            this.linkUsersView.onLoveValueUpdated(values);
        }

    }

    // Forwarded into the contributor view's own event method, so it updates in the same way as for
    // an EventBus delivery.
    @Override
    public void onTop3RankUpdated(UpdateTop3Rank data) {
        if(this.giftContributorView != null) {
            this.giftContributorView.onEventMainThread(data);
        }

    }

    // Opening the club enables the emoji and music entries. Room swiping is turned off only
    // when the activity is not mid page-scroll; in every other case swiping is checked again
    // instead.
    public void onEventMainThread(ClubStatusEvent event) {
        this.setOperViewEnabled(event.isOpen());
        if(this.getHostActivity() != null && this.getHostActivity() instanceof AudioRoomActivity) {
            if(event.isOpen() && !((AudioRoomActivity)this.getHostActivity()).pageScrolling) {
                ((AudioRoomActivity)this.getHostActivity()).disableScroll();
            } else {
                ((AudioRoomActivity)this.getHostActivity()).checkScrollEnabled();
            }

        }
    }

    // Disabling hides only the emoji entry. A music entry that is already shown stays.
    public void setOperViewEnabled(boolean enabled) {
        if(this.operView == null) {
            return;
        }

        if(enabled) {
            this.operView.showEmojiView();
            this.operView.showMusicView();
        } else {
            this.operView.hideEmojiView();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.scrollView = this.rootView.findViewById(R.id.scroll_view);
        if(this.rootView != null) {
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }

        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches return false, so the scroll container still receives and scrolls
                // with the same touch.
                if(event.getAction() == MotionEvent.ACTION_DOWN && AudioRoomFragment.this.chatShown) {
                    AudioRoomFragment.this.hideSoftKeyboard(AudioRoomFragment.this.activity, AudioRoomFragment.this.roomView.getWindowToken());
                    AudioRoomFragment.this.showOperMode();
                    AudioRoomFragment.this.chatView.hideInput();
                    AudioRoomFragment.this.chatShown = false;
                    return false;
                } else {
                    return false;
                }
            }
        });
        this.emojiWall = this.rootView.findViewById(R.id.emoji_wall);
        this.emojiWall.setVisibility(View.GONE);
        this.muteTipView = this.rootView.findViewById(R.id.ll_mute_tip);
        // The volume is scaled to 0–100 and truncated, and only 0 shows the tip. Example: 0.5
        // gives 50, so the tip is hidden, while 0.005 gives 0, so it shows.
        this.setMuteTipVisible((int)(ClubManager.getInstance().getVolume() * 100.0F));
        this.initStatistics();
    }

    @Override
    protected void showChatMode() {
        super.showChatMode();
        if(this.userLinkBtn != null) {
            this.userLinkBtn.setVisibility(View.GONE);
        }

    }

    // The link button comes back only when the bottom panel is GONE. A missing panel view keeps
    // the button as it is.
    @Override
    protected void showOperMode() {
        super.showOperMode();
        if(this.userLinkBtn != null && this.shareEditView != null && this.shareEditView.getVisibility() == View.GONE) {
            this.userLinkBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRoomClosed() {
        // With the floating view enabled, the base class's close handling is skipped entirely.
        if(!FloatingViewManager.getInstance().isFloatingEnabled()) {
            super.onRoomClosed();
        }
    }

    @Override
    public void onCloseRoom() {
        // Follow and not-from-room flags are reset before the club is released. Pending handler
        // work is dropped so none of it runs against the released club manager.
        RoomManager.ins().hasFollowedHost = false;
        NotFromRoomState.getInstance().setNotFromRoom(false);
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        ClubManager.getInstance().release();
        super.onCloseRoom();
    }

    // The listener is cleared after release, and the field is nulled even when no manager existed.
    public void releaseClubManager() {
        if(null != this.clubLinkManager) {
            this.clubLinkManager.release();
            this.clubLinkManager.setListener((AudioRoomLinkUsersListener)null);
        }
        this.clubLinkManager = null;
    }

    @Override
    public void releaseRoom() {
        // Undoes the room-specific state while the views stay: the side lane is marked not ready,
        // containers are cleared, users are cleared for non-public rooms, the gift helper and
        // emoji manager are released and nulled, and the Zego SDK is released. Unlike onDestroy,
        // the view fields keep their references.
        super.releaseRoom();
        this.noticeBlocked = false;
        NotFromRoomState.getInstance().setNotFromRoom(false);
        if(this.sideCommercial != null) {
            this.sideCommercial.onRoomReadyChanged(false);
        }
        if(this.mIntimateContainer != null) {
            this.mIntimateContainer.clear();
        }
        if(this.noticeView != null) {
            this.noticeView.release();
        }
        if(this.usersView != null && !TextUtils.equals(this.liveModel.live_type, "public")) {
            this.usersView.clearRoomUsers();
        }
        if(this.giftContributorView != null) {
            this.giftContributorView.onHide();
        }
        if(this.clubGiftHelper != null) {
            this.clubGiftHelper.release();
        }
        this.clubGiftHelper = null;
        if(this.emojiManager != null) {
            this.emojiManager.stop();
        }

        this.emojiManager = null;
        RoomManager.ins().hasFollowedHost = false;
        ZegoKeeper.releaseZegoSDK();
        AppLogger.info("zegoxx mVideoManager ZegoKeeper.releaseZegoSDK(); 2");
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before uiReady and fast double clicks are dropped. Every other click
        // first posts RoomMessageUiEvent, then dispatches by view id.
        AppLogger.info("AudioRoom - onClick()：" + this.uiReady.get());
        if(!this.uiReady.get()) {
        } else {
            AppLogger.info("AudioRoom - isFastDoubleClick()");
            if(!ClickUtils.isFastDoubleClick(v)) {
                AppLogger.info("AudioRoom - RoomMsgPopDismissEvent()");
                EventBus.getDefault().post(new RoomMessageUiEvent());
                switch(v.getId()) {
                    case R.id.audio_room_user_link_btn:

                        if(this.clubLinkManager != null) {
                            this.clubLinkManager.onLinkBtnClick();
                        }
                        break;
                    // The floating view is enabled only when AudioRoomActivity is the host, and
                    // the activity then finishes.
                    case R.id.btn_back:
                        if(this.getActivity() instanceof AudioRoomActivity) {
                            FloatingViewManager.getInstance().setFloatingEnabled(true);
                        }
                        if(this.getActivity() != null) {
                            this.getActivity().finish();
                        }
                        break;
                    case R.id.game_enter:
                        Context context = this.getContext();
                        if(context != null) {
                            BubbleDialog.Companion.show(context, this.liveModel.id, false);
                        }

                        this.trackBubbleClick();
                        break;
                    case R.id.img_audio_music:
                        this.showMusicPanel();
                        break;
                    case R.id.img_chat:
                        this.onRoomResume();
                        break;
                    case R.id.img_emoji_enter:
                        if(this.emojiManager != null) {
                            this.emojiManager.loadEmojiList();
                        }
                        break;
                    // Requests the opposite of the current favorite state. The model flips only
                    // when the server confirms.
                    case R.id.img_favorite:
                        if(this.liveModel != null) {
                            this.setFavorite(!this.liveModel.isFavorite, FavoriteEvent.From.MORE);
                        }
                        break;
                    case R.id.img_gift_dynamic:
                    case R.id.img_like:
                        this.onGiftDynamicClick();
                        break;
                    case R.id.img_more:
                        this.shareRoom();
                        break;
                    case R.id.room_chatter_view:
                    // A tap on the chat or room area only hides the keyboard. chatShown and the
                    // oper mode stay as they are.
                    case R.id.room_view: {
                        if (this.chatShown) {
                            hideSoftKeyboard(this.activity, roomView.getWindowToken());
                        }
                    }
                    break;
                    case R.id.super_admin_mgr_room:
                        if (getActivity() != null) {
                            DMGT.gotoRoomManager((Context) getActivity(), liveModel.id, (long) liveModel.show_id);
                        }
                        break;
                    case R.id.user_ann_enter:
                        this.showNoticeDialog();
                        break;
                    case R.id.user_room_union_enter:
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DMGT.gotoRoomUnion(getActivity(), unionId);
                        }
                        break;
                    default:
                }

            }
        }
    }

    // One dialog is kept per bound model. A dialog that is already showing is dismissed first,
    // then refreshed and shown again, so the notice is redrawn from the current data. A finishing
    // activity or a missing model shows nothing.
    private void showNoticeDialog() {
        Activity activity = this.getActivity();
        if(activity != null && !activity.isFinishing()) {
            if(this.liveModel == null) {
                return;
            }

            if(this.noticeDialog == null) {
                this.noticeDialog = new RoomNoticeDialog(activity, this.liveModel);
            }

            if(this.noticeDialog.isShowing()) {
                DialogShower.dismiss(this.noticeDialog);
            }

            this.noticeDialog.refresh();
            DialogShower.show(this.noticeDialog);
        }
    }

    private void trackBubbleClick() {
        if(this.liveModel == null) {
            return;
        }

        // Both ids are sent as strings, and show_id is converted through concatenation.
        TrackBubbleClick track = new TrackBubbleClick();
        track.live_id = this.liveModel.id;
        track.show_id = "" + this.liveModel.show_id;
        Trackers.getInstance().sendTrackData(track);
    }

    private void showMusicPanel() {
        // Opens the bottom panel in its mode 3 for the current model. The link button is left
        // unchanged here.
        if(this.shareEditView != null) {
            this.shareEditView.setVisibility(View.VISIBLE);
            this.shareEditView.showView(3, this.liveModel);
        }

    }

    // Gift wall content is refreshed first. Then, only in a club room with a creator, the receiver
    // selector is reset, prefilled with the creator and shown, and the gift box open is tracked.
    // Other rooms stop after the refresh.
    private void onGiftDynamicClick() {
        this.refreshGiftWallContent();
        if(this.liveModel != null && this.liveModel.creator != null) {
            if(this.clubGiftHelper != null) {
                this.clubGiftHelper.reset();
                ReqExtraParam param = this.clubGiftHelper.buildExtraParam(this.liveModel.creator);
                this.clubGiftHelper.showSelectView(param, true);
                this.trackGiftBox();
            }

        }
    }

    private void shareRoom() {
        if(this.liveModel == null) {
            return;
        }

        // The click is tracked with the "room_more" source before the share dialog opens with the
        // "pub" tag.
        ShareTracker.trackShareClick(this.liveModel.id, "room_more");
        DMGT.showRoomShareDialog(this.activity, this.liveModel, "pub", this.shareCount, false);
    }

    @Override
    public void onMessageAction(PublicMessage message, int action) {
        super.onMessageAction(message, action);
        // Actions 1 and 2 open the same flagged share dialog and differ only in the tracked click
        // source. Without a model, each shows a share error toast. Other actions are left to the
        // base class.
        if(action == 2) {
            if(this.liveModel != null) {
                DMGT.showRoomShareDialogWithFlag(this.activity, this.liveModel, "chat", this.shareCount, false, true);
                ShareTracker.trackShareClick(this.liveModel.id, "room_msg_share_hall_tips");
            } else {
                ToastDispatcher.show(ResourceUtils.getResources().getString(R.string.inke_share_error));
            }
        } else if(action == 1) {
            if(this.liveModel != null) {
                DMGT.showRoomShareDialogWithFlag(this.activity, this.liveModel, "chat", this.shareCount, false, true);
                ShareTracker.trackShareClick(this.liveModel.id, "room_msg_share_tips");
            } else {
                ToastDispatcher.show(ResourceUtils.getResources().getString(R.string.inke_share_error));
            }
        }

    }

    @Override
    protected void openGiftWall() {
        // When gifts are forbidden, only a toast appears. Otherwise the link button is hidden
        // while the wall is up.
        if(RoomManager.ins().isForbidGift) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_forbidgift));
        } else {
            this.userLinkBtn.setVisibility(View.GONE);
            super.openGiftWall();
        }
    }

    @Override
    public void onRoomResume() {
        // The forbid check comes before the pause check, so a user who is both forbidden and
        // paused sees the forbid toast.
        if(RoomManager.ins().isForbidChat) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_forbidchat));
        } else if(RoomManager.ins().isPauseChat) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_pausechat));
        } else {
            this.showChatMode();
            this.chatView.show();
            this.chatView.showKeyboard();
        }

    }

    @Override
    public void onRoomRefresh() {
        // Reports link speed once per stay, from enterTime to now. Nothing is sent without a
        // creator, and the flag then stays unset so a later call can still report.
        if(!this.stayReported && this.liveModel != null && this.liveModel.creator != null) {
            long now = System.currentTimeMillis();
            LiveEventTracker.sendLinkSpeed(this.liveModel.id, this.liveModel.creator.id, this.enterTime, now);
            this.stayReported = true;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under live_info, the same key applyArguments reads back.
        outState.putParcelable("live_info", new LiveParcelableParam(this.liveModel));
    }

    @Override
    public void bindLiveModel(LiveModel liveModel) {
        super.bindLiveModel(liveModel);
        // The slot is updated only while RoomManager reports being in the room.
        if(!RoomManager.ins().isInRoom) {
            return;
        }
        this.updateSlot(liveModel);
    }

    // Pauses the side lane, hides the chat container and clears uiReady and any leftover steps,
    // then queues seven steps in dependency order. The link-users view comes first, then
    // commercial lanes and title, then users and oper bars, then the chat, which measures between
    // the link-users view and the oper bar. Readiness, network requests and the bubble, admin,
    // banner and union entries follow.
    private void prepareUiLoaders() {
        if(this.sideCommercial != null) {
            this.sideCommercial.onPause();
        }

        if(this.isNewUi) {
            if(this.slideContainerView != null) {
                this.slideContainerView.setVisibility(View.INVISIBLE);
            }
        } else if(this.chatterView != null) {
            this.chatterView.setVisibility(View.INVISIBLE);
        }

        this.uiReady.set(false);
        this.uiLoaders.clear();
        AppLogger.info("AudioRoom - prepareUiLoader: size = " + this.uiLoaders.size() + " , ready = " + this.uiReady.get());
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p1");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                // Built first so that later steps, such as chat sizing, can read its position.
                // Current seats are pulled at once because earlier link callbacks had no view to
                // update.
                AudioRoomFragment.this.initLinkUsersView(AudioRoomFragment.this.liveModel);
                if(AudioRoomFragment.this.clubLinkManager != null) {
                    AudioRoomFragment.this.linkUsersView.onLinkSeatsUpdated(AudioRoomFragment.this.clubLinkManager.getLinkUsers(), AudioRoomFragment.this.clubLinkManager.getLinkSeats());
                }

            }
        });
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p2");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                // The side lane is placed above the oper bar, which step three creates later in
                // the same queue.
                AudioRoomFragment.this.initCommercialDelegate(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initFullScreenCommercial(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initSpineContainer(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initLiveTitleView();
                AudioRoomFragment.this.initIntimateContainer();
            }
        });
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p3");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                // The users bar comes before the oper bar because the contributor and title views
                // are positioned below users_container.
                AudioRoomFragment.this.initUsersView(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initUserGiftView(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initOperView(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initUserAnnView();
            }
        });
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p4");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                // initChatterView reads the oper bar's top and the link-users view's bottom, both
                // built in earlier steps.
                AudioRoomFragment.this.initChatterView();
                AudioRoomFragment.this.initShareEdit();
                AudioRoomFragment.this.initGiftWall(AudioRoomFragment.this.liveModel);
                AudioRoomFragment.this.initChatMsg();
            }
        });
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p5");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                // From this step on, clicks are accepted and canFinishRoom can return true.
                AudioRoomFragment.this.registerKeyboardListener();
            }
        });
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p6");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                // Network requests are started only after the views they update exist.
                AudioRoomFragment.this.requestFavoriteState(AudioRoomFragment.this.liveModel.id);
                AudioRoomFragment.this.lockRoomPwdRequest(AudioRoomFragment.this.liveModel.id);
                HomeFeedLabelRepository.refreshFeedLabels();
            }
        });
        this.uiLoaders.add(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("AudioRoom - p7");
                if(AudioRoomFragment.this.liveModel == null) {
                    return;
                }

                AudioRoomFragment.this.initGameBubble(AudioRoomFragment.this.liveModel.id);
                AudioRoomFragment.this.initSuperAdmin();
                AudioRoomFragment.this.initBanner();
                AudioRoomFragment.this.initUnionEnter();
                // The last step tells RoomState that the room UI has finished loading.
                RoomState.getInstance().markUiLoaded();
            }
        });
        AppLogger.info("AudioRoom - onLiveInfoGotten:" + this.uiLoaders.size());
        Looper.getMainLooper();
        // The room UI is built one step per idle pass of the main thread
        Looper.myQueue().addIdleHandler(() -> runNextUiLoader());
    }

    // Returns true while steps remain, which keeps the idle handler registered, and false once the
    // queue is empty so the message queue removes it. Example: seven steps take seven idle passes,
    // and the eighth pass returns false.
    private boolean runNextUiLoader() {
        AppLogger.info("AudioRoom - queueIdle:" + this.uiLoaders.size());
        if(!this.uiLoaders.isEmpty()) {
            Runnable task = this.uiLoaders.poll();
            if(task != null) {
                task.run();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void registerKeyboardListener() {
        AppLogger.info("AudioRoom - onViewReady()");
        super.registerKeyboardListener();
        if (this.clubLinkManager != null) {
            this.clubLinkManager.onViewReady();
        }
        this.uiReady.set(true);
        if(this.isNewUi) {
            if(this.slideContainerView != null) {
                this.slideContainerView.setVisibility(View.VISIBLE);
            }

            if(this.chatterView != null) {
                this.chatterView.setVisibility(View.GONE);
            }
        } else {
            if(this.chatterView != null) {
                this.chatterView.setVisibility(View.VISIBLE);
            }

            if(this.slideContainerView != null) {
                this.slideContainerView.setVisibility(View.GONE);
            }
        }

        if(this.pendingSlipGuide && this.mxPopView == null) {
            this.showSlipUpGuide();
        }

    }

    // Like the other view initialisers, this looks for the stub and inflates it on the first call.
    // Once inflated, the stub is no longer in the tree and the view is found by its own id, so a
    // later enterRoom can run the same method again.
    private void initUsersView(LiveModel liveModel) {
        ViewStub usersStub = this.rootView.findViewById(R.id.users_container_stub);
        if(usersStub == null) {
            this.usersView = this.rootView.findViewById(R.id.users_container);
        } else {
            this.usersView = (RoomUsersView)usersStub.inflate();
        }

        this.usersView.setRoomUsersModel(this.userCardHolder);
        this.usersView.setPrivateChatListener(this.chatView);
        this.usersView.setLiveModel(liveModel);
        this.usersView.setCreator(liveModel.creator);
        this.usersView.setData(liveModel.id);
        this.usersView.setMoreClick(this);
        this.usersView.setBackClick(this);
        this.usersView.setFavoriteClick(this);
    }

    private void initUserGiftView(LiveModel liveModel) {
        ViewStub userGift = this.rootView.findViewById(R.id.user_gift_enter_stub);
        if(userGift == null) {
            this.giftContributorView = this.rootView.findViewById(R.id.user_gift_enter);
        } else {
            this.giftContributorView = (UserGiftContributorThreeView)userGift.inflate();
            // Layout rules are applied only at first inflation: below the users bar and
            // aligned to the parent's right.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.giftContributorView.getLayoutParams();
            p.addRule(RelativeLayout.BELOW, R.id.users_container);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.giftContributorView.setLayoutParams(p);
        }

        // Binds the view to the model and starts it showing; releaseRoom and onDestroy call
        // onHide.
        this.giftContributorView.setUID(liveModel);
        this.giftContributorView.onShow();
    }

    private void initUserAnnView() {
        View userAnn = this.rootView.findViewById(R.id.user_ann_enter);
        // The announcement entry is always shown and opens the notice dialog through onClick.
        userAnn.setOnClickListener(this);
        userAnn.setVisibility(View.VISIBLE);
    }

    private void initUnionEnter() {
        // The entry starts hidden on every call, so a result from an earlier room cannot leave it
        // visible.
        this.unionEnterView = this.rootView.findViewById(R.id.user_room_union_enter);
        this.unionEnterView.setOnClickListener(this);
        this.setUnionEnterVisible(false);
        if(this.liveModel == null) {
            return;
        }

        // Results are observed on the Android main thread because they change a view. A status of
        // 0 or more shows the entry and becomes unionId. A negative status keeps it hidden. An
        // error hides it and sets unionId to -1.
        SwitchNetManager.getUnionStatus(this.liveModel.id).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onNext(Object value) {
                onUnionStatus((Integer) value);
            }

            @Override
            public void onError(Throwable e) {
                AudioRoomFragment.this.setUnionEnterVisible(false);
                AudioRoomFragment.this.unionId = -1;
            }

            public void onUnionStatus(Integer status) {
                AudioRoomFragment.this.setUnionEnterVisible(status.intValue() >= 0);
                AudioRoomFragment.this.unionId = status;
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void setUnionEnterVisible(boolean isVisible) {
        if(this.unionEnterView != null) {
            this.unionEnterView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }

    }

    // On first inflation the top margin grows by 64 dp. The height comes from the view's own
    // computed height. Seat, user and manage clicks close the keyboard when chat is open, then go
    // to the link manager when one exists.
    private void initLinkUsersView(LiveModel liveModel) {
        ViewStub stub = this.rootView.findViewById(R.id.link_users_view_stub);
        if(stub == null) {
            this.linkUsersView = this.rootView.findViewById(R.id.link_users_view);
        } else {
            this.linkUsersView = (AudioRoomLinkUsersView)stub.inflate();
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.linkUsersView.getLayoutParams();
            p.topMargin += ChatterDpUtil.dp2px(64.0F);
            this.linkUsersView.setLayoutParams(p);
        }

        this.linkUsersView.setLiveModel(liveModel);
        this.linkUsersView.getLayoutParams().height = this.linkUsersView.getViewHeight();
        this.linkUsersView.setUnionContainerListener(new UnionContainerListener() {
            @Override
            public void onSeatClick(AudioLinkInfo linkInfo, int position) {
                this.hideKeyboardIfChatShown();
                if(AudioRoomFragment.this.clubLinkManager != null) {
                    AudioRoomFragment.this.clubLinkManager.onSeatClick(linkInfo, position);
                }

            }

            @Override
            public void onUserClick(AudioLinkInfo linkInfo) {
                this.hideKeyboardIfChatShown();
                if(AudioRoomFragment.this.clubLinkManager != null) {
                    AudioRoomFragment.this.clubLinkManager.onUserClick(linkInfo);
                }

            }

            @Override
            public void onManageClick(int manageType) {
                this.hideKeyboardIfChatShown();
                if(AudioRoomFragment.this.clubLinkManager != null) {
                    AudioRoomFragment.this.clubLinkManager.onManageClick(manageType);
                }

            }

            private void hideKeyboardIfChatShown() {
                if(AudioRoomFragment.this.chatShown) {
                    AudioRoomFragment.this.hideSoftKeyboard(AudioRoomFragment.this.activity, AudioRoomFragment.this.roomView.getWindowToken());
                }

            }
        });
        if(this.clubLinkManager != null) {
            this.linkUsersView.onLinkSeatsUpdated(this.clubLinkManager.getLinkUsers(), this.clubLinkManager.getLinkSeats());
        }

    }

    // Only locates or inflates the title view; its content is not filled here.
    private void initLiveTitleView() {
        ViewStub stub = this.rootView.findViewById(R.id.ll_live_title_stub);
        if(stub == null) {
            this.noticeView = this.rootView.findViewById(R.id.ll_live_title);
        } else {
            // The title view is placed below the users bar only when first inflated.
            this.noticeView = (RoomNoticeView)stub.inflate();
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.noticeView.getLayoutParams();
            p.addRule(RelativeLayout.BELOW, R.id.users_container);
            this.noticeView.setLayoutParams(p);
        }

    }

    private void initGameBubble(String liveId) {
        this.mBubbleEntryView = this.rootView.findViewById(R.id.game_enter);
        // The entry view is found before the presenter is created, because the presenter receives
        // this fragment, whose bubble callbacks use that view. The presenter starts hidden.
        this.mBubblePresenter = new GameBubblePresenter(this, liveId);
        this.mBubblePresenter.hide();
    }

    private void initChatMsg() {
        // Created and started once. Later calls keep the running manager, and onDestroy releases
        // it.
        if(this.chatMsgManager == null) {
            this.chatMsgManager = new ChatMsgManager(this);
            this.chatMsgManager.start();
        }

    }

    private void initSuperAdmin() {
        // The view and manager are reused across calls. Each call reattaches the listener and
        // checks permission again, and setSuperAdminVisible applies the result.
        if(this.superAdminView == null) {
            this.superAdminView = this.rootView.findViewById(R.id.super_admin_mgr_room);
        }

        this.superAdminView.setOnClickListener(this);
        if(this.superAdminManager == null) {
            this.superAdminManager = new SuperAdminManager();
        }

        this.superAdminManager.setListener(this);
        this.superAdminManager.checkSuperAdminPermission();
    }

    private void initBanner() {
        // The banner view is found first, because the load callback shows or hides it.
        this.bannerLayout = this.rootView.findViewById(R.id.room_banner);
        this.startBannerLoad();
    }

    // The gift wall is a 2×4 grid per page. Its source tag differs between multi-live and audio
    // rooms. It starts disabled and is enabled only by enableGiftWall. In a club room the
    // receiver selector becomes its header.
    private void initGiftWall(LiveModel liveModel) {
        ViewStub giftWallView = this.rootView.findViewById(R.id.giftwall_delegate_stub);
        if(giftWallView == null) {
            this.giftWallDelegate = this.rootView.findViewById(R.id.giftwall_delegate);
        } else {
            this.giftWallDelegate = (GiftWallDelegate)giftWallView.inflate();
        }

        if(liveModel.isMultiLive()) {
            this.giftWallDelegate.applyBuilder((new GiftWallDelegate.Builder(this.getContext())).withItemWidth(2).withScreenWidth(4).withBottomOffset(R.drawable.indicator_giftwall_selector).withSpacing(R.color.business_giftwall_item_color).withRoomId("gift_wall_multi_room").withColumnCount(liveModel.creator.id).withSenderId(liveModel.id).withTopOffset(R.color.business_giftwall_color).withListener(this));
        } else {
            this.giftWallDelegate.applyBuilder((new GiftWallDelegate.Builder(this.getContext())).withItemWidth(2).withScreenWidth(4).withBottomOffset(R.drawable.indicator_giftwall_selector).withSpacing(R.color.business_giftwall_item_color).withRoomId("gift_wall_audio").withColumnCount(liveModel.creator.id).withSenderId(liveModel.id).withTopOffset(R.color.business_giftwall_color).withListener(this));
        }

        // The wall starts disabled until enableGiftWall is called, and it registers for events
        // only after the builder is applied.
        this.giftWallDelegate.setEnabled(false);
        this.giftWallDelegate.registerEventBus();
        if(this.clubGiftHelper != null) {
            this.giftWallDelegate.updateTopView(this.clubGiftHelper.getSelectView().getView());
        }

    }

    // Tapping the panel's background dismisses its current subview. Its callback hides the panel
    // and brings the link button back.
    private void initShareEdit() {
        ViewStub shareEditStub = this.rootView.findViewById(R.id.share_set_edit_stub);
        if(shareEditStub == null) {
            this.shareEditView = this.rootView.findViewById(R.id.share_set_edit);
        } else {
            this.shareEditView = (AudioRoomWithBottomView)shareEditStub.inflate();
        }

        this.shareEditView.setOnClickListener(view -> onShareEditClick(view));
        this.shareEditView.setCallBack(() -> hideShareEdit());
    }

    private void onShareEditClick(View view) {
        if(this.shareEditView != null) {
            this.shareEditView.dismissCurrentView();
        }

    }

    private void hideShareEdit() {
        if(this.shareEditView != null) {
            this.shareEditView.setVisibility(View.GONE);
        }

        if(this.userLinkBtn != null) {
            this.userLinkBtn.setVisibility(View.VISIBLE);
        }

    }

    // Only locates or inflates the container. releaseRoom and onDestroy clear it.
    private void initIntimateContainer() {
        ViewStub container = this.rootView.findViewById(R.id.full_screen_intimate_container_stub);
        if(container == null) {
            this.mIntimateContainer = this.rootView.findViewById(R.id.full_screen_intimate_container);
        } else {
            this.mIntimateContainer = (FullScreenIntimateContainer)container.inflate();
        }

    }

    private void initSpineContainer(LiveModel liveModel) {
        ViewStub spineView = this.rootView.findViewById(R.id.spine_container_stub);
        if(spineView == null) {
            this.mSpineContainer = this.rootView.findViewById(R.id.spine_container);
        } else {
            this.mSpineContainer = (SpineGiftContainer)spineView.inflate();
        }

        // The order is initialise, mode 1, resume, then the sender position. onResume, onPause and
        // onStop drive it afterwards.
        this.mSpineContainer.init();
        this.mSpineContainer.setMode(1);
        this.mSpineContainer.resume();
        this.setSpinePosition(liveModel);
    }

    // The emoji and music entries start enabled only while a club link is active. The link button
    // loses its background and is bound to the room and the current link state.
    private void initOperView(LiveModel liveModel) {
        ViewStub stub = this.rootView.findViewById(R.id.oper_container_stub);
        if(stub == null) {
            this.operView = this.rootView.findViewById(R.id.oper_container);
        } else {
            this.operView = (AudioRoomBaseOperView)stub.inflate();
        }

        this.operView.setData(liveModel);
        this.operView.setOnOperBtnClickListener(this);
        this.operView.showLikeView();
        this.setOperViewEnabled(AudioClubManager.getInstance().isLinking());
        this.userLinkBtn = this.operView.getAudioUserLinkBtn();
        this.userLinkBtn.setBackground(null);
        this.userLinkBtn.bindRoom(liveModel.id, AudioClubManager.getInstance().getLinkState());
        this.userLinkBtn.setOnClickListener(this);
    }

    // Sets up the side effect lane: gift animations that run beside the chat. It sits above the
    // oper bar and is marked room-ready. Its bottom margin is the chat height less 13.
    // Example: chat height 300 gives 287. releaseRoom flips room-ready back to false.
    private void initCommercialDelegate(LiveModel liveModel) {
        ViewStub view = this.rootView.findViewById(R.id.room_commercial_delegate_stub);
        if(view == null) {
            this.sideCommercial = this.rootView.findViewById(R.id.room_commercial_delegate);
        } else {
            this.sideCommercial = (CommercialDelegate)view.inflate();
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.sideCommercial.getLayoutParams();
            p.addRule(RelativeLayout.ABOVE, R.id.oper_container);
            this.sideCommercial.setLayoutParams(p);
        }

        CommercialParam param = new CommercialParam();
        param.setLiveId(liveModel.id);
        // A delegate returned by the factory is started, while the side lane view itself is
        // stopped and then marked room-ready.
        CommercialDelegate delegate = this.createContinueCommercialDelegate(param, liveModel);
        if(delegate != null) {
            delegate.onStart();
        }

        this.sideCommercial.onStop();
        this.sideCommercial.onRoomReadyChanged(true);
        this.sideCommercial.updateUsers(liveModel.creator, UserManager.ins().getUserModel());
        this.sideCommercial.setBottomMargin(this.getChatHeight() - 13);
    }

    // Unlike the side lane, the full-screen lane is neither marked room-ready nor given a bottom
    // margin.
    private void initFullScreenCommercial(LiveModel liveModel) {
        ViewStub view = this.rootView.findViewById(R.id.full_screen_commercial_delegate_stub);
        if(view == null) {
            this.fullScreenCommercial = this.rootView.findViewById(R.id.full_screen_commercial_delegate);
        } else {
            this.fullScreenCommercial = (CommercialDelegate)view.inflate();
        }

        CommercialParam param = new CommercialParam();
        param.setLiveId(liveModel.id);
        CommercialDelegate delegate = this.createCommercialDelegate(param, liveModel);
        if(delegate != null) {
            delegate.onStart();
        }

        this.fullScreenCommercial.onStop();
        this.fullScreenCommercial.updateUsers(liveModel.creator, UserManager.ins().getUserModel());
    }

    // Builds whichever chat container matches isNewUi. Both are bottom-anchored above the oper bar
    // The max height is then derived from the space between the link-users view
    // and the oper bar, so this must run after both exist.
    private void initChatterView() {
        if(!this.isNewUi) {
            ViewStub chatterViewStub = this.rootView.findViewById(R.id.room_chatter_view_stub);
            if(chatterViewStub == null) {
                this.chatterView = this.rootView.findViewById(R.id.room_chatter_view);
            } else {
                this.chatterView = (RoomChatterView)chatterViewStub.inflate();
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.chatterView.getLayoutParams();
                p.addRule(RelativeLayout.ABOVE, R.id.oper_container);
                this.chatterView.setLayoutParams(p);
            }

            this.chatterView.setOnClickListener(this);
            this.chatterView.setRoomChatterItemClickListener(this);
            this.chatterView.setInnerOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN && AudioRoomFragment.this.chatShown) {
                        AudioRoomFragment.this.hideSoftKeyboard(AudioRoomFragment.this.activity, AudioRoomFragment.this.roomView.getWindowToken());
                        AudioRoomFragment.this.showOperMode();
                        AudioRoomFragment.this.chatView.hideInput();
                        AudioRoomFragment.this.chatShown = false;
                        return false;
                    } else {
                        return false;
                    }
                }
            });
            this.chatterView.setLiveId(this.getRoomType());
            this.chatterView.setInnerFadingEdgeLength((int) AndroidUnit.DP.toPx(20.0F));
        } else {
            ViewStub chatterViewStub = this.rootView.findViewById(R.id.room_chatter_view_slide_stub);
            if(chatterViewStub == null) {
                this.slideContainerView = this.rootView.findViewById(R.id.mx_slide_container);
            } else {
                this.slideContainerView = (MxSlideContainerView)chatterViewStub.inflate();
                // The field is then re-read by id, so the inflated layout must carry the id
                // mx_slide_container.
                this.slideContainerView = this.rootView.findViewById(R.id.mx_slide_container);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.slideContainerView.getLayoutParams();
                // Pulled up 15 dp and kept 100 dp clear of the right edge.
                p.topMargin = -DensityUtils.dp2px(this.activity, 15.0F);
                p.rightMargin = DensityUtils.dp2px(this.activity, 100.0F);
                p.addRule(RelativeLayout.ABOVE, R.id.oper_container);
                this.slideContainerView.setLayoutParams(p);
            }

            this.slideContainerView.setOnClickListener(this);
            this.slideContainerView.setRoomChatterItemClickListener(this);
            this.slideContainerView.setInnerOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN && AudioRoomFragment.this.chatShown) {
                        AudioRoomFragment.this.hideSoftKeyboard(AudioRoomFragment.this.activity, AudioRoomFragment.this.roomView.getWindowToken());
                        AudioRoomFragment.this.showOperMode();
                        AudioRoomFragment.this.chatView.hideInput();
                        AudioRoomFragment.this.chatShown = false;
                        return false;
                    } else {
                        return false;
                    }
                }
            });
            // Page offsets go to onChatPageChanged, which controls room swiping.
            this.slideContainerView.setOnPageChangeCallback(offset -> onChatPageChanged(offset));
            this.slideContainerView.setLiveId(this.getRoomType());
        }

        if(this.linkUsersView != null && this.operView != null) {
            // Example: oper bar top 1500 and link-users bottom 900, with 25 dp being 75 px at
            // density 3, give 525. A negative result, meaning the two overlap, falls back to
            // getChatHeight().
            int maxHeight = this.operView.getTop() - this.linkUsersView.getBottom() - (int)AndroidUnit.DP.toPx(25.0F);
            AppLogger.debug("AudioRoom - initAudioRoomChatView():" + maxHeight);
            if(maxHeight < 0) {
                if(this.chatterView != null) {
                    this.chatterView.setMaxHeight(this.getChatHeight());
                }

                if(this.slideContainerView != null) {
                    this.slideContainerView.setMaxHeight(this.getChatHeight());
                }
            } else {
                if(this.chatterView != null) {
                    this.chatterView.setMaxHeight(maxHeight);
                }

                if(this.slideContainerView != null) {
                    this.slideContainerView.setMaxHeight(maxHeight);
                }
            }
        } else {
            if(this.chatterView != null) {
                this.chatterView.setMaxHeight(this.getChatHeight());
            }

            if(this.slideContainerView != null) {
                this.slideContainerView.setMaxHeight(this.getChatHeight());
            }
        }

    }

    // Any forward page offset closes the chat input first. A positive offset turns room swiping off.
    // Returning to offset 0 checks swiping again unless a link is active.
    private void onChatPageChanged(int offset) {
        if(this.chatShown && offset > 0) {
            this.hideSoftKeyboard(this.activity, this.roomView.getWindowToken());
            this.showOperMode();
            this.chatView.hideInput();
            this.chatShown = false;
        }

        if(offset > 0) {
            if(this.getActivity() instanceof AudioRoomActivity) {
                ((AudioRoomActivity)this.getActivity()).disableScroll();
            }
        } else if(!AudioClubManager.getInstance().isLinking() && this.getActivity() instanceof AudioRoomActivity) {
            ((AudioRoomActivity)this.getActivity()).checkScrollEnabled();
        }
    }

    // The request is remembered. If the UI is not ready yet, registerKeyboardListener shows the
    // guide later.
    public void slipGuide() {
        this.pendingSlipGuide = true;
        if(this.uiReady.get()) {
            this.showSlipUpGuide();
        }

    }

    public void showSlipUpGuide() {
        // Each request is consumed once, even when the manager declines to show the guide. The
        // icon bounces up 10 dp twice per 2 s cycle, and repeat count 2 makes three cycles, so 6 s
        // in all.
        if(this.pendingSlipGuide) {
            this.pendingSlipGuide = false;
            if(!SlipUpGuideManager.getInstance().shouldShow()) {
                return;
            }

            // The guide is marked as shown before it is added, so it counts even if the animation
            // is cancelled.
            SlipUpGuideManager.getInstance().markShown();
            final RelativeLayout guideLayout = (RelativeLayout)View.inflate(this.getContext(), R.layout.audio_slip_up, (ViewGroup)null);
            guideLayout.setVisibility(View.GONE);
            // The guide is a full-width band 100 dp tall, pinned to the bottom. It starts
            // GONE and becomes visible only when the animation starts.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this.getContext(), 100.0F));
            params.gravity = Gravity.BOTTOM;
            this.roomView.addView(guideLayout, params);
            View slipUpIcon = guideLayout.findViewById(R.id.slip_up);
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0.0F, -DensityUtils.dp2px(this.getContext(), 10.0F), 0.0F, -DensityUtils.dp2px(this.getContext(), 10.0F), 0.0F, 0.0F);
            this.slipUpAnimator = ObjectAnimator.ofPropertyValuesHolder(slipUpIcon, translationY);
            this.slipUpAnimator.setDuration(2000L);
            this.slipUpAnimator.setRepeatCount(2);
            this.slipUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if(guideLayout != null) {
                        guideLayout.setVisibility(View.VISIBLE);
                    }

                    // While the guide is visible, the oper bar is aligned to the parent bottom
                    // and lifted 100 dp, so it sits above the 100 dp guide band.
                    if(AudioRoomFragment.this.operView != null) {
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)AudioRoomFragment.this.operView.getLayoutParams();
                        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        p.bottomMargin = DensityUtils.dp2px(AudioRoomFragment.this.operView.getContext(), 100.0F);
                        AudioRoomFragment.this.operView.setLayoutParams(p);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    try {
                        // Listeners are removed before cleanup. The oper bar's margin is reset,
                        // which would drop it 100 dp at once, so it starts from translationY -100
                        // dp and slides down to 0 over 100 ms.
                        if(AudioRoomFragment.this.slipUpAnimator != null) {
                            AudioRoomFragment.this.slipUpAnimator.removeAllListeners();
                        }

                        if(AudioRoomFragment.this.roomView != null && guideLayout != null) {
                            AudioRoomFragment.this.roomView.removeView(guideLayout);
                        }

                        if(AudioRoomFragment.this.operView != null) {
                            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)AudioRoomFragment.this.operView.getLayoutParams();
                            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            p.bottomMargin = DensityUtils.dp2px(AudioRoomFragment.this.operView.getContext(), 0.0F);
                            AudioRoomFragment.this.operView.setLayoutParams(p);
                            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -DensityUtils.dp2px(AudioRoomFragment.this.operView.getContext(), 100.0F), 0.0F);
                            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(AudioRoomFragment.this.operView, translationY);
                            anim.setDuration(100L);
                            anim.start();
                        }
                    } catch (Exception e) {
                        // Any cleanup failure is only logged, so a failure does not escape the
                        // animation callback.
                        AppLogger.error(e.getMessage());
                    }

                }
            });
            this.slipUpAnimator.start();
        }

    }

    // Only a running animation is cancelled. Cancelling calls the end callback first, so its
    // cleanup runs before the listeners are removed.
    public void cancelSlipUpGuide() {
        if(this.slipUpAnimator != null && this.slipUpAnimator.isRunning()) {
            this.slipUpAnimator.cancel();
            this.slipUpAnimator.removeAllListeners();
        }

    }

    // Counterpart of initGiftWall, which leaves the wall disabled.
    public void enableGiftWall() {
        if(this.giftWallDelegate != null) {
            this.giftWallDelegate.setEnabled(true);
        }

    }

    // Opens the panel without a gesture, with the same three updates as an opening finger-up, then
    // scrolls left by the full screen width.
    public void showChatPanel() {
        this.slideOpened = true;
        AudioRoomActivity.sFloatingActive = true;
        EventBus.getDefault().post(new RoomSlideEvent(true));
        this.scrollView.scrollTo(-DensityUtils.getScreenWidth(this.getActivity()), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.mSpineContainer != null) {
            this.mSpineContainer.resume();
        }

        // On the first resume after the creator made the room, the settings panel is opened once.
        this.sendAudioCreateEvent();
        if(this.usersView != null) {
            this.usersView.onUsersChanged();
        }

        if(this.slideContainerView != null) {
            this.slideContainerView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // slideContainerView is stopped at pause, while the spine container is paused here and
        // stopped only at onStop.
        if(this.chatView != null) {
            this.chatView.onPause();
        }

        if(this.mSpineContainer != null) {
            this.mSpineContainer.pause();
        }

        if(this.slideContainerView != null) {
            this.slideContainerView.onStop();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if(this.mSpineContainer != null) {
            this.mSpineContainer.stop();
        }

    }

    public void setSpineEnabled(boolean enabled) {
        this.spineEnabled = enabled;
        if(this.mSpineContainer != null) {
            this.mSpineContainer.setEnabled(enabled);
        }

    }

    // Mirrors sendGift's club receivers and audiopal business id, so the end request matches the
    // sends.
    @Override
    public void endContinueGift(ReqContinueGiftEndParam reqContinueGiftEndParam) {
        if(this.liveModel.isAudioClub() && this.clubGiftHelper != null) {
            reqContinueGiftEndParam.clubSendGiftParams = this.clubGiftHelper.getSendGiftParams();
        }

        if(!StringUtils.isEmpty(this.liveModel.sub_live_type) && this.liveModel.sub_live_type.equals("audiopal")) {
            reqContinueGiftEndParam.buz_id = 1702;
        }

        RoomManager.ins().continueGiftEnd(reqContinueGiftEndParam);
    }

    private void trackGiftBox() {
        // The entry code always uses the "gift_wall_audio" tag, and obj_uid is empty when there is
        // no creator.
        TrackGiftBox track = new TrackGiftBox();
        track.obj_id = this.liveModel.id;
        track.obj_uid = this.liveModel.creator == null ? "" : String.valueOf(this.liveModel.creator.id);
        track.enter = GiftWallTypeHelper.toEnterCode("gift_wall_audio");
        Trackers.getInstance().sendTrackData(track);
    }

    public void setSpinePosition(LiveModel model) {
        if(this.mSpineContainer != null && model != null) {
            // Multi-live rooms with the new UI put the sender view at 36, all other rooms at 118.
            int position = model.isMultiWithNewUi()? 36 : 118;
            this.mSpineContainer.setSpineSenderViewPosition(position);
        }

    }

    public void releaseSpine() {
        if(this.mSpineContainer != null) {
            this.mSpineContainer.reset();
        }

    }

    private void sendAudioCreateEvent() {
        // The flag is cleared after the first post, so only one settings event follows a creation.
        if(this.afterCreate && this.liveModel != null && this.liveModel.isCreator()) {
            EventBus.getDefault().post(new AudioRoomSettingEvent(this.liveModel));
            this.afterCreate = false;
        }

    }

    public void onEventMainThread(RoomExitEvent event) {
        // The exit event goes through the same close path as closing the room directly.
        this.onCloseRoom();
        AppLogger.info("FloatingView", "退出房间");
        AppLogger.info("FloatingView", "FloatingView is no show！");
    }

    public void onEventMainThread(AudioLinkEvent event) {
        // This handler and the next two open the bottom panel in different modes with the event's
        // model and hide the link button. hideShareEdit brings the button back.
        if(this.shareEditView != null) {
            this.shareEditView.setVisibility(View.VISIBLE);
            this.shareEditView.showView(1, event.liveModel);
            if(this.userLinkBtn != null) {
                this.userLinkBtn.setVisibility(View.GONE);
            }
        }

    }

    public void onEventMainThread(AudioRoomSettingEvent event) {
        if(this.shareEditView != null) {
            this.shareEditView.setVisibility(View.VISIBLE);
            this.shareEditView.showView(2, event.liveModel);
            if(this.userLinkBtn != null) {
                this.userLinkBtn.setVisibility(View.GONE);
            }
        }

    }

    public void onEventMainThread(AudioRoomLockEvent event) {
        AppLogger.info("onEventMainThread():LockRoomEvent = " + event.liveModel);
        if(this.shareEditView != null) {
            this.shareEditView.setVisibility(View.VISIBLE);
            this.shareEditView.showView(4, event.liveModel);
            if(this.userLinkBtn != null) {
                this.userLinkBtn.setVisibility(View.GONE);
            }
        }

    }

    // The message is shown even on failure. On success only a lock or unlock changes isLock, yet
    // the users bar is refreshed for any successful event.
    public void onEventMainThread(AudioRoomPwdEvent event) {
        if(event == null) {
            return;
        }

        if(!TextUtils.isEmpty(event.message)) {
            ToastDispatcher.show(event.message);
        }

        if(!event.isSuccess()) {
            return;
        }

        if(event.isLock()) {
            this.liveModel.isLock = true;
        } else if(event.isUnlock()) {
            this.liveModel.isLock = false;
        }

        if(this.usersView != null) {
            this.usersView.setLiveModel(this.liveModel);
        }
    }

    public void onEventMainThread(LockRoomRequestEvent event) {
        // The bottom panel is closed first. LOCK and CHANGE show a password dialog, and UNLOCK
        // shows a confirm dialog that sends an empty password. Uid and live id are captured when
        // the dialog opens, not when it is confirmed.
        AppLogger.info("onEventMainThread():LockRoomRequestEvent = " + event.type);
        if(this.shareEditView != null) {
            this.shareEditView.dismissCurrentView();
        }

        Activity activity = this.getActivity();
        if(activity != null && !activity.isFinishing()) {
            final int userId = UserManager.ins().getUid();
            final String liveId = this.liveModel.id;
            if(event.type == LockRoomRequestEvent.Type.LOCK) {
                final InputRoomPasswordDialog lockRoomDialog = new InputRoomPasswordDialog(activity);
                lockRoomDialog.setTitle(this.getResources().getString(R.string.room_lock_title));
                lockRoomDialog.setConfirmText(this.getResources().getString(R.string.room_lock_confirm));
                lockRoomDialog.setListener(() -> lockRoom(lockRoomDialog, userId, liveId));
                lockRoomDialog.show();
            } else if(event.type == LockRoomRequestEvent.Type.CHANGE) {
                final InputRoomPasswordDialog changePasswordDialog = new InputRoomPasswordDialog(activity);
                changePasswordDialog.setTitle(this.getResources().getString(R.string.room_clock_title));
                changePasswordDialog.setConfirmText(this.getResources().getString(R.string.room_clock_confirm));
                changePasswordDialog.setListener(() -> changeRoomPassword(changePasswordDialog, userId, liveId));
                changePasswordDialog.show();
            } else if(event.type == LockRoomRequestEvent.Type.UNLOCK) {
                DialogHelper.showAlert(activity, "", this.getResources().getString(R.string.room_ulock_text), this.getResources().getString(R.string.global_cancel), this.getResources().getString(R.string.confirm), this.getResources().getColor(R.color.color_FF666666), this.getResources().getColor(R.color.color_04c7b7), new InkeAlertDialog.AlertDialogListener() {
                    @Override
                    public void onCancel(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeAlertDialog dialog) {
                        AppLogger.info("lockAudioRoom():pwd = null");
                        RoomGiftApi.lockRoom(userId, liveId, "");
                        dialog.dismiss();
                    }
                });
            }

        }

    }

    // An empty password sends nothing but still closes the dialog. The log line masks the
    // password.
    private static void lockRoom(InputRoomPasswordDialog lockRoomDialog, int userId, String liveId) {
        String pwd = lockRoomDialog.getPassword();
        AppLogger.info("lockAudioRoom():pwd = ******");
        if(!TextUtils.isEmpty(pwd)) {
            RoomGiftApi.lockRoom(userId, liveId, pwd);
        }
        lockRoomDialog.dismiss();
    }

    // Sends the same lock request as lockRoom, with the new password.
    private static void changeRoomPassword(InputRoomPasswordDialog lockRoomDialog, int userId, String liveId) {
        String pwd = lockRoomDialog.getPassword();
        AppLogger.info("lockAudioRoom():pwd = ******");
        if(!TextUtils.isEmpty(pwd)) {
            RoomGiftApi.lockRoom(userId, liveId, pwd);
        }

        lockRoomDialog.dismiss();
    }

    public void onEventMainThread(FavoriteEvent event) {
        if(this.liveModel == null) {
            return;
        }

        this.setFavorite(event.isFavorite, event.from);
    }

    // The model changes only when the server confirms, with a toast for either outcome and a users
    // bar refresh. Tracking is started at once on a background pool and records the requested
    // state, not the result.
    private void setFavorite(boolean isFavorite, FavoriteEvent.From from) {
        if(this.liveModel == null) {
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResponse((HttpResponse) response);
            }

            public void handleResponse(HttpResponse<FavoriteSetState> response) {
                AppLogger.info("FavoriteSetState.onSuccess():" + (response == null ? null : response.message));
                if(response != null && response.getResultEntity() != null) {
                    FavoriteSetState rep = response.getResultEntity();
                    if(!rep.isSuccess()) {
                        ToastDispatcher.show(rep.error_msg);
                    } else {
                        AudioRoomFragment.this.liveModel.isFavorite =(rep.state == 1);
                        if(AudioRoomFragment.this.liveModel.isFavorite) {
                            ToastDispatcher.show(AudioRoomFragment.this.getResources().getString(R.string.favorite_success));
                        } else {
                            ToastDispatcher.show(AudioRoomFragment.this.getResources().getString(R.string.favorite_cancel_success));
                        }

                        if(AudioRoomFragment.this.usersView != null) {
                            AudioRoomFragment.this.usersView.setLiveModel(AudioRoomFragment.this.liveModel);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                AppLogger.info("FavoriteSetState.onFail():" + message);
            }
        };
        FavoriteModelImpl.setFavoriteState(UserManager.ins().getUid(), this.liveModel.id, isFavorite ? 1 : 0, callback).subscribe(new DefaultSubscriber("FavoriteSetState error."));
        // The id is copied so the background task does not read liveModel later.
        String id = this.liveModel.id;
        ThreadUtil.INST.execute(() -> trackFavorite(isFavorite, from, id));

    }

    private static void trackFavorite(boolean isFavorite, FavoriteEvent.From from, String liveId) {
        LiveEventTracker.sendCollectionClick(isFavorite, from, liveId);
    }

    public void onEventMainThread(RoomGiftEvent event) {
        // Acts only once the oper bar exists, meaning loader step three has run.
        if(event != null && this.operView != null) {
            this.onGiftDynamicClick();
        }

    }

    public void onEventMainThread(PlaylistUpdateEvent event) {
        // The bottom panel closes before the playlist opens.
        if(this.shareEditView != null) {
            this.shareEditView.dismissCurrentView();
        }

        if(event != null) {
            this.showPlaylistDialog();
        }

    }

    public void onEventMainThread(SoundConsoleOpenEvent event) {
        if(this.shareEditView != null) {
            this.shareEditView.dismissCurrentView();
        }

        if(event != null) {
            this.showSoundConsole();
        }

    }

    private void showPlaylistDialog() {
        // Created once and kept. Opening while it is already showing does nothing, so each tracked
        // event marks a real open.
        if(this.playlistDialog == null || !this.playlistDialog.isShowing()) {
            if(this.playlistDialog == null) {
                this.playlistDialog = new AudioRoomPlaylistDialog(this.getContext());
                this.playlistDialog.initVolume();
            }

            this.playlistDialog.show();
            TrackLiveMusic track = new TrackLiveMusic();
            track.live_type = "radio";
            track.live_id = this.getRoomType();
            Trackers.getInstance().sendTrackData(track);
        }
    }

    public void onEventMainThread(PlaylistPlayEvent event) {
        if(event != null) {
            // Only play requests act, and only when a music controller exists. A false isPlay does
            // nothing here.
            if(event.isPlay) {
                ClubMusicController controller = ClubManager.getInstance().getMusicController();
                if(controller == null) {
                    return;
                }

                controller.play(0, "self", 0);
            }

        }
    }

    // Builds a new sheet each call, with 300 ms in and out animations. A pick maps the position to
    // a mixer id, applies it through the link manager when present, closes the sheet and tracks
    // the choice.
    public void showSoundConsole() {
        final AudioSoundConsoleView view = new AudioSoundConsoleView(this.getActivity());
        final BottomSheetDialog sheet = new BottomSheetDialog(this.getActivity());
        view.setOnItemClickListener(new AudioSoundConsoleView.ConsoleCallback() {
            @Override
            public void onContainerClick() {
                sheet.dismiss();
            }

            @Override
            public void onItemSelected(int position) {
                String id = RadioMixerMapper.getMixerId(position);
                if(AudioRoomFragment.this.clubLinkManager != null) {
                    AudioRoomFragment.this.clubLinkManager.setSoundEffect(id);
                }

                sheet.dismiss();
                TrackRadioMixerChange track = new TrackRadioMixerChange();
                track.live_id = AudioRoomFragment.this.liveModel.id;
                track.id = id;
                Trackers.getInstance().sendTrackData(track);
            }
        });
        sheet.setOnDismissListener(dialog -> closeOnDismiss(dialog));
        sheet.contentView(view).inDuration(300).outDuration(300).inInterpolator(new AccelerateDecelerateInterpolator()).outInterpolator(new AccelerateDecelerateInterpolator()).cancelable(true).show();
    }

    private static void closeOnDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }

    public void initStatistics() {
        // Runs one report on an io worker and unsubscribes the worker in finally, so it is
        // released even when reporting throws.
        final rx.Scheduler.Worker worker = rx.schedulers.Schedulers.io().createWorker();
        worker.schedule(() -> {
            try {
                reportVoiceStat();
            } finally {
                worker.unsubscribe();
            }
        });
    }

    private static void reportVoiceStat() {
        StatHelper.report("voice", AudioStatUtil.getVoiceStat());
    }

    public void onEventMainThread(PlaylistSwitchEvent event) {
        if(event == null) {
            return;
        }
        setMuteTipVisible(event.state);
    }

    // Only 0 shows the tip. Both the scaled club volume and the playlist switch state arrive here.
    private void setMuteTipVisible(int alwaysMute) {
        if(this.muteTipView == null) {
            return;
        }
        this.muteTipView.setVisibility(alwaysMute == 0 ? View.VISIBLE: View.GONE);
    }

    public void onEventMainThread(RoomPopEvent event) {
        if(event == null) {
            return;
        }
        this.showRoomPop();
    }

    private void showRoomPop() {
        // Nothing shows while RoomState disables pops. The view is reused and anchored on the oper
        // bar.
        if(RoomState.getInstance().isPopDisabled()) {
            return;
        }
        if(this.mxPopView == null) {
            this.mxPopView = new RoomMxPopView(this.getHostActivity());
        }
        this.mxPopView.showAt(this.getOperView());
    }

    @Override
    public void leaveRoom() {
        // Back handling closes one layer per call, in this order: bottom panel, bubble with 0 time
        // left, gift wall, emoji wall. Only when none is open does it enable the floating view and
        // finish the activity.
        if(this.shareEditView != null && this.shareEditView.getVisibility() == View.VISIBLE) {
            this.shareEditView.dismissCurrentView();
        } else if(this.mBubblePresenter != null && this.mBubblePresenter.getTimeLeft() == 0) {
            this.mBubblePresenter.onExit();
        } else if(this.isGiftWallShowing()) {
            this.refreshGiftWall();
        } else if(this.emojiManager != null && this.emojiManager.isWallVisible()) {
            this.emojiWall.hide();
        } else {
            FloatingViewManager.getInstance().setFloatingEnabled(true);
            Activity activity = this.getActivity();
            if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }

        }
    }

    private void startBannerLoad() {
        this.campaignLoader.fetchCampaigns(this.campaignLoadListener);
    }

    private void onCampaignBannersLoaded(List items) {
        // The first result creates the adapter and hooks scroll and click listeners, and later
        // results only replace items. Non-empty lists show and track the banner, while empty or
        // null lists hide it. Autoplay needs two or more items, so a single item shows still.
        if(this.bannerAdapter == null) {
            this.bannerAdapter = new BannerAdapter();
            this.bannerLayout.setAdapter(this.bannerAdapter);
            this.bannerLayout.addOnScrollListener(this.bannerScrollListener);
            this.bannerAdapter.setOnBannerClickListener(new BannerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(int position, CampaignItem model) {
                    TrackLiveAdvClick liveAdvClick = new TrackLiveAdvClick();
                    // Positions are reported 1-based. Each click replaces any open campaign panel
                    // with one for the item's jump url.
                    liveAdvClick.pos = position + 1;
                    liveAdvClick.id = "" + model.getId();
                    Trackers.getInstance().sendTrackData(liveAdvClick);
                    if(AudioRoomFragment.this.campaignDialog != null) {
                        AudioRoomFragment.this.campaignDialog.dismiss();
                        AudioRoomFragment.this.campaignDialog = null;
                    }

                    AudioRoomFragment.this.campaignDialog = CampaignPanelView.createDialog(AudioRoomFragment.this.getContext(), model.getJmp_url(), AudioRoomFragment.this.campaignPanelListener);
                    if(AudioRoomFragment.this.campaignDialog != null) {
                        AudioRoomFragment.this.campaignDialog.show();
                    }
                }

            });
        }

        this.bannerAdapter.setItems(items);
        if(items != null && items.size() > 0) {
            this.bannerLayout.setVisibility(View.VISIBLE);
            this.trackBannerShow();
        } else {
            this.bannerLayout.setVisibility(View.GONE);
        }

        this.bannerLayout.setAutoPlaying(items != null && items.size() > 1);
    }

    private void trackBannerShow() {
        // Position 0 is sent as pos 1. A position past the list is logged instead of tracked. The
        // adapter always exists here because the scroll listener is added only after it is
        // created.
        int pos = this.bannerLayout.getCurrentPosition();
        ArrayList<CampaignItem> list = this.bannerAdapter.getItems();
        if(pos < list.size()) {
            CampaignItem bannerModel = list.get(pos);
            TrackLiveAdvShow track = new TrackLiveAdvShow();
            track.pos = pos + 1;
            track.id = "" + bannerModel.getId();
            Trackers.getInstance().sendTrackData(track);
        } else {
            AppLogger.error(String.format("厅内资源出错，位置：%s 数量：%s", Integer.valueOf(pos), Integer.valueOf(list.size())));
        }

    }

    @Override
    public void selectGift(int type, GiftModel giftModel) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_fragment_room;
    }

    // Gesture callbacks for the root touch listener, which passes every event here after its own
    // finger-up handling.
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Closes the chat input on any finger-down and records downScrollX. Returning false
            // when the container exists leaves the gesture unclaimed at down.
            if(AudioRoomFragment.this.chatShown) {
                AudioRoomFragment.this.hideSoftKeyboard(AudioRoomFragment.this.activity, AudioRoomFragment.this.roomView.getWindowToken());
                AudioRoomFragment.this.showOperMode();
                AudioRoomFragment.this.chatView.hideInput();
                AudioRoomFragment.this.chatShown = false;
            }

            if(AudioRoomFragment.this.scrollView == null) {
                return true;
            } else {
                AudioRoomFragment.this.downScrollX = AudioRoomFragment.this.scrollView.getScrollX();
                return false;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns true whether or not the container exists.
            if(AudioRoomFragment.this.scrollView == null) {
                return true;
            } else {
                if(e1 != null && e2 != null) {
                    int scrollX = (int)(e1.getX() - e2.getX());
                    boolean canBack = (double)Math.abs(AudioRoomFragment.this.downScrollX) > (double)AudioRoomFragment.this.screenWidth * 0.6D;
                    Math.min(canBack ? scrollX - AudioRoomFragment.this.screenWidth : scrollX, 0);
                }

                return true;
            }
        }
    }

    // True while the activity's pager is mid-swipe between rooms: the room is only being looked
    // at, not yet settled, so it cannot finish.
    private boolean isAudienceMode() {
        return this.getActivity() instanceof AudioRoomActivity && ((AudioRoomActivity)this.getActivity()).pageScrolling;
    }
}
