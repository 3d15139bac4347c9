/*
 * Supplies the layout and click handling for the own-profile header and keeps it in step with
 * account events. Between onShow and onHide it is registered on EventBus and for three EventCenter
 * ids, which deliver a new portrait, changed user info, and a picked portrait file to upload;
 * onHide must run to remove those registrations. Clicks on the avatar and the count containers
 * check login first, then open the matching screen. Fresh following and fan counts are copied into
 * the self-center cache, so setCacheData can show them later.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.SelfCenterCache;
import com.quavatro.cyvozo.business.user.SelfCenterCacheModel;
import com.quavatro.cyvozo.business.user.account.ui.EditHomePageView;
import com.quavatro.cyvozo.business.user.account.ui.dialog.AccompanyOptionsDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.mechanism.http.upload.UploadCallback;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.privilege.PrivilegeActivity;

import de.greenrobot.event.EventBus;

public class MineHomeHeadView extends MineHomeHeadBaseView {
	private Context context;
	private AccompanyOptionsDialog.OnMenuClickListener accompanyListener;
	public MineHomeHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	public void setUser(UserModel user, boolean login) {
		super.setUser(user, login);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.new_mine_home_page_head;
	}

	public void setOnAccompanyStatusChangedListener(AccompanyOptionsDialog.OnMenuClickListener listener) {
		this.accompanyListener = listener;
	}

	@Override
	public void onShow() {
		super.onShow();
		// The isRegistered check keeps a second onShow from registering twice, which EventBus
		// rejects with an exception.
		if (!EventBus.getDefault().isRegistered((Object)this))
			EventBus.getDefault().register((Object)this);
		EventCenter.getInstance()
				.register(1011, portraitUpdateListener);
		EventCenter.getInstance()
				.register(50103, userInfoUpdateListener);
		EventCenter.getInstance()
				.register(2070, userInfoListener);
	}

	@Override
	public void onHide() {
		super.onHide();
		EventBus.getDefault().unregister(this);
		EventCenter.getInstance()
				.unregister(1011, portraitUpdateListener);
		EventCenter.getInstance()
				.unregister(50103, userInfoUpdateListener);
		EventCenter.getInstance()
				.unregister(2070, userInfoListener);
	}

	/**
	 * Called by EventBus on the main thread for each posted PortraitUpdateEvent while this view is
	 * registered.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(PortraitUpdateEvent event) {
		avatarView.setPortraitUrl(event.getPortraitUrl());
	}

	private MessageHandler userInfoListener = (eventId, resultCode, extra, data) -> {
            uploadPortrait(eventId, resultCode,extra, data);
    };

	private MessageHandler userInfoUpdateListener = (eventId, resultCode, extra, data) -> {
            onUserInfoChanged(eventId,resultCode,extra,data);
    };

	/**
	 * Uploads a picked image file as the new portrait; skipped when logged out or while
	 * EditHomePageView reports itself as showing.
	 */
	private void uploadPortrait(int eventCode, int status, int flag, Object obj) {
		if (!UserManager.getInstance().isLogin()) {
			return;
		}
		if(EditHomePageView.isShowing){
			return;
		}
		// The event payload must be a String file path; any other type makes this cast throw.
		String filepath = (String) obj;
        roomListAdapter.setImagePath(filepath);
        // The upload's result code is ignored.
        UploadCallback uploadListener = MineHomeHeadView::onPortraitUploaded;
        HttpClient.uploadPortrait(filepath, roomListAdapter, uploadListener);
	}

    private static void onPortraitUploaded(int error) {}

    /**
     * Restores only the following and fan counts; null is ignored.
     */
    public void setCacheData(SelfCenterCacheModel cacheData) {
		if (cacheData == null) {
			return;
		}
		setFollowingNum(cacheData.follow_num);
		setFansNum(cacheData.fans_num);
	}

	private MessageHandler portraitUpdateListener = (eventCode, status, flag, obj) -> {
            onPortraitUpdated(eventCode, status, flag, obj);
    };

	private void onUserInfoChanged(int eventCode, int status, int flag, Object obj) {

        UserModel user = UserManager.getInstance().getUserModel();
        setUser(user, false);
	}
  
	/**
	 * Status 0 with a known user redraws the avatar from the stored user; any other case shows the
	 * failure toast.
	 */
	private void onPortraitUpdated(int eventCode, int status, int flag, Object obj) {

        UserModel user = UserManager.getInstance().getUserModel();
        if (status == 0 && user != null) {
			setPortrait(user.getPortrait(), user.head_frame_url, user.head_frame_dy_url);
		} else {
			ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_update_portrait_failed));
		}

	}

	/**
	 * Only the logged-out case changes anything: the name becomes the login prompt and the avatar,
	 * fan and following counts are cleared, while the friend and visitor counts stay.
	 */
	public void setIsLogin(boolean isLogin) {
		if(isLogin){
			return;
		}
		nameView.setText(ResourceUtils.getString(R.string.userhome_please_login));
		setPortrait("", null, null);
		setFansNum(0);
		setFollowingNum(0);
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		// Repeated quick taps on the same view are dropped before any routing.
		if (ClickUtils.isFastDoubleClick(view)) {
			return;
		}
		switch (view.getId()) {
			case com.galleza.ssvoice.R.id.user_avatar:
				openProfile();
				break;
			case R.id.friend_container:
				if(!UserManager.getInstance().checkLogin(this.getContext())){
					return;
				}
				DMGT.gotoUserRelationship(view.getContext(), "uc", "friend_type");
				break;
			case R.id.follow_container:
				if(!UserManager.getInstance().checkLogin(this.getContext())){
					return;
				}
				DMGT.gotoUserRelationship(view.getContext(), "uc", "follow_type");
				break;
			case R.id.fans_container:
				if(!UserManager.getInstance().checkLogin(this.getContext())){
					return;
				}
				DMGT.gotoUserRelationship(view.getContext(), "uc", "fans_type");
				break;
			// Opening the visitor record page also clears the new-visitor badge.
			case R.id.visitor_container:
				if(!UserManager.getInstance().checkLogin(this.getContext())){
					return;
				}
				WebKitParam param = new WebKitParam(H5Url.VISITOR_RECORD.getUrl());
				param.setFrom("uc");
				InKeWebActivity.openLink(this.getContext(), param);
				this.resetRedDot();
				break;
			case R.id.tvPrivilege:
				if (user == null) {
					return;
				}
				PrivilegeActivity.open(this.getContext(), user.verify_list);
			default:
				break;
		}

	}

	private void openProfile() {
		if(!UserManager.getInstance().checkLogin(this.getContext())){
			return;
		}
		if (user == null) {
			return;
		}
		DMGT.gotoUserProfileWithFrom(getContext(), user.id, "uc");
	}

	/**
	 * Writes into the cached model in place, so a later setCacheData call shows these counts;
	 * nothing is cached when no model exists.
	 */
	@Override
	protected void onRelationNumChanged(int followings, int fans) {
		SelfCenterCacheModel model = SelfCenterCache.getInstance().getCacheModel();
		if(model != null) {
			model.follow_num = followings;
			model.fans_num = fans;
		}
	}

	/**
	 * Either group may be missing from the layout, which is why both are checked for null.
	 */
	public void setRoomAndCollectClickListener(OnClickListener l) {
		if(mineRoomGroup != null) {
			mineRoomGroup.setOnClickListener(l);
		}
		if(collectRoomGroup != null) {
			collectRoomGroup.setOnClickListener(l);
		}
	}
}
