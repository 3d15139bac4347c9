/*
 * Hosts a room's entrance-effect view and banner view in one RelativeLayout and routes bus events
 * to them. setup builds the EnterEffects and BannerEffects helpers and keeps the queue manager;
 * the attach calls then add their views, and attachBanner also hands the banner listener to the
 * queue manager. Entrance events arrive on the main thread through EventBus. They are held in
 * pendingEvent while the effects helper or the room is not ready, and are posted to the effects
 * helper once onRoomReadyChanged(true) arrives. The lifecycle methods register or unregister with
 * the bus and forward start, stop, pause and release to the helpers; onDestroy drops all three
 * references.
 */
package com.cyvozo.gift.delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.commercial.BannerEffects;
import com.cyvozo.gift.commercial.CommercialParam;
import com.cyvozo.gift.commercial.EnterEffects;
import com.cyvozo.gift.util.MainHandler;
import com.cyvozo.gift.delegate.event.ClearEvent;
import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.delegate.event.SlotEvent;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.AppLogger;

import de.greenrobot.event.EventBus;

public class CommercialDelegate extends RelativeLayout {

  public String roomId;
  private CommercialParam queueManager;
  private EnterEffects enterEffects;
  private BannerEffects bannerEffects;
  /**
   * Starts true, so events play at once until onRoomReadyChanged(false) is called.
   */
  private boolean roomReady = true;
  /**
   * Holds at most one entrance event: a newer one replaces it, so only the latest event waiting
   * for the room is kept.
   */
  private EnterRoomEvent pendingEvent = null;

  public CommercialDelegate(Context context) {
    super(context);
  }

  public CommercialDelegate(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommercialDelegate(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  //设置基本数据
  public CommercialDelegate setup(CommercialParam queueManager, String roomId, UserModel creator,
      UserModel liver,
      String uid) {
    // Must run before the attach methods, which dereference enterEffects, bannerEffects and
    // queueManager without null checks.
    this.queueManager = queueManager;
    this.roomId = roomId;
    this.enterEffects = new EnterEffects(getContext(), liver, creator, roomId);
    this.bannerEffects = new BannerEffects(getContext(), uid, creator, roomId);
    // Clears views from any earlier setup; the attach calls must follow to add the new helpers'
    // views.
    try {
      removeAllViews();
    } catch (Exception e) {
      AppLogger.info(e.getMessage());
    }
    return this;
  }

  //更新用户信息
  public CommercialDelegate updateUsers(UserModel creator, UserModel liver) {
    if (null != enterEffects) {
      enterEffects.updateUser(liver);
    }

    if (null != bannerEffects) {
      bannerEffects.updateUser(creator);
    }

    return this;
  }

  //get队列
  public CommercialParam getQueueManager() {
    return this.queueManager;
  }

  //进场特效
  public CommercialDelegate attachEnterEffects() {
    // Full width and aligned to the parent bottom; nothing is added when the helper returns no
    // view.
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    View viewEnterEffects = enterEffects.getView();
    if (null != viewEnterEffects) {
      addView(viewEnterEffects, lp);
    }
    return this;
  }

  //特效位置
  public CommercialDelegate setEffectsMargin(int effectsMargin) {
    if (null != enterEffects) {
      enterEffects.setMargin(effectsMargin);
    }
    return this;
  }

  //消息广播
  public CommercialDelegate attachBanner(int commercialBannerBottom) {
    LayoutParams lpBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lpBanner.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_5);
    lpBanner.bottomMargin = commercialBannerBottom;
    //动画始终在上面
    if (null != enterEffects) {
      // -1 is View.NO_ID, so the banner then keeps only its bottom margin; otherwise
      // RelativeLayout places it above the child with that id, which only takes effect when that
      // child is in this layout.
      if (enterEffects.getViewId() != -1) {
        lpBanner.addRule(RelativeLayout.ABOVE, enterEffects.getViewId());
      }
    }
    ViewGroup commercialBannerView = bannerEffects.getBannerView();
    // The queue manager gets the banner listener even when the helper returns no banner view.
    queueManager.setBannerListener(bannerEffects.getBannerListener());
    if (null != commercialBannerView) {
      addView(commercialBannerView, lpBanner);
    }
    return this;
  }

  //消息广播--默认
  public CommercialDelegate attachBannerDefault() {
    ViewGroup commercialBannerView = bannerEffects.getDefaultBannerView();
    queueManager.setBannerListener(bannerEffects.getDefaultBannerListener());
    if (null != commercialBannerView) {
      // Added with default layout params, so unlike attachBanner there are no margins and no ABOVE
      // rule.
      addView(commercialBannerView);
    }
    return this;
  }

  public void setBottomMargin(int codes) {
    // The cast needs a parent that gives RelativeLayout params; in another parent, or before the
    // view is attached, this line throws.
    LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
    layoutParams.bottomMargin = codes;
    this.setLayoutParams(layoutParams);
  }

  //EventBus Sub
  public void onEventMainThread(EnterRoomEvent event) {
    // Stored first so that, when either the effects helper or the room is not ready, the event
    // waits here for onRoomReadyChanged(true).
    pendingEvent = event;
    AppLogger.debug("devxx--onEventMainThread--EnterRoomEvent:");
    if (enterEffects == null) {
      return;
    }
    if (enterEffects.isReady()) {
      if (roomReady) {
        AppLogger.info("devxx--onEventMainThread--EnterRoomEvent:进场特效入队列");
        pendingEvent = null;
        playEvent(event);
      }
    }
  }

  private void playEvent(final EnterRoomEvent event) {
    // Posted rather than run inline, so the event reaches the effects helper after the current bus
    // delivery returns; the null check inside covers onDestroy running in between.
    MainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Removes the bus's sticky copy of this event so later sticky subscribers are not handed
        // it again.
        EventBus.getDefault().removeStickyEvent(event);
        if (enterEffects != null) {
          enterEffects.addEvent(event);
        }
      }
    });
  }

  public void onEventMainThread(SlotEvent event) {
    bannerEffects.onSlot(event.index, event.container);
  }

  public void onEventMainThread(ClearEvent event) {
    bannerEffects.clear(event.position);
  }

  //Lifecycle methods
  public void onStart() {
    // The isRegistered guard avoids the bus's error on registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    if (null != bannerEffects) {
      bannerEffects.onStart();
    }

    if (null != queueManager) {
      queueManager.start();
    }
  }

  public void onStop() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    if (null != bannerEffects) {
      bannerEffects.onStop();
    }

    if (null != queueManager) {
      queueManager.stop();
    }
  }

  public void onPause() {
    // While unregistered, entrance, slot and clear events sent on the bus do not reach this view.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    if (null != bannerEffects) {
      bannerEffects.onPause();
    }

    if (null != enterEffects) {
      enterEffects.onPause();
    }

    if (null != queueManager) {
      queueManager.pause();
    }
  }

  public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    if (null != bannerEffects) {
      bannerEffects.onDestroy();
    }

    // With the helpers nulled, updateUsers, setEffectsMargin, playEvent, the entrance handler and
    // the lifecycle calls become no-ops.
    bannerEffects = null;

    if (null != enterEffects) {
      enterEffects.release();
    }

    enterEffects = null;

    if (null != queueManager) {
      queueManager.release();
    }

    queueManager = null;
    pendingEvent = null;
    try {
      removeAllViews();
    } catch (Exception e) {
      AppLogger.info(e.getMessage());
    }
  }

  public void onRoomReadyChanged(boolean ready) {
    AppLogger.info("devxx--onDoChangeRoomReady--doChangeRoomReady:" + ready);
    this.roomReady = ready;
    // true replays the held event, if any. For example, event E arrives while roomReady is false,
    // so pendingEvent = E; a later true plays E, while a later false discards E.
    if (roomReady == true) {
      if (pendingEvent != null) {
        EnterRoomEvent held = pendingEvent;
        pendingEvent = null;
        playEvent(held);
        return;
      }
    }
    // Reached on false, or on true with nothing held; either way nothing stays pending.
    pendingEvent = null;

  }
}
