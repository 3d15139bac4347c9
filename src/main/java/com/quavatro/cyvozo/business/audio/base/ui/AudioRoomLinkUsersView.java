/*
 * Hosts one UnionContainerView that fills this frame and forwards the seat callbacks to it.
 * setLiveModel builds a fresh container, replacing any old one, and then pushes the model and the
 * stored listener into it. Each callback is dropped while no container exists. Detaching from the
 * window removes the container, so setLiveModel must be called again to rebuild it.
 */
package com.quavatro.cyvozo.business.audio.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.union.UnionContainerView;
import com.quavatro.cyvozo.business.audio.union.listener.UnionContainerListener;
import com.quavatro.cyvozo.business.user.account.event.UpdateTop3Rank;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.render.EmojiEntity;

import java.util.List;

public class AudioRoomLinkUsersView extends FrameLayout implements AudioRoomLinkUsersListener {

    private Context context;

    private UnionContainerView unionContainerView;
    private LiveModel liveModel;
    private UnionContainerListener unionListener;
    public AudioRoomLinkUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void createUnionView(Context context) {

        // The old container is removed first so that only one child ever fills the frame. A failed
        // removal is logged and the view is replaced anyway.
        if (this.unionContainerView != null) {
            try {
                removeView(this.unionContainerView);
            } catch (Exception e) {
                AppLogger.logMessage(e.getMessage());
            }
            this.unionContainerView = null;
        }
        this.unionContainerView = new UnionContainerView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(this.unionContainerView, params);
    }

    /**
     * A fixed height of 270 dp. For example, at a density of 3 this is 810 px.
     */
    public int getViewHeight() {
        return DensityUtils.dp2px(getContext(), 270.0f);
    }

    public int getChatMaxHeight() {
        // Half the screen height minus 140 dp. For example, a 2000 px screen at density 3 gives
        // 1000 − 420 = 580 px.
        return (DisplayUtils.getScreenHeight(context) / 2) - DensityUtils.dp2px(context, 80.0f + (float) 60);
    }

    public void setLiveModel(LiveModel live) {
        this.liveModel = live;
        // A null model is stored without building a container, which leaves the existing one in
        // place.
        if (this.liveModel != null) {
            createUnionView(context);
            setLiveName(this.liveModel.name);
        }
    }

    public void setLiveName(String name) {
        // liveModel must already be set, or this line throws. The model is pushed into the
        // container again together with the stored listener.
        liveModel.name = name;
        if (this.unionContainerView != null) {
            this.unionContainerView.setLiveModel(this.liveModel);
            this.unionContainerView.setUnionContainerEventListener(this.unionListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The container is detached from the model and listener before removal, and the field is
        // nulled so later callbacks become no-ops.
        if (this.unionContainerView != null) {
            this.unionContainerView.setLiveModel(null);
            this.unionContainerView.setUnionContainerEventListener(null);
            removeView(this.unionContainerView);
        }
        this.unionContainerView = null;
        super.onDetachedFromWindow();
    }

    public void setUnionContainerListener(UnionContainerListener listener) {
        // The listener is stored only while a container exists. It must therefore be set after
        // setLiveModel to survive a later rebuild.
        if (this.unionContainerView != null) {
            this.unionListener = listener;
            this.unionContainerView.setUnionContainerEventListener(listener);
        }
    }

    @Override
    public void onLinkSeatsUpdated(List<AudioLinkInfo> infos, List<LinkSeatModel> models) {
        if (this.unionContainerView != null) {
            this.unionContainerView.setLinkData(infos, models);
        }
    }

    @Override
    public void onTop3RankUpdated(UpdateTop3Rank tops) {
    }

    @Override
    public void onLinkInfoChanged(AudioLinkInfo linkInfo, int status) {
        if (this.unionContainerView != null) {
            // Forwards the link and its status to the container's volume handler.
            this.unionContainerView.onVolumeChange(linkInfo, status);
        }
    }

    @Override
    public void onLoveValueUpdated(List<MakeFriendAudiosLoveValue> userLoveValues) {
        if (this.unionContainerView != null) {
            this.unionContainerView.setLoveValues(userLoveValues);
        }
    }

    public void showEmoji(EmojiEntity emojiEntity) {
        if (this.unionContainerView != null) {
            this.unionContainerView.showEmoji(emojiEntity);
        }
    }

}
