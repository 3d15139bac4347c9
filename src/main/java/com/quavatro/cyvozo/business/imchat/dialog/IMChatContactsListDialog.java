/*
 * Shows the IM contacts list as a dialog anchored to the bottom of the screen, with a
 * RoomIMChatListView filling its container under a tap strip that closes the dialog. The
 * constructor inflates the layout, sizes the strip and builds the list view. It also wires the
 * list view's back controls to dismiss(). While attached to a window the dialog is registered on
 * the default EventBus, and any LiveRoomEvent closes it. show() and dismiss() set and clear the
 * NotFromRoomState flag, but only while RoomManager reports the user is in a room.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.view.RoomIMChatListView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.NotFromRoomState;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.mechanism.event.LiveRoomEvent;

import de.greenrobot.event.EventBus;

public class IMChatContactsListDialog extends CommonDialog {

    public IMChatContactsListDialog(Activity activity, String pvEnter) {
        super(activity, R.style.RoomContactsDialog);
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_room_contacts);

        // The strip's height is whatever is left of the window (screen minus status bar) after a
        // 530dp area is reserved for the list. For example, a 2340px screen with an 80px status
        // bar at density 3 gives 530dp = 1590px, so the strip is 2340 - 80 - 1590 = 670px tall.
        clickView = findViewById(R.id.click_view);
        int totalHeight = DensityUtils.getScreenHeight(ResourceUtils.getAppContext());
        int statusBarHeight = DisplayUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (totalHeight - statusBarHeight) - DensityUtils
                .dp2px(ResourceUtils.getAppContext(), 530.0F));
        clickView.setLayoutParams(layoutParams);
        clickView.setOnClickListener(this);

        ViewParam vp = new ViewParam();
        Bundle extras = new Bundle();
        extras.putString("pv_enter", pvEnter);
        extras.putString("pv_sub", "0");
        vp.extras = extras;
        CyvoZoBaseView view = ViewFactory.createView(activity, RoomIMChatListView.class, vp);
        // If the factory cannot build the list view, the constructor stops here. The container
        // stays empty and only the tap strip can close the dialog.
        if (view == null) {
            return;
        }
        getContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The back view id comes from the com.galleza.ssvoice R class, not the package's own R.
        // onClick compares against the same id.
        view.findViewById(com.galleza.ssvoice.R.id.back).setOnClickListener(this);
        // init() runs only after the view is in the container. The title bar lookup below needs
        // the view's content to be in place.
        view.init();

        // findViewById returns null when the layout has no titlebar view, so setOnClick would
        // throw. The catch lets the dialog still open, without a title bar back handler.
        try {
            GlobalTitleBar gtb = view.findViewById(R.id.titlebar);
            gtb.setOnClick(new GlobalTitleBar.BackClickListener() {
                @Override
                public void onBack() {
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the area above the list. It is sized in the constructor, and a tap on it dismisses
     * the dialog.
     */
    private View clickView;

    private ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    protected void applyWindowLayout(Context context) {
        setCanceledOnTouchOutside(true);
        // The window matches the screen width and is screen height minus status bar tall, and it
        // sits at the bottom. The tap strip plus the 530dp list fill this height.
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        int totalHeight = DensityUtils.getScreenHeight(ResourceUtils.getAppContext());
        int statusBarHeight = DisplayUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        this.getWindow().getAttributes().height = (totalHeight - statusBarHeight);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // The attributes object is changed in place, so it has to be passed back to setAttributes
        // before the window uses the new size and gravity.
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * EventBus 2 calls this on the main thread because of the method name. Every LiveRoomEvent
     * closes the dialog, whatever its content.
     */
    public void onEventMainThread(LiveRoomEvent event) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered check stops a second attach from registering the same dialog twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a dialog that is no longer shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the list view's back button and the tap strip close the dialog. Clicks on any other
        // view are ignored.
        if (id == com.galleza.ssvoice.R.id.back || id == R.id.click_view) {
            this.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The flag is set only if the user is in a room when the dialog is shown.
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss() runs first; the flag is then cleared only if the user is still in a room
        // at that moment.
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(false);
        }
    }
}
