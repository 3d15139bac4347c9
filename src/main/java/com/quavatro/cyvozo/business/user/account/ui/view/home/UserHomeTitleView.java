/*
 * Title bar of a user home page that switches between two looks. setDefaultStatus hides the title
 * and uses the plain back and more icons, while setBgAlpha shows the title over a white background
 * of the given opacity with alternate icons. Both pick an edit icon instead of the more icon when
 * the shown user's id equals the signed-in uid, so setUser must be called with a non-null user
 * before either. The view also records the title's top offset, toggles an admin button tinted by
 * gender, and sizes itself below the status bar.
 */
package com.quavatro.cyvozo.business.user.account.ui.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class UserHomeTitleView extends CustomBaseViewRelative {
	private ImageView backButton;
	private ImageView moreButton;
	private TextView managerUserView;
	private TextView titleView;
	private RelativeLayout titleBar;
	/**
	 * Top of the title view inside its parent, captured once at the first layout pass and 0 until
	 * then.
	 */
	public int titleTop = 0;

	public UserHomeTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.other_userhome_title;
	}

	@Override
	protected void initView() {
		titleBar = findViewById(R.id.rel);
		this.backButton = findViewById(R.id.userhome_back);
		this.titleView = findViewById(R.id.userhome_title);
		this.moreButton = findViewById(R.id.iv_home_page_more);

		this.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean measured = false;

			@Override
			public void onGlobalLayout() {
				// The listener stays registered, so this flag keeps later layouts from overwriting
				// the first value.
				if (!measured) {
					titleTop = titleView.getTop();
					measured = true;
				}
			}
		});
		managerUserView = findViewById(R.id.super_admin_mgr_user);
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	/**
	 * Only the back button gets this listener.
	 */
	public void setBtnsOnClickListener(View.OnClickListener listener) {
		this.backButton.setOnClickListener(listener);
	}

	public void setDefaultStatus() {
		this.backButton.setImageResource(R.drawable.home_page_back);
		this.moreButton.setImageResource(R.drawable.home_page_more);
		this.titleView.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(this.titleView, View.GONE);
		// Overrides the more icon set above when the page belongs to the signed-in user.
		if (user.id == UserManager.getInstance().getUid()) {//是自己的主页
			this.moreButton.setImageResource(R.drawable.home_page_edit_new);
		} else {
			this.moreButton.setImageResource(R.drawable.home_page_more);
		}

	}

	public void setBgAlpha(int alpha) {

		this.titleView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(this.titleView, View.VISIBLE);
		this.backButton.setImageResource(R.drawable.user_ino_title_back);
		this.moreButton.setImageResource(R.drawable.user_ino_title_more);
		this.titleView.setTextColor(getResources().getColor(R.color.base_ft_color_31));

		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		// alpha follows Drawable.setAlpha, from 0 for fully transparent to 255 for opaque.
		titleBar.getBackground().setAlpha(alpha);
		if (user.id == UserManager.getInstance().getUid()) {//是自己的主页
			this.moreButton.setImageResource(R.drawable.home_ino_page_edit_new);
		} else {
			this.moreButton.setImageResource(R.drawable.user_ino_title_more);
		}
	}

	public void setShareOnClick(View.OnClickListener listener) {
	}

	public void setMoreOnClick(View.OnClickListener listener) {
		this.moreButton.setOnClickListener(listener);
	}

	public void setManagerUserClickListener(View.OnClickListener listener) {
		this.managerUserView.setOnClickListener(listener);
	}

	public void setManagerUserShow(boolean isShow) {
		int visibility = isShow ? View.VISIBLE : View.GONE;
		this.managerUserView.setVisibility(visibility);
		VdsAgent.onSetViewVisibility(this.managerUserView, visibility);
	}

	private UserModel user;

	public void setUser(UserModel user) {
		// A null user is ignored, keeping any earlier one.
		if (user == null) return;
		this.user = user;
		setAdminBg(user);

	}

	private void setAdminBg(UserModel user) {
		if (user != null) {
			// Gender 1 gets the blue shape, any other value the pink one.
			managerUserView.setBackgroundResource(user.gender == 1 ? R.drawable.shape_blue_round_rectangle
					: R.drawable.shape_pink_round_rectangle);
		}
	}

	public void setPadding() {
		if (titleBar != null) {
			// Height is 48dp plus the status bar, with the status bar height as top padding so the
			// controls sit in the 48dp below it; nothing happens before initView has found the
			// bar.
			titleBar.getLayoutParams().height = DensityUtils.dip2px(getContext(), 48) + StatusBarUtils.getStatusBarHeight(getContext());
			titleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
		}
	}

}
