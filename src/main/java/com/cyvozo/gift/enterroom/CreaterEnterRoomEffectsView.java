/*
 * Extends the entrance-effect strip with a popup list of every entrance event it receives. Each
 * addEvent feeds both the base playback queue and the popup's own queue, and refreshes the popup
 * in place when it is open. A press inside the bottom band of the view, one item height tall,
 * sends a tracking record and, once any animation has played, opens the popup. Lifting inside that
 * band schedules the popup's dismissal three seconds later.
 */
package com.cyvozo.gift.enterroom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveEnterGolden;
import com.quavatro.cyvozo.tracker.Trackers;

public class CreaterEnterRoomEffectsView extends EnterRoomEffectsView {
    private String mLiveId;
    private CreaterEnterRoomPopUp popUp;

    public CreaterEnterRoomEffectsView(Context context, String liveId) {
        super(context);
        mLiveId = liveId;
    }

    @Override
    protected void initView() {
        super.initView();
        popUp = new CreaterEnterRoomPopUp(getContext());
    }

    @Override
    public void addEvent(final EnterRoomEvent event) {
        super.addEvent(event);
        // The popup keeps its own queue, so it also lists events the base queue skips, such as
        // unplayable ones.
        popUp.addEvent(event);
        // An open popup is moved and refreshed at once, so its height follows the list up to five
        // rows.
        if (popUp.isShowing()) {
            updatePopUpPosition();
            popUp.refreshList();
        }
    }

    public void showPopUp() {
        // Opens only with two or more entries and never over an already open popup.
        if (popUp != null && popUp.getItemCount() > 1 && !popUp.isShowing()) {
            // Shown below this view first, then updatePopUpPosition lifts it by the list height.
            popUp.showAsDropDown(this, 0, 0, Gravity.BOTTOM);
            updatePopUpPosition();
            popUp.refreshList();
        }
    }

    /**
     * Same checks and steps as showPopUp; the touch handler picks this one when the last event
     * taken from the base queue was unplayable.
     */
    public void showPopUpWhenBlocked() {
        if (popUp != null && popUp.getItemCount() > 1 && !popUp.isShowing()) {
            popUp.showAsDropDown(this, 0, 0, Gravity.BOTTOM);
            updatePopUpPosition();
            popUp.refreshList();
        }
    }

    private void updatePopUpPosition() {
        if (null == popUp) {
            return;
        }
        // 显示popusize
        int size = popUp.getItemCount();
        // Caps the rows at five. For example, with a 40px item height and a 10px bottom margin,
        // seven entries give h = 5 × 40 + 10 = 210, so the popup gets a yoff of -210.
        if (size > 5) {
            size = 5;
        }
        float h = size * getContext().getResources().getDimension(R.dimen.gift_enter_room_effects_item_height) + getContext()
                .getResources()
                .getDimension(R.dimen.gift_enter_room_effects_marigin_bottom);
        // A fully transparent background, set again on each update.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popUp.setBackgroundDrawable(cd);
        popUp.update(this, 0, -(int) h, -1, -2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final float rawY = ev.getRawY();
            // A press outside the band from one item height above the bottom edge down to the
            // bottom edge returns false, so the rest of that gesture is not sent to this view.
            if (rawY < getBottom() - getContext().getResources()
                    .getDimension(R.dimen.gift_enter_room_effects_item_height) || rawY > getBottom()) {
                return false;
            } else {
                TrackLiveEnterGolden inst = new TrackLiveEnterGolden();
                inst.live_id = mLiveId;
                Trackers.getInstance().sendTrackData(inst);
                // Before any animation has played, the press falls through to return false, so no
                // ACTION_UP follows and no dismissal is scheduled; the tracking record is still
                // sent.
                if (hasPlayed) {
                    if (canPlay) {
                        showPopUp();
                    } else {
                        showPopUpWhenBlocked();
                    }
                    // Returning true keeps the gesture here, so the matching ACTION_UP arrives.
                    return true;
                }
            }

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            final float rawY = ev.getRawY();
            if (rawY < getBottom() - getContext().getResources()
                    .getDimension(R.dimen.gift_enter_room_effects_item_height) || rawY > getBottom()) {

            } else {
                if (popUp != null) {
                    // Starts the three-second auto-dismiss; an earlier dismissal cancels it
                    // through the popup's dismiss listener.
                    popUp.scheduleDismiss();
                }
            }
        }
        // super.dispatchTouchEvent is never called, so child views and this view's onTouchEvent do
        // not get these events.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
