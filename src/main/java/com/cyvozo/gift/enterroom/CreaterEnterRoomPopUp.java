/*
 * Drop-down window listing received entrance events, backed by its own EnterRoomEffectQueue and by
 * an EnterRoomListView that is given that queue. addEvent only enqueues, so callers call
 * refreshList to redraw. Showing the window dims the hosting Activity's window to 0.4 alpha. The
 * dismiss listener cancels any pending auto-dismiss and restores full alpha. scheduleDismiss posts
 * a message that dismisses the window after 3000 ms.
 */
package com.cyvozo.gift.enterroom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.enterroom.EnterRoomEffects.EffectQueue;
import com.cyvozo.gift.enterroom.EnterRoomEffects.QueueCallback;
import com.cyvozo.gift.enterroom.cache.EnterRoomEffectQueue;
import com.cyvozo.gift.enterroom.ui.view.EnterRoomListView;

import java.lang.ref.WeakReference;

/**
 * 进场特效队列
 */
public class CreaterEnterRoomPopUp extends PopupWindow {

    /**
     * Weak, so the window does not keep the Activity alive; the dim and restore steps need the
     * context to be an Activity.
     */
    private WeakReference<Context> contextRef;
    private EffectQueue queue;
    private QueueCallback listView;


    /**
     * Used as the Message what code; the delay itself is dismissMessageDelay, in milliseconds.
     */
    private final int autoDismissDelay = 1; // 自动关闭消息标识
    private final int dismissMessageDelay = 3000; // 自动关闭倒计时

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the popup, which must have one.
     */
    private Handler dismissHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case autoDismissDelay: {
                    CreaterEnterRoomPopUp.this.dismiss();
                }
                break;
            }
        }

        ;
    };


    public CreaterEnterRoomPopUp(Context context) {
        super();
        // With no context nothing is built: queue and listView stay null and getItemCount reports
        // 0.
        if (context == null) {
            return;
        }

        // 配置PopupWindow
        contextRef = new WeakReference<Context>(context);
        queue = new EnterRoomEffectQueue();
        // The same queue object is passed to the list view and used by addEvent.
        listView = new EnterRoomListView(context, queue, this);
        this.setContentView((EnterRoomListView) listView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancels first, so a queued auto-dismiss cannot fire after the window has already
                // closed.
                cancelDismiss();
                //popupwindow关闭时恢复背景
                WindowManager.LayoutParams lp = ((Activity) contextRef.get()).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) contextRef.get()).getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Without a live Activity the window is shown but nothing is dimmed.
        if (contextRef == null || contextRef.get() == null) {

        } else {
            if (contextRef.get() instanceof Activity) {
                WindowManager.LayoutParams lp = ((Activity) contextRef.get()).getWindow().getAttributes();
                lp.alpha = 0.4f;
                ((Activity) contextRef.get()).getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * 新增一个进场事件
     */
    public void addEvent(EnterRoomEvent event) {
        queue.add(event);
    }

    /**
     * 刷新 ListView
     */
    public void refreshList() {
        listView.refresh();
    }

    public int getItemCount() {
        if (queue != null) {
            return queue.size();
        }
        return 0;
    }

    public void scheduleDismiss() {
        if (dismissHandler != null) {
            // Each call queues another message; cancelDismiss removes all of them at once.
            dismissHandler.sendEmptyMessageDelayed(autoDismissDelay, dismissMessageDelay);
        }
    }

    public void cancelDismiss() {
        if (dismissHandler != null) {
            dismissHandler.removeMessages(autoDismissDelay);
        }
    }
}
