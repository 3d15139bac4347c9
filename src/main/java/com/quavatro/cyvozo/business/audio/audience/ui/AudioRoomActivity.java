/*
 * Hosts an audio live room inside a vertical pager whose pages wrap around a growing list of
 * rooms, with a single room fragment and its container view moved onto whichever page settles. On
 * creation it reads the entering room from the intent bundle, seeds the list with it, and may
 * fetch a recommended list whose entries are de-duplicated by id and appended. When a new page
 * settles, the page transformer picks the room for that index, reports the previous room's watch
 * time and asks the server whether the new room is locked; an open room is switched into, a locked
 * one only shows a lock background. Scrolling is switched off during that check, in club mode, in
 * landscape and for rooms with pub_stat 0, and switched back on as those conditions clear.
 */
package com.quavatro.cyvozo.business.audio.audience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.TaskScheduler;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseActivity;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.headset.HeadsetDetectReceiver;
import com.quavatro.cyvozo.business.audio.keys.AudioKeys;
import com.quavatro.cyvozo.business.audio.lock.LockRoomModel;
import com.quavatro.cyvozo.business.audio.lock.pojo.GetRoomPsw;
import com.quavatro.cyvozo.business.audio.util.RoomBgHelper;
import com.quavatro.cyvozo.business.room.event.RoomBgChangeEvent;
import com.quavatro.cyvozo.business.room.SlipUpGuideManager;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.manager.LiveSlipNetManager;
import com.quavatro.cyvozo.business.room.model.RoomSlipModel;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMsgTimerManager;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
import com.quavatro.cyvozo.common.widget.VerticalViewPager;
import com.quavatro.cyvozo.event.AppStatusEvent;
import com.quavatro.cyvozo.event.LiveCloseEvent;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.game.bubble.BubbleSvgaCache;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.ConnectionStateEvent;
import com.quavatro.cyvozo.mechanism.event.RoomEvent;
import com.quavatro.cyvozo.mechanism.log.ActivityStartTimer;
import com.quavatro.cyvozo.mechanism.log.LiveEventTracker;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.record.RoomEnterRecorder;
import com.quavatro.cyvozo.room.msg.ui.event.RoomMessageUiEvent;
import com.quavatro.cyvozo.user.skill.widget.SkillFloatingWindow;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.opensource.svgaplayer.SVGAImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ActivityConfig(enabled = true)
public class AudioRoomActivity extends AudioRoomBaseActivity {
  /**
   * Passed together with AudioKeys.keyData to ZegoKeeper.setZegoAppInfo in onCreate.
   */
  private static final long ZEGO_APP_ID_PLACEHOLDER = 0L;

  /**
   * Static, so it is shared by every instance; applyLiveModel forwards it to
   * roomFragment.updateLiveModel.
   */
  public static boolean sFloatingActive;
  private VerticalViewPager viewPager;
  private FrameLayout fragmentContainer;
  private FragmentManager fragmentManager;
  /**
   * Set once the room fragment has been added; from then on a settled page takes the room-switch
   * branch of the transformer instead of adding the fragment again.
   */
  private boolean fragmentAttached = false;
  /**
   * One container, inflated without a parent, that holds the fragment container; it is moved from
   * page to page so that only the settled page shows the room.
   */
  private FrameLayout roomContainerView;
  LiveParcelableParam liveParam;
  private LiveModel enterLive;
  private LiveModel currentLive;
  private AudioRoomActivity.RoomPagerAdapter pagerAdapter;
  private boolean networkLost = false;
  /**
   * Created eagerly and set to null in onDestroy, which is why every use is null-checked.
   */
  private AudioRoomFragment roomFragment = AudioRoomFragment.newInstance();
  /**
   * Together with baseOffset this maps a pager position to a list index as (position - baseOffset
   * + pageOffset) % size; both stay 0 here, so page 7 with 3 rooms maps to room 1.
   */
  private int pageOffset = 0;
  /**
   * False until switchRoom or prepareRoomEntry runs, so the model applied in onCreate is not
   * pushed into the fragment; only later models are.
   */
  private boolean roomReady = false;
  /**
   * Page index last selected; the transformer compares it with each page's id, which equals its
   * position.
   */
  private int selectedPosition = -1;
  /**
   * Logical room index taken from onPageSelected and reduced modulo the list size when read; -1
   * until the first selection, in which case the transformer uses room 0.
   */
  private int currentRoomIndex = -1;
  /**
   * Guards the settled-page branch so the room switch runs once per newly selected page, even
   * though transformPage fires on every scroll frame.
   */
  private int lastAttachedPosition = -1;
  /**
   * Time in ms when the current room was entered; the transformer turns the difference into whole
   * seconds for the quit report.
   */
  private long enterTime;
  private int baseOffset = 0;
  /**
   * Cancelled and set to null when a pub_stat 0 room is applied, and cancelled again in onDestroy.
   */
  private TaskScheduler pendingTask = new TaskScheduler();

  FrameLayout currentPageView;
  private int scrollState = ViewPager.SCROLL_STATE_IDLE;
  /**
   * While true, enableScroll does nothing; set for pub_stat 0 rooms and cleared by switchRoom and
   * prepareRoomEntry.
   */
  private boolean scrollLocked = false;
  /**
   * Ordered rooms backing the wrapping pages; its size drives both the modulo mapping and the page
   * count.
   */
  private ArrayList<LiveModel> liveList = new ArrayList<>();
  private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
  /**
   * Last has_next from the server; once false, requestHallRec and requestRecData return early
   * until a RoomEvent sets it back to true.
   */
  private boolean hasNextPage = true;
  /**
   * Ids already present in liveList, kept in step with it so appendLiveList can drop duplicates;
   * both are cleared together on a RoomEvent.
   */
  private Set<String> liveIds = new HashSet<>();
  /**
   * True after the container has been taken off a page, which stops the transformer from removing
   * it again on every frame.
   */
  private boolean containerDetached = false;
  private Bundle extraBundle;
  /**
   * Set as soon as a scroll moves by a nonzero pixel offset and cleared when the scroll state
   * returns to idle.
   */
  public boolean pageScrolling = false;
  private View roomAllView;
  private boolean backgroundSet = false;
  private HeadsetDetectReceiver headsetReceiver;

  /**
   * Registered for both 3030 and 3031: 3030 sets RoomManager.isPhoning to true and 3031 sets it to
   * false, each only while RoomManager reports isInRoom; other types are ignored.
   */
  private MessageHandler phoneListener = new MessageHandler() {
    public void handleMessage(int msgType, int arg1, int arg2, Object obj) {
      AppLogger.info("phoneListener:isInRoom:: %s", RoomManager.ins().isInRoom);
      if (msgType != 3030) {
        if (msgType == 3031) {
          if (RoomManager.ins().isInRoom) {
            RoomManager.ins().isPhoning = false;
          }
        }
      } else {
        if (RoomManager.ins().isInRoom) {
          RoomManager.ins().isPhoning = true;
        }
      }
    }
  };

  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.audio_activity_room);
    enterTime = System.currentTimeMillis();
    hideFloatingView();
    FloatingViewManager.getInstance().setShowing(false);
    BubbleSvgaCache.Companion.getInstance().preload(this);
    PublicMessageManager.getInstance().canReceiveGift = true;

    Intent intent = getIntent();
    // The room has to come from the live_info parcelable inside bundle_extra; if either is absent
    // the activity finishes before any views are built.
    if (intent != null){
      extraBundle = intent.getBundleExtra("bundle_extra");
      if (extraBundle == null) {
        finish();
        return;
      }
      liveParam = extraBundle.getParcelable("live_info");
      if (liveParam != null) {
        enterLive = liveParam.toLiveModel();
        currentLive = enterLive;
      }
      if (currentLive == null) {
        finish();
        return;
      }
    }

    // Views are built before applyLiveModel because that call may disable scrolling on the pager,
    // and the adapter has to exist before notifyDataSetChanged below.
    initViews();
    registerListeners();
    ZegoKeeper.setZegoAppInfo(ZEGO_APP_ID_PLACEHOLDER, AudioKeys.keyData);
    applyLiveModel(currentLive);
    AppLogger.info("enter from: " + enterLive.fromEntity.getSource() + "," + enterLive.fromEntity.getSourceMap());
    RoomManager.ins().from = enterLive.fromEntity;
    RoomManager.ins().fromUid = enterLive.fromUid;
    // CAN_SCROLL is written into the bundle before it is handed to the fragment, so the fragment
    // receives it with its arguments.
    if (extraBundle != null) {
      extraBundle.putBoolean("CAN_SCROLL", false);
    }
    if (roomFragment != null) {
      roomFragment.applyArguments(extraBundle);
    }
    if (ChannelManager.isTestServer()) {
      ZegoKeeper.setZegoTestEnv(true);
      SDKToolkit.setKrnsEnv(1);
    }

    VideoManager.startSDKLog();
    // Seeding the list makes the adapter report its large page count instead of 1;
    // notifyDataSetChanged makes the pager pick that count up.
    liveIds.add(currentLive.id);
    liveList.add(currentLive);
    pagerAdapter.notifyDataSetChanged();
    // Fetches recommended rooms only when SlipUpGuideManager allows it for the entering room's
    // source.
    requestHallRecIfNeeded();
  }

  private void initViews() {
    fragmentManager = getSupportFragmentManager();
    roomAllView = findViewById(R.id.room_all);
    // Inflated with a null parent, so the container belongs to no page until the transformer or
    // enterRoom adds it.
    roomContainerView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.audio_room_container, null);
    fragmentContainer = roomContainerView.findViewById(R.id.fragment_container);
    initViewPager();
  }

  private void initViewPager() {
    viewPager = findViewById(R.id.vertical_viewpager);
    // A limit of 1 keeps the pages just above and below the current one instantiated, which lets
    // setAnchorAvatar paint their backgrounds ahead of a swipe.
    viewPager.setOffscreenPageLimit(1);
    // Scrolling starts off and is switched on only after a recommendation fetch or a lock check
    // allows it.
    viewPager.setCanScroll(false);
    viewPager.setOnPageChangeListener(new PageChangeListener());
    viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
      private int viewId;

      // Called for each attached page on every scroll frame, with an offset relative to the
      // current page: negative above it, 0 for the settled page, positive below it. Off-screen
      // pages whose id differs from selectedPosition lose the room container, once per detach.
      public void transformPage(View view, float offset) {
        viewId = view.getId();
        if (offset < 0 && viewId != selectedPosition && !containerDetached) {
          AppLogger.debug("AudioRoomActivity transformPage-position < 0");
          removeRoomContainer((FrameLayout) view);
        } else if (offset == 0){
          if (lastAttachedPosition != selectedPosition) {
            lastAttachedPosition = selectedPosition;
            currentPageView = (FrameLayout) view;
            // First settle: add the fragment to its container, then move the container onto this
            // page.
            if (!fragmentAttached && fragmentContainer != null) {
              fragmentManager.beginTransaction().add(fragmentContainer.getId(), roomFragment).commit();
              fragmentAttached = true;
              if (roomContainerView.getParent() != null && roomContainerView.getParent() instanceof ViewGroup) {
                removeRoomContainer((ViewGroup) roomContainerView.getParent());
              }
              currentPageView.addView(roomContainerView);
              lastAttachedPosition = selectedPosition;
              containerDetached = false;
            }else {
              if (CollectionUtils.isEmpty(liveList)) return;
              AppLogger.debug("AudioRoomActivity transformPage-data is not empty");
              // Report how long the previous room was watched before switching.
              if (currentLive != null && currentLive.creator != null) {
                // enterTime is reset on each switch, so the reported duration covers only the room
                // being left; a non-positive value reports 0.
                if (enterTime > 0) {
                  LiveEventTracker.sendLiveViewQuit(currentLive.id, currentLive.creator.id, (System.currentTimeMillis()  - enterTime) / 1000, RoomManager.ins().from.getTracker(), currentLive.token);
                } else {
                  LiveEventTracker.sendLiveViewQuit(currentLive.id, currentLive.creator.id, 0L, RoomManager.ins().from.getTracker(), currentLive.token);
                }
              }

              // The logical index wraps over the list, so with 5 rooms a currentRoomIndex of 12
              // selects room 2.
              if (currentRoomIndex != -1){
                currentLive = liveList.get(currentRoomIndex % liveList.size());
              } else {
                currentLive = liveList.get(0);
              }
              if (currentLive != null && currentLive.creator != null) {
                AppLogger.info("AudioRoom - RoomMsgPopDismissEvent()");
                EventBus.getDefault().post(new RoomMessageUiEvent());
                if (roomFragment != null){
                  roomFragment.cancelSlipUpGuide();
                }
                SlipUpGuideManager.getInstance().reset();
                // Scrolling stays off while the lock check is in flight; the success or failure
                // callback turns it back on.
                disableScroll();
                checkLockRoom();
              }
            }
          }
        } else if (offset > 0) {
          if (viewId != selectedPosition && !containerDetached) {
            AppLogger.debug("AudioRoomActivity transformPage-position > 0");
            removeRoomContainer((FrameLayout) view);
          }
        }
      }
    });
    pagerAdapter = new AudioRoomActivity.RoomPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
    viewPager.setPageMargin(0);
    viewPager.setCurrentItem(0, false);
    // Matches the page forced to 0 just above, so the first settle finds lastAttachedPosition (-1)
    // different and attaches the fragment.
    selectedPosition = 0;
  }

  /**
   * Detaches the shared container from the given group and marks it detached; any exception is
   * only logged.
   */
  private void removeRoomContainer(ViewGroup viewGroup) {
    try {
      viewGroup.removeView(roomContainerView);
      containerDetached = true;
      AppLogger.debug("AudioRoomActivity removeRoomContainer-viewGroup:" + viewGroup);
    } catch (Exception exception) {
      AppLogger.info(exception.getMessage());
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // Saves the entering room at the top level of outState, whereas onCreate reads it from the
    // intent's bundle_extra.
    outState.putParcelable("live_info", new LiveParcelableParam(enterLive));
    super.onSaveInstanceState(outState);
  }

  /**
   * Always returns true, so onPause and onResume always run their floating-window branches.
   */
  private boolean isFloatingEnabled() {
    return true;
  }

  // Requests the next batch of rooms once the user nears the end of the loaded ones.
  private void requestRecData() {
    if (!hasNextPage) return;

    if (CollectionUtils.isEmpty(liveList)) return;

    // The index is taken modulo 10; the trigger is the last room when there are at most 2, index 8
    // when there are 10 or more, and size - 2 otherwise. With 6 rooms, currentRoomIndex 4 gives 4
    // = 6 - 2, so a request is sent.
    int index = currentRoomIndex % 10;
    boolean isCan = false;
    if (liveList.size() <= 2) {
      if (index == liveList.size() - 1) {
        isCan = true;
      }
    } else if (liveList.size() >= 10) {
      if (index == 8) {
        isCan = true;
      }
    } else if (index == liveList.size() - 2) {
      isCan = true;
    }
    AppLogger.debug("reqRecData-isCan:" + isCan + "");
    if (!isCan) return;

    // An empty live id is passed here, so the later step in requestHallRec that re-enables scroll
    // and shows the guide is skipped for these fetches.
    requestHallRec("");
  }

  /**
   * Finds the page whose id equals the position, maps the position to a room with the offset
   * formula and shows that room's background, or the default audio background when it has none.
   * Negative positions return early, since a negative modulo result would not be a valid index.
   */
  private void setAnchorAvatar(int position){
    if (CollectionUtils.isEmpty(liveList)) return;
    if (viewPager == null) return;
    if (position < 0) return;
    View view = viewPager.findViewById(position);
    if (view == null) return;
    SVGAImageView svgaImageView = view.findViewById(R.id.bg_dy_img);
    SafetySimpleDraweeView bgImg = view.findViewById(R.id.bg_img);
    if (bgImg == null) return;
    if (svgaImageView == null) return;
    int currentItem = position;
    LiveModel data = liveList.get((currentItem - baseOffset + pageOffset) % liveList.size());
    if (data == null || data.creator == null) return;
    AppLogger.debug("setAnchorAvatar-position:" + position + "-url:" + (data.bg == null ? "" : data.bg.getBgPic()));
    if (data.bg != null) {
      RoomBgHelper.INSTANCE.showBg(svgaImageView, bgImg, data.bg);
    } else {
      svgaImageView.setVisibility(View.GONE);
      bgImg.setVisibility(View.VISIBLE);
      bgImg.setActualImageResource(R.drawable.audio_bg);
    }
  }

  /**
   * Replaces the settled page's background image with the lock background; the page is found by
   * its position id.
   */
  private void setLockBackground() {
    if (viewPager == null) return;
    int position = viewPager.getCurrentItem();
    if (position < 0) return;
    View view = viewPager.findViewById(position);
    if (view == null) return;
    SafetySimpleDraweeView bgImg = view.findViewById(R.id.bg_img);
    if (bgImg == null) return;
    bgImg.setImageResource(R.drawable.slip_lock_bg);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards every activity result to the global share client.
    ShareClients.getGlobalShareClient().onActivityResult(this, requestCode, resultCode, data);
  }

  /**
   * Must pair with unregisterListeners in onDestroy; EventBus registration is guarded so it is not
   * done twice, and the onEventMainThread methods below are its handlers.
   */
  private void registerListeners() {
    EventCenter.getInstance().registerListener(3030, phoneListener);
    EventCenter.getInstance().registerListener(3031, phoneListener);
    headsetReceiver = HeadsetDetectReceiver.registerHeadsetReceiver(this, null);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void unregisterListeners() {
    EventCenter.getInstance().unregisterListener(3030, phoneListener);
    EventCenter.getInstance().unregisterListener(3031, phoneListener);
    HeadsetDetectReceiver.unregisterHeadsetReceiver(this, headsetReceiver);
    EventBus.getDefault().unregister(this);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    try {
      // The stored extras are applied to the fragment before the superclass restores state; any
      // exception is printed and swallowed.
      roomFragment.applyArguments(extraBundle);
      super.onRestoreInstanceState(savedInstanceState);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Also overwrites enterLive, which onSaveInstanceState persists. A pub_stat of 0 cancels the
   * pending task and pins scrolling off through scrollLocked until the next switchRoom or
   * prepareRoomEntry.
   */
  private void applyLiveModel(LiveModel liveModel) {
    if (liveModel == null) {
      return;
    }
    enterLive = liveModel;
    boolean isArchive = liveModel.pub_stat == 0;
    if (isArchive) {
      if (pendingTask != null) {
        pendingTask.cancel();
      }
      pendingTask = null;
      scrollLocked = true;
      disableScroll();
    }
    if (roomReady && roomFragment != null) {
      roomFragment.updateLiveModel(liveModel, sFloatingActive);
    }
  }

  /**
   * When the new intent names the room ClubManager already reports as current, only a log line is
   * written; any other room is posted as a RoomEvent, which this activity receives in its own
   * RoomEvent handler.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    Bundle bundle = intent.getBundleExtra("bundle_extra");
    if (bundle != null) {
      LiveParcelableParam param = bundle.getParcelable("live_info");
      LiveModel liveModel = null;
      if (param != null) {
        liveModel = param.toLiveModel();
      }
      if (liveModel == null) {
        return;
      }
      String roomId = ClubManager.getInstance().getCurrentRoomId();
      if (!TextUtils.isEmpty(roomId) && roomId.equals(liveModel.id)) {
        AppLogger.info("onNewIntent", "\u8d85\u5feb\u901f\u8fdb\u5165\u5f53\u524d\u60ac\u6d6e\u7a97\u7684\u76f4\u64ad\u95f4-roomId\uff1a" + roomId + "-from\uff1a" + liveModel.fromEntity.getSource());
      } else {
        EventBus.getDefault().post(new RoomEvent(liveModel.channel_id, liveModel));
      }
    }
  }

  /**
   * Gift receiving stops while paused, and the floating view is shown if FloatingViewManager has
   * it enabled.
   */
  @Override protected void onPause() {
    super.onPause();
    PublicMessageManager.getInstance().canReceiveGift = false;
    if (isFloatingEnabled()) {
      showFloatingIfNeeded();
    }
    FloatingViewManager.getInstance().getFloatingView();
    SkillFloatingWindow.with(this).dismiss();
  }

  private void showFloatingIfNeeded() {
    if (FloatingViewManager.getInstance().isEnabled()) showFloatingView();
  }

  private void hideFloating() {
    hideFloatingView();
  }

  /**
   * Reverses onPause: gift receiving is allowed again and the floating view is hidden.
   */
  @Override protected void onResume() {
    super.onResume();
    PublicMessageManager.getInstance().canReceiveGift = true;
    if (isFloatingEnabled()) {
      hideFloating();
    }
  }

  /**
   * The room is closed and the Zego SDK released only when the floating view is not enabled,
   * leaving the room running behind a floating window otherwise.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterListeners();
    if (roomFragment != null) {
      if (!FloatingViewManager.getInstance().isEnabled()) roomFragment.onCloseRoom();
    }
    if (roomFragment != null) {
      roomFragment.releaseClubManager();
    }
    roomFragment = null;
    // Clearing the composite unsubscribes the pending recommendation and lock requests so their
    // callbacks cannot run after destruction.
    subscriptions.clear();
    PublicMessageManager.getInstance().canReceiveGift = false;
    RoomMsgTimerManager.getInstance().cancelTimer();
    DMGT.startIfNotAlive(this);

    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    if (pendingTask != null) {
      pendingTask.cancel();
    }
    if (roomAllView != null) {
      roomAllView.setBackgroundResource(0);
    }
    VideoManager.stopSDKLog();
    if (!FloatingViewManager.getInstance().isEnabled()) {
      ZegoKeeper.releaseZegoSDK();
    }

    // The remaining steps only report leaving from the back when the floating view is enabled and
    // the current room has a creator.
    if (!FloatingViewManager.getInstance().isEnabled()) return;
    if (currentLive == null) return;
    if (currentLive.creator == null) return;

    AnalyticsReporter.reportLeaveRoomFromBack(currentLive.show_id + "");
    AppLogger.info("FloatingView", "FloatingView is show\uff01");
    AppLogger.info("FloatingView", "showId:" + currentLive.show_id);

  }



  @Override public void finish() {
    super.finish();
    // Clears isInRoom, which phoneListener checks before updating isPhoning.
    RoomManager.ins().isInRoom = false;
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * Carries only start_time; callers have to add bundle_extra with live_info, or onCreate finishes
   * at once.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, AudioRoomActivity.class).putExtra("start_time", ActivityStartTimer.elapsedRealtime());
  }

  @Override public void initRoom() {
    // An empty transition is used when arriving from the floating view and a slide-in from the
    // right otherwise, as decided by isFromOtherSource.
    if (!isFromOtherSource()) {
      overridePendingTransition(R.anim.empyt_anim, R.anim.empyt_anim);
    } else {
      overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Portrait leaves fullscreen, re-enables scroll when there are rooms (still subject to
    // scrollLocked) and turns spine off; landscape goes fullscreen, locks scroll and turns spine
    // on.
    boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    WindowManager.LayoutParams attrs = getWindow().getAttributes();
    if (isPortrait) {
      attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(attrs);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      try {
        if (!CollectionUtils.isEmpty(liveList)) {
          enableScroll();
        }
        if (roomFragment != null) {
          roomFragment.setSpineEnabled(false);
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    } else {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if (roomFragment != null) {
        try {
          disableScroll();
          roomFragment.setSpineEnabled(true);
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      }
    }
  }

  /**
   * networkLost makes the reconnect toast and stopClubLinking run only on recovery after a loss,
   * not on every connected event.
   */
  public void onEventMainThread(ConnectionStateEvent loginEvent) {
    if (!loginEvent.isConnected()) {
      networkLost = true;
      ToastDispatcher.show("\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
    } else if (networkLost) {
      ToastDispatcher.show("\u7f51\u7edc\u5df2\u8fde\u63a5");
      networkLost = false;
      if (roomFragment != null) {
        roomFragment.stopClubLinking();
      }
    }
  }

  public void onEventMainThread(LiveCloseEvent liveCloseEvent) {
    if (liveCloseEvent == null) return;
    // A close event arriving while the activity is finishing is ignored.
    if (isFinishing()) return;
    if (roomFragment != null) {
      roomFragment.onCloseRoom();
    }
  }

  public void onEventMainThread(AppStatusEvent appStatusEvent) {
    if (appStatusEvent == null) return;
      ClubManager.getInstance().onAppStatusChanged(appStatusEvent.getStatus());
  }

  /**
   * Back is always consumed: leaving goes through the fragment, and the activity finishes directly
   * only once the fragment is gone.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (roomFragment != null) {
        roomFragment.leaveRoom();
        return true;
      }
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Tears down the previous room and club state, then sets roomReady before applyLiveModel so the
   * new model reaches the fragment. Gift receiving is off during the teardown and on again
   * afterwards.
   */
  private void switchRoom(LiveModel liveModel) {
    PublicMessageManager.getInstance().canReceiveGift = false;
    enterTime = System.currentTimeMillis();
    RoomManager.ins().clearRunData();
    if (roomFragment != null) {
      roomFragment.showLoading();
      roomFragment.releaseRoom();
      roomFragment.releaseSpine();
    }
    ClubManager.getInstance().releaseClub();
    if (ChannelManager.isTestServer()) {
      ZegoKeeper.setZegoTestEnv(true);
    }
    PublicMessageManager.getInstance().canReceiveGift = true;
    roomReady = true;
    scrollLocked = false;
    if (liveModel != null) {
      applyLiveModel(liveModel);
    }
  }

  /**
   * Has no effect while scrollLocked is set, so a pub_stat 0 room keeps scrolling off until a
   * later switch clears the lock.
   */
  private void enableScroll() {
    if (scrollLocked) {
      return;
    }
    if (viewPager != null) {
      viewPager.setCanScroll(true);
    }
  }

  public void disableScroll() {
    if (viewPager != null) {
      viewPager.setCanScroll(false);
    }
  }

  /**
   * Replaces the whole list with the posted room. If the pager is already on page 0 the room is
   * switched directly; otherwise jumping to page 0 lets the transformer run the usual lock check
   * and entry.
   */
  public void onEventMainThread(RoomEvent roomEvent) {
    if (roomEvent == null) return;
    LiveModel liveModel = roomEvent.liveModel;
    if (liveModel == null) return;
    if (liveModel.fromEntity == null) return;
    if (liveList != null) {
      liveList.clear();
    }
    if (liveIds != null) {
      liveIds.clear();
    }
    liveList.add(liveModel);
    liveIds.add(liveModel.id);
    currentLive = liveModel;
    AppLogger.info("AudioRoomActivity", "ChangeRoomEvent():" + viewPager.getCurrentItem() + " " + !SlipUpGuideManager.getInstance().isEnabledFor(liveModel.fromEntity.getSource()));
    if (viewPager.getCurrentItem() == 0) {
      switchRoom(liveModel);
    } else {
      viewPager.setCurrentItem(0, false);
    }
    setAnchorAvatar(viewPager.getCurrentItem());
    // Sources without slip-up support keep scrolling off; supported ones reset hasNextPage and
    // fetch recommendations again for the new room.
    if (!SlipUpGuideManager.getInstance().isEnabledFor(liveModel.fromEntity.getSource())) {
      disableScroll();
    } else {
      hasNextPage = true;
      requestHallRecIfNeeded();
    }
    if (liveModel != null) {
      if (liveModel.first_create) {
        AnalyticsReporter.reportCreateRoomSuccess(liveModel.show_id + "", liveModel.fromEntity.getUmeng());
      }
      AnalyticsReporter.reportEnterRoomSuccess(liveModel.show_id + "", liveModel.fromEntity.getUmeng());
      RoomEnterRecorder.recordEnter(liveModel.id, liveModel.fromEntity);
    }
  }

  private class RoomPagerAdapter extends PagerAdapter {
    /**
     * Pages are empty frames whose id is set to their position; the room itself lives in the
     * shared container.
     */
    private LayoutInflater inflater = LayoutInflater.from(AudioRoomActivity.this);

    RoomPagerAdapter() {
    }

    // A large count lets the pages wrap around the loaded room list.
    @Override
    public int getCount() {
      if (CollectionUtils.isEmpty(liveList)){
        return 1;
      } else {
        return 10000;
      }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      AppLogger.info("AudioRoomActivity destroyItem-position:" + position);
      if (object instanceof View) {
        // Removes the child whose id equals the position, matching the id set in instantiateItem.
        container.removeView(viewPager.findViewById(position));
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      AppLogger.info("AudioRoomActivity instantiateItem-position:" + position);
      FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.room_item_audio, null);
      // Using the position as the view id lets the transformer, setAnchorAvatar and
      // setLockBackground find pages with findViewById.
      layout.setId(position);
      container.addView(layout);
      setAnchorAvatar(position);
      return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

  }

  /**
   * Only applies when the event's room id matches the current room.
   */
  public void onEventMainThread(RoomBgChangeEvent roomBgChangeEvent) {
    if (roomBgChangeEvent == null) return;
    if (roomBgChangeEvent.bgInfo == null) return;
    if (TextUtils.isEmpty(roomBgChangeEvent.roomId)) return;
    if (currentLive == null) return;
    if (!roomBgChangeEvent.roomId.equals(currentLive.id)) return;
    updateRoomBg(roomBgChangeEvent.bgInfo);
  }

  /**
   * Stores the background on the list entry as well, so a page built again later for that room
   * shows it.
   */
  private void updateRoomBg(RoomBgInfo roomBgInfo) {
    if (viewPager == null) return;
    if (roomBgInfo == null) return;
    int position = viewPager.getCurrentItem();
    // Uses the same position-to-room mapping as setAnchorAvatar, so the entry updated is the one
    // that method then paints.
    LiveModel data = liveList.get((position - baseOffset + pageOffset) % liveList.size());
    if (data == null) return;
    data.bg = roomBgInfo;
    setAnchorAvatar(position);
  }

  /**
   * Returns true unless the intent's room came from the floating view, including whenever the
   * intent, bundle, param or source is missing.
   */
  private boolean isFromOtherSource() {
    Intent intent = getIntent();
    if (intent == null) return true;
    Bundle bundle = intent.getBundleExtra("bundle_extra");
    if (bundle == null) return true;
    LiveParcelableParam param = bundle.getParcelable("live_info");
    if (param == null) return true;
    FromEntity from = param.fromEntity;
    return from == null || !from.equals(FromRegistry.INSTANCE.getFloatingView());
  }

  private void requestHallRecIfNeeded() {
    if (currentLive == null) return;
    if (currentLive.fromEntity == null) return;
    FromEntity fromEntity = currentLive.fromEntity;
    String from = fromEntity.getSource();
    AppLogger.debug("doRecReqByNeed-from:" + from);
    if (SlipUpGuideManager.getInstance().isEnabledFor(from)) {
      requestHallRec(currentLive.id);
    }
  }

  /**
   * Filters out empty responses, appends the rooms and records has_next. When a live id was given
   * and more than one room is now loaded, it also enables scrolling, starts the slip guide and
   * paints the next page. The subscription is kept so onDestroy can cancel it.
   */
  private void requestHallRec(final String liveId) {
    if (!hasNextPage) return;
    AppLogger.debug("doHallRecRequest-liveId:" + liveId);
    subscriptions.add(LiveSlipNetManager.requestRoomList(liveId)
        .observeOn(AndroidSchedulers.mainThread())
        .filter(new Func1<RoomSlipModel, Boolean>() {
          @Override
          public Boolean call(RoomSlipModel roomSlipModel) {
            return roomSlipModel != null && roomSlipModel.data != null;
          }
        })
        .doOnNext(new Action1<RoomSlipModel>() {
          @Override
          public void call(RoomSlipModel model) {
            AppLogger.info(JsonUtils.toJson(model.data.roomlist));
            appendLiveList(model.data.roomlist, liveId);
            hasNextPage = model.data.has_next;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<RoomSlipModel>() {
          @Override
          public void call(RoomSlipModel entity) {
            if(!TextUtils.isEmpty(liveId) && liveList.size()>1){
              enableScroll();
              if (roomFragment != null){
                roomFragment.slipGuide();
              }
              if (viewPager != null) {
                setAnchorAvatar(viewPager.getCurrentItem() + 1);
              }
            }
          }
        })
        .subscribe(new DefaultSubscriber("AudioRoomActivity-doHallRecRequest-req error!")));
  }

  /**
   * liveIds.add returns false for an id already loaded, so duplicates and null entries are
   * skipped; each new room is tagged with the slip source. Loading rooms A and B onto a list
   * holding A appends only B.
   */
  private void appendLiveList(List<LiveModel> dataList, String liveId) {
    if (CollectionUtils.isEmpty(dataList)) return;
    for (int i = 0; i < dataList.size(); i++) {
      LiveModel data = dataList.get(i);
      if (data != null && liveIds.add(data.id)) {
        data.fromEntity = FromRegistry.INSTANCE.getSlip();
        liveList.add(data);
      }
    }
  }

  /**
   * Asks the server whether the current room needs a password before entering it; the result
   * decides between entering and showing the lock background.
   */
  private void checkLockRoom(){
    if (currentLive == null) return;
    AppLogger.info("AudioRoomActivity", "checkIfLockRoom():" + currentLive.id);

    HttpCallback<HttpResponse<GetRoomPsw>> callback = new HttpCallback<HttpResponse<GetRoomPsw>>() {
      @Override
      public void onSuccess(HttpResponse<GetRoomPsw> response) {
        AppLogger.info("AudioRoomActivity", "checkIfLockRoom(): success." + response);
        if (response !=  null && response.getResultEntity() != null) {
          GetRoomPsw data = response.getResultEntity();
          // A failed result shows its error message and leaves scrolling off.
          if (!data.isSuccess()){
            ToastDispatcher.show(data.error_msg);
            return;
          }
          if (data.hasPsw()) {
            // A room that needs a password has the old room torn down without the new model being
            // applied, shows the lock background and keeps the container detached; scrolling is
            // re-enabled so the user can move on.
            if (data.needPsw()) {
              if (roomContainerView.getParent() != null && roomContainerView.getParent() instanceof ViewGroup) {
                removeRoomContainer((ViewGroup) roomContainerView.getParent());
              }
              prepareRoomEntry();
              setLockBackground();
              lastAttachedPosition = selectedPosition;
              containerDetached = false;
              enableScroll();
            } else {
              enterRoom();
            }
          } else {
            enterRoom();
          }
        }
      }

      @Override
      public void onFail(int code, String msg) {
        AppLogger.info("AudioRoomActivity", "checkIfLockRoom(): failed." + msg);
        enableScroll();
      }
    };


    subscriptions.add(LockRoomModel.getRoomPsw(UserManager.getInstance().getUid(), currentLive.id, callback).subscribe(
        new DefaultSubscriber("AudioRoomActivitycheckIfLockRoom()")));
  }

  /**
   * currentPageView has to be set by the transformer before this runs, because the container is
   * attached to it. The quit report in the transformer and the view report here bracket each
   * room's visit.
   */
  private void enterRoom(){
    ActivityStartTimer.getInstance().resetStartTime();
    switchRoom(currentLive);
    if(roomFragment != null){
      roomFragment.resetStayTimer();
    }
    if (roomContainerView.getParent() != null && roomContainerView.getParent() instanceof ViewGroup) {
      removeRoomContainer((ViewGroup) roomContainerView.getParent());
    }
    currentPageView.addView(roomContainerView);
    lastAttachedPosition = selectedPosition;
    containerDetached = false;
    checkScrollEnabled();

    if (currentLive != null){
      AnalyticsReporter.reportEnterRoomSuccess(currentLive.show_id + "", currentLive.fromEntity.getUmeng());
      RoomEnterRecorder.recordEnter(currentLive.id, currentLive.fromEntity);
      if (currentLive != null && currentLive.creator != null) {
        LiveEventTracker.sendLiveView(currentLive.id,
          currentLive.creator.id, FromRegistry.INSTANCE.getSlip().getTracker(), currentLive.live_type, "click",
          currentLive.show_id + "");
      }
    }
  }
  /**
   * Only ever enables scrolling, and only for a slip-up-enabled source with more than one room
   * loaded; it never disables it.
   */
  public void checkScrollEnabled(){
    if(SlipUpGuideManager.getInstance().isEnabledFor(currentLive.fromEntity.getSource()) && liveList.size()>1){
      enableScroll();
    }
  }

  /**
   * Same teardown as switchRoom plus resetting the club room state, but without applying a new
   * model.
   */
  private void prepareRoomEntry() {
    PublicMessageManager.getInstance().canReceiveGift = false;
    enterTime = System.currentTimeMillis();
    RoomManager.ins().clearRunData();
    if (roomFragment != null) {
      roomFragment.showLoading();
      roomFragment.releaseRoom();
      roomFragment.releaseSpine();
    }
    ClubManager.getInstance().releaseClub();
    ClubManager.getInstance().resetRoomState();
    if (ChannelManager.isTestServer()) {
      ZegoKeeper.setZegoTestEnv(true);
    }
    PublicMessageManager.getInstance().canReceiveGift = true;
    roomReady = true;
    scrollLocked = false;
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // Any nonzero pixel offset counts as scrolling, so a tiny drag sets the flag.
      if (positionOffsetPixels != 0) {
        pageScrolling = true;
      }
    }

    @Override
    public void onPageSelected(int position) {
      AppLogger.info("AudioRoomActivity onPageSelected-position:" + position);
      if (CollectionUtils.isEmpty(liveList)) return;
      selectedPosition = position;
      // Turns the pager position into the logical room index; with both offsets at 0, position 5
      // gives index 5, which readers reduce modulo the list size.
      currentRoomIndex = position + pageOffset - baseOffset;
      int index = viewPager.getCurrentItem();
      // Paints the neighbours of the new page so their backgrounds are ready before the next
      // swipe.
      setAnchorAvatar(index - 1);
      setAnchorAvatar(index + 1);
      requestRecData();
    }

    @Override public void onPageScrollStateChanged(int state) {
      // Only the first drag starting from idle enables the gift wall, not every drag frame.
      if (state == ViewPager.SCROLL_STATE_DRAGGING && scrollState == ViewPager.SCROLL_STATE_IDLE &&
        roomFragment != null) {
        roomFragment.enableGiftWall();
      }
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        pageScrolling = false;
        // At rest, club mode keeps scrolling off; otherwise scrolling is re-enabled where the
        // source and list size allow.
        if (AudioClubManager.getInstance().isClubMode()) {
          disableScroll();
        } else {
          checkScrollEnabled();
        }
      }
      // Recorded after the checks above so the next call can compare against this state.
      scrollState = state;
      if (roomAllView == null) {
        return;
      }
      switch (state) {
        case ViewPager.SCROLL_STATE_DRAGGING:
          // The root background is made transparent once per gesture; at idle only the flag is
          // reset and no background is restored.
          if (!backgroundSet) {
            roomAllView.setBackgroundResource(R.drawable.transparent_drawable);
            backgroundSet = true;
          }
          break;
        case ViewPager.SCROLL_STATE_SETTLING:
          if (!backgroundSet) {
            roomAllView.setBackgroundResource(R.drawable.transparent_drawable);
            backgroundSet = true;
          }
          break;
        case ViewPager.SCROLL_STATE_IDLE:
          if (backgroundSet) {
            backgroundSet = false;
          }
          break;
        default:
          break;
      }
    }
  }
}
