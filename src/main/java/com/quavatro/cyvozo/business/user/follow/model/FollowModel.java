/*
 * Filters the signed-in user's followings by a keyword on the client side. loadPage requests one
 * page of the followings list from offset start. onPage appends the matching rows as type 0 items
 * to the list given by attach, advances start and tells the view what to show. search resets the
 * state and starts again from offset 0, and loadMore continues while hasMore holds and no request
 * runs. destroy drops the view so late replies are ignored, and attach has to come first, since
 * rows are only kept when there is a list.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.business.user.follow.ui.view.FollowView;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Searches the signed-in user's followings for a keyword: pages through the following list and
 * keeps the users whose nick or id contains the keyword, writing them as rows (type 0) into the
 * list shared with the view.
 */
public class FollowModel {

    private static final int PAGE_SIZE = 20;

    private FollowView view;
    private ArrayList<RecycleViewItem> items;
    /**
     * Holds the trimmed keyword; an empty keyword matches every row.
     */
    private String keyword = "";
    private int start;
    private boolean hasMore;
    /**
     * Non-null only while a page request runs, which lets loadMore avoid starting a second
     * request.
     */
    private Subscription request;

    public void attach(FollowView view, ArrayList<RecycleViewItem> items) {
        this.view = view;
        this.items = items;
    }

    /** Starts a new search: the list is cleared and the first page requested. */
    public void search(String keyword) {
        this.keyword = keyword == null ? "" : keyword.trim();
        start = 0;
        hasMore = false;
        // Drops the running request for the old keyword before the list is cleared.
        cancel();
        if (items != null) {
            items.clear();
        }
        if (view != null) {
            view.refreshList();
            view.showLoading();
        }
        loadPage();
    }

    /** Requests the next page, when there is one and no request is running. */
    public void loadMore() {
        if (!hasMore || request != null) {
            return;
        }
        loadPage();
    }

    public void destroy() {
        cancel();
        view = null;
    }

    private void cancel() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }

    private void loadPage() {
        FollowingsParam param = new FollowingsParam();
        param.id = UserManager.ins().getUid();
        param.start = start;
        param.count = PAGE_SIZE;
        // Snapshot of the keyword this request serves. A reply whose snapshot differs from the
        // current keyword belongs to an older search and is dropped.
        final String searched = keyword;
        request = HttpWorkerWrapper.get(param, new HttpResponse<>(UserFollowingOrFanListModel.class),
                new HttpCallback<HttpResponse<UserFollowingOrFanListModel>>() {
                    @Override
                    public void onSuccess(HttpResponse<UserFollowingOrFanListModel> response) {
                        request = null;
                        if (view == null || !searched.equals(keyword)) {
                            return;
                        }
                        onPage(response == null ? null : response.getData());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        request = null;
                        if (view == null || !searched.equals(keyword)) {
                            return;
                        }
                        // The error state only shows when nothing is listed yet; otherwise the
                        // rows already found stay and paging just stops.
                        if (items == null || items.isEmpty()) {
                            view.showError();
                        }
                        view.setHasMore(false);
                    }
                }, (byte) 0).subscribe(r -> { }, e -> { });
    }

    private void onPage(UserFollowingOrFanListModel page) {
        ArrayList<UserFollowingOrFanModel> users = page == null ? null : page.users;
        int got = users == null ? 0 : users.size();
        if (users != null) {
            for (UserFollowingOrFanModel row : users) {
                if (matches(row) && items != null) {
                    RecycleViewItem item = new RecycleViewItem(0, row);
                    items.add(item);
                }
            }
        }
        // start advances by the rows received, not the rows kept, because it is the server offset.
        // Example with total 50: pages of 20 and 20 bring start to 40 with hasMore still true. A
        // last page of 10 makes start 50, so hasMore turns false.
        start += got;
        hasMore = got > 0 && page != null && start < page.total;
        view.refreshList();
        if (items == null || items.isEmpty()) {
            if (hasMore) {
                // Nothing matched on this page yet: look further before saying there is none.
                loadPage();
                // hideEmpty, showEmpty and setHasMore are skipped here until the reply for the
                // next page arrives.
                return;
            }
            view.showEmpty();
        } else {
            view.hideEmpty();
        }
        view.setHasMore(hasMore);
    }

    private boolean matches(UserFollowingOrFanModel row) {
        if (row == null || row.user == null) {
            return false;
        }
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        // Uses plain contains, so matching is case-sensitive, and a keyword "12" also matches id
        // 3120.
        return (row.user.nick != null && row.user.nick.contains(keyword))
                || String.valueOf(row.user.id).contains(keyword);
    }

    /**
     * Parameters of the followings request: the user whose followings are listed, the first row
     * and the row count.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/followings", builder = InkeDefaultURLBuilder.class)
    private static class FollowingsParam extends ParamEntity {
        int id;
        int start;
        int count;
    }
}
