/*
 * Footer bar of a user home page holding follow and chat buttons. The constructors inflate one
 * layout into this frame and cache the follow views. Callers then attach click actions and call
 * setUserHomeTextByRelation to restyle the follow button from the two relation flags.
 * setRootVisibility hides the bar on one's own page.
 */
package com.quavatro.cyvozo.business.user.account.ui.view.home;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;

import rx.functions.Action0;

/**
 * 用户主页底部TAB
 */

public class UserFooterView extends FrameLayout {

	private View rootView;

	private ImageView followIcon;
	private TextView followText;
	private View followContainer;

	public UserFooterView(Context context) {
		super(context);
		initViews();
	}

	public UserFooterView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public UserFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// Inflated without a parent, so addView gives it the frame's default params, which match
		// the parent both ways, rather than those of its own root tag.
		rootView = View.inflate(getContext(), R.layout.home_page_foot_bar_profile, null);
		this.addView(rootView);
		followContainer = rootView.findViewById(R.id.ll_home_page_follow_container);
		followIcon = rootView.findViewById(R.id.iv_home_page_follow);
		followText = rootView.findViewById(R.id.tv_home_page_follow);

	}

	public void setOnClickFollowListener(final Action0 action0) {

		followContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap runs the given action with no argument.
				action0.call();
			}
		});


	}

	public void setOnClickChatListener(final Action0 action0) {
		// Looked up on each call, searching through this frame into the inflated layout.
		View mChatView = findViewById(R.id.ll_home_page_chat_container);
		mChatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action0.call();
			}
		});
	}

	public void setUserHomeTextByRelation(boolean isFollowing, boolean isBeFollow) {

		String following = AppUtils.getString(R.string.userhome_already_followed);
		String unfollowing = AppUtils.getString(R.string.userhome_follows_num_default);
		followText.setText(isFollowing ? following : unfollowing);

		// There are three outcomes. Mutual follow shows the fixed mutual text and the relation
		// icon. One-way follow shows the followed string with the unfollow icon. Not following
		// shows the follow prompt, the follow icon and the add background. The setText above is
		// always overwritten in one of these branches.
		if (isFollowing) {
			if (isBeFollow) {
				followText.setText("互相关注");
			} else {
				followText.setText(following);
			}


			followText.setTextColor(AppUtils.getAppContext().getResources().getColor(R.color.inke_color_127));
		} else {

			followText.setText(unfollowing);
			followText.setTextColor(AppUtils.getAppContext().getResources().getColor(R.color.inke_color_960));
		}

		if (isFollowing) {
			if (isBeFollow) {
				followIcon.setImageResource(R.drawable.icon_relate);
			} else {
				followIcon.setImageResource(R.drawable.user_info_unfollow);
			}
			followContainer.setBackgroundResource(R.drawable.user_msg_bg);
		} else {
			followIcon.setImageResource(R.drawable.user_info_follow);
			followContainer.setBackgroundResource(R.drawable.user_add_bg);
		}
	}

	public void setRootVisibility(int pos, boolean isSelf) {
		// On one's own page the bar is hidden whatever pos is; otherwise it is shown.
		if (isSelf) {
			if (pos == 1) {
				rootView.setVisibility(GONE);
				VdsAgent.onSetViewVisibility(rootView, GONE);
			} else {
				rootView.setVisibility(GONE);
				VdsAgent.onSetViewVisibility(rootView, GONE);
			}
		} else {
			rootView.setVisibility(VISIBLE);
			VdsAgent.onSetViewVisibility(rootView, VISIBLE);
		}

	}
}
