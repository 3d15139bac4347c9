/*
 * Shows a paged list of users who follow, or are followed by, one target user. The list type and
 * the user id come from the view parameters in onInitView. onShow requests the first page of 10,
 * and loadMore asks for the next 10 starting from an offset equal to the current row count; both
 * requests answer through userListCallback. The callback merges the new page behind the rows
 * already held and passes the result to onUserListLoaded, which refills the adapter's backing list
 * and decides whether the footer stays. The loading flag blocks overlapping requests, and hasMore
 * stops further paging once the row count reaches the server's total.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.CellAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.view.cell.UserListCell;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.cell.GetMoreCell;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 关注界面
 */
public class FriendsView extends CyvoZoBaseView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private GetMoreCell getMoreCell;
	private View failureContainer;
	private TextView noUsersTip;

	private CellAdapter<UserFollowingOrFanModel> friendsAdapter;

	/**
	 * Backing list shared with the adapter by reference, so after onInitView it is only cleared
	 * and refilled in place.
	 */
	private ArrayList<UserFollowingOrFanModel> users = null;

	/**
	 * Set false in hideFooterIfAllLoaded once every row is present; the scroll and footer-row
	 * paging paths check it.
	 */
	private boolean hasMore = true;
	/**
	 * True from showLoading until a callback path resets it; loadMore returns early while it is
	 * set.
	 */
	private boolean loading = false;
	/**
	 * Server-reported total, -1 until the first successful response.
	 */
	private int total = -1;

	/**
	 * 列表类型：关注 或 粉丝
	 */
	private String listType;
	/**
	 * 要获取关注或粉丝的用户ID
	 */
	private int targetUserId;

	private Context context;
	private ImageView permissionButton;

	public FriendsView(Context context) {
		super(context);
		this.context = context;
	}

	public FriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onInitView() {
		super.onInitView();
		setContentView(R.layout.user_list_friends);
		this.listType = this.getViewParam().type;
		// The view parameter's data must be a decimal user id string; anything else makes parseInt
		// throw and initialisation fail.
		this.targetUserId = Integer.parseInt(this.getViewParam().data.toString());

		this.initStatusView((ViewGroup) findViewById(R.id.container));
		this.failureContainer = findViewById(R.id.failure_container);
		this.noUsersTip = (TextView) findViewById(R.id.no_users_tip);

		/**
		 * 拍摄权限设置
		 */
		permissionButton = (ImageView) findViewById(R.id.start_record_btn);
		permissionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context == null) {
					return;
				}
				// Only the permissions that are still denied get requested, so a tap does nothing
				// when all of them are granted.
				if (!PermissionUtils.hasPermissions(PermissionHelper.RECORD_PERMISSIONS)) {
					String[] missing = PermissionHelper.getDeniedPermissions(context, PermissionHelper.RECORD_PERMISSIONS);
					if (missing != null && missing.length > 0) { //未允许权限时才提示
						PermissionUtils.requestPermissions(context, ResourceUtils.getString(R.string.apply_for_permission), 100,
								missing);
					}
				}
			}
		});

		this.listView = (ListView) findViewById(R.id.listview);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnScrollListener(this);

		this.getMoreCell = new GetMoreCell(this.getContext());
		this.getMoreCell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendsView.this.loadMore();
			}
		});
		this.getMoreCell.setVisibility(View.GONE);
		// The footer is added before setAdapter and removed right after, because older ListView
		// versions only support footers present when the adapter was set; this lets
		// onUserListLoaded add it again later.
		this.listView.addFooterView(this.getMoreCell);

		this.friendsAdapter = new CellAdapter<UserFollowingOrFanModel>(this.getCellClass());
		this.listView.setAdapter(this.friendsAdapter);
		this.listView.removeFooterView(this.getMoreCell);

		// The adapter holds this same list, so in-place changes followed by notifyDataSetChanged
		// are enough to refresh the rows.
		this.users = new ArrayList<>();
		this.friendsAdapter.setData(this.users);

		this.hasMore = true;
	}

	public Class<?> getCellClass() {
		return UserListCell.class;
	}

	/**
	 * The callback is declared with a raw type, so the response arrives as a BaseResponse and is
	 * cast to the expected page type.
	 */
	private HttpCallback<HttpResponse<UserFollowingOrFanListModel>> userListCallback = new HttpCallback() {

		@Override
		public void onSuccess(BaseResponse response) {
			handleResponse((HttpResponse<UserFollowingOrFanListModel>) response);
		}

		public void handleResponse(HttpResponse<UserFollowingOrFanListModel> response) {
			// Before reading any data, clears the spinner: the full-screen status view when the
			// list is empty, the footer's loading state otherwise.
			if (isListEmpty()) {
				FriendsView.this.statusView.hide();
				FriendsView.this.getMoreCell.setVisibility(View.GONE);
			} else {
				FriendsView.this.getMoreCell.hideLoading();
				FriendsView.this.getMoreCell.setTitle(ResourceUtils.getString(R.string.global_more));
			}
			if (response != null && response.getData() != null) {
				UserFollowingOrFanListModel listModel = response.getData();
				if (listModel != null && listModel.dm_error == 0 && !CollectionUtils.isEmpty(listModel.users)) {
					// Old rows go in first, then the new page; the LinkedHashSet keeps that order
					// and drops any entry equal to one already present, so a refresh from offset 0
					// does not duplicate rows. Example: held A,B plus page B,C gives A,B,C.
					Set<UserFollowingOrFanModel> set = new LinkedHashSet<>();
					set.addAll(FriendsView.this.users);
					set.addAll(listModel.users);
					listModel.users = new ArrayList<UserFollowingOrFanModel>(set);
				}
				// If the page was empty or had an error, the model still carries only the new
				// page; onUserListLoaded handles those cases.
				FriendsView.this.onUserListLoaded(listModel);
			} else {
				FriendsView.this.onUserListLoaded(null);
			}

		}

		@Override
		public void onFail(int code, String message) {
			FriendsView.this.loading = false;
			// With nothing loaded, the whole area shows the failure state; otherwise the footer
			// turns into a tap-to-retry row.
			if (isListEmpty()) {
				FriendsView.this.statusView.showFailure();
				FriendsView.this.getMoreCell.setVisibility(View.GONE);
			} else {
				FriendsView.this.getMoreCell.setVisibility(View.VISIBLE);
				FriendsView.this.getMoreCell.hideLoading();
				FriendsView.this.getMoreCell.setTitle(ResourceUtils.getString(R.string.userhome_click_to_getmore));
			}
		}
	};

	@Override
	public void onShow() {
		super.onShow();

		showLoading();
		// Only the two literal type values start a request. The first page is always offset 0 with
		// 10 rows, merged with any rows already held.
		if (this.listType.equals("type_fans")) { // 粉丝
			UserInfoCtrl.getFans(this.targetUserId, 0, 10,
					this.userListCallback).subscribe(new DefaultSubscriber("fans refresh error"));

		} else if (this.listType.equals("type_follows")) { // 关注
			UserInfoCtrl.getFollowings(this.targetUserId, 0, 10,
					this.userListCallback).subscribe(new DefaultSubscriber("follow refresh error"));
		}
	}

	/**
	 * Chooses where the spinner goes: the full-screen status view when no rows are held, the
	 * footer otherwise.
	 */
	private void showLoading() {
		loading = true;
		if (isListEmpty()) {
			statusView.showLoading();
			getMoreCell.setVisibility(View.GONE);
		} else {
			this.getMoreCell.setVisibility(View.VISIBLE);
			this.getMoreCell.showLoading();
		}
	}

	/**
	 * A successful empty page on an empty list swaps the list for the no-users tip. A non-empty
	 * page replaces the backing rows with the merged list from the callback. A null model or a
	 * nonzero dm_error goes to showEmptyTip.
	 */
	private void onUserListLoaded(UserFollowingOrFanListModel userList) {
		if (userList != null && userList.dm_error == 0) {
			total = userList.total;
			if (CollectionUtils.isEmpty(userList.users)) {
				if (isListEmpty()) {
					statusView.hide();
					failureContainer.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					noUsersTip.setText(getFailureTip());
				} else {
					getMoreCell.setTitle(ResourceUtils.getString(R.string.userhome_click_to_getmore));
				}
				hideFooterIfAllLoaded(total);
				loading = false;
			} else {
				// footerAdded keeps the footer from being added twice across pages.
				if (!footerAdded) {
					footerAdded = true;
					listView.addFooterView(getMoreCell);
				}
				getMoreCell.setVisibility(View.VISIBLE);
				// Clearing and then refilling is correct because the callback already merged the
				// old rows into userList.users.
				users.clear();
				users.addAll(userList.users);
				loading = false;
				friendsAdapter.notifyDataSetChanged();
				// Checked after the rows are replaced, so the size comparison sees the new count.
				hideFooterIfAllLoaded(total);
			}
		} else {
			showEmptyTip();
			loading = false;
		}
	}

	private boolean footerAdded = false;

	private void showEmptyTip() {
		if (isListEmpty()) {
			statusView.showEmpty(R.drawable.empty_no_data, getFailureTip());
		} else {
			getMoreCell.setTitle(ResourceUtils.getString(R.string.userhome_click_to_getmore));
		}
	}

	/**
	 * Example: with total 23 and 23 rows held, 23 >= 23, so the footer is removed and paging
	 * stops.
	 */
	private void hideFooterIfAllLoaded(int total) {
		if (users.size() >= total) {
			this.getMoreCell.setVisibility(View.GONE);
			listView.removeFooterView(getMoreCell);
			hasMore = false;
		}
	}


	private boolean isListEmpty() {
		return CollectionUtils.isEmpty(users);
	}

	/**
	 * Used both for the empty-list tip and for the empty-state text; an unknown type falls back to
	 * the generic loading-failure text.
	 */
	private String getFailureTip() {
		if ("type_follows".equals(listType)) {
			return ResourceUtils.getString(R.string.userhome_no_followings);
		} else if ("type_fans".equals(listType)) {
			return ResourceUtils.getString(R.string.userhome_no_fans);
		}
		return ResourceUtils.getString(R.string.global_loading_failure);
	}

	/**
	 * The offset is the merged row count, so after 20 rows the next request asks for offset 20
	 * with 10 rows. This method does not check hasMore; its callers do.
	 */
	private synchronized void loadMore() {
		if (loading) {
			return;
		}
		showLoading();

		if ("type_follows".equals(listType)) {
			UserInfoCtrl.getFollowings(this.targetUserId, this.users.size(),
					10, this.userListCallback)
					.subscribe(new DefaultSubscriber("follow refresh error"));
		} else if ("type_fans".equals(listType)) {
			UserInfoCtrl.getFans(this.targetUserId, this.users.size(),
					10, this.userListCallback)
					.subscribe(new DefaultSubscriber("fans refresh error"));
		}
	}

	/**
	 * The footer is also a list row, so a tap on it arrives here as well as through its own click
	 * listener. Both paths end in loadMore, whose loading check stops a second request.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (view == this.getMoreCell && this.hasMore) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// getCount includes the footer row. When scrolling stops and fewer than 30 rows lie past
		// the last visible one, the next page is fetched. Example: 21 rows with last visible
		// position 15 gives 6 < 30, so it loads.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			//滚动时自动加载更多
			if (absListView.getCount() - absListView.getLastVisiblePosition() < 30 && this.hasMore) {
				loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
