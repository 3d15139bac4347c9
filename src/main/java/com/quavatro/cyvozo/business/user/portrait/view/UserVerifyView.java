/*
 * Lists the user's verify entries, passed in through ViewParam.data, with a banner strip above
 * them. The constructor copies the non-null entries. initView then starts the banner load and,
 * when entries exist, puts a default entry with id -1 at the top and binds the list. Tapping a row
 * marks only that row as selected and submits its id through VerifyPresenter at once. As responses
 * arrive, a banner view is added to, refreshed in, or removed from the container's first slot.
 */
package com.quavatro.cyvozo.business.user.portrait.view;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.home.ui.view.VerifyBannerView;
import com.quavatro.cyvozo.business.user.portrait.PortraitCallback;
import com.quavatro.cyvozo.business.user.portrait.adapter.VerifyAdapter;
import com.quavatro.cyvozo.business.user.portrait.presenter.VerifyPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import java.util.ArrayList;

public class UserVerifyView extends CyvoZoBaseView implements PortraitCallback.BannerCallback {
    private VerifyAdapter adapter;
    private LinearLayout bannerContainer;
    private LinearLayout emptyView;
    private RecyclerView listView;
    private String reason;
    private int selectedId;
    private VerifyPresenter presenter;
    private String url;
    /**
     * Filled once in loadParam before initView runs, and read by the adapter, the click handler
     * and the selection loop.
     */
    private ArrayList<UserModel.VerifyInfo> verifies;

    public UserVerifyView(Context context, ViewParam viewParam) {
        super(context);
        this.verifies = new ArrayList<>();
        this.selectedId = -1;
        // Must run before initView, which uses verifies to choose between the empty view and the
        // list.
        loadParam(viewParam);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_select_verify);
        // The banner load starts before the empty check, so banners are requested even when there
        // are no entries.
        this.presenter = new VerifyPresenter(this);
        presenter.loadBanners();
        bannerContainer = findViewById(
                R.id.ll_scroll_head);
        listView = findViewById(
                R.id.verity_list);
        emptyView = findViewById(com.galleza.ssvoice.R.id.ll_empty);
        // With no entries this returns before the adapter is created, so adapter stays null and
        // there are no rows to tap.
        if (CollectionUtils.isEmpty(this.verifies)) {
            emptyView.setVisibility(VISIBLE);
            return;
        }
        emptyView.setVisibility(GONE);
        addDefaultItem();
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        adapter = new VerifyAdapter(getContext(), verifies);
        adapter.setHasStableIds(true);
        this.adapter.setOnItemClickListener(new VerifyAdapter.VerifyClickListener() {
            @Override
            public void onItemClick(int position) {
                UserVerifyView.this.selectVerify(position);
            }
        });
        listView.setAdapter(adapter);
    }

    private void loadParam(ViewParam viewParam) {
        ViewParam param = viewParam;
        // With null data, verifies keeps the empty list set in the constructor.
        ArrayList<UserModel.VerifyInfo> list = (ArrayList<UserModel.VerifyInfo>) param.data;
        if (list != null) {
            verifies = new ArrayList<>();
            for (UserModel.VerifyInfo info : list) {
                UserModel.VerifyInfo temp = info;
                // Null entries are dropped, so later loops read is_selected without a null check.
                if (temp != null) {
                    verifies.add(temp);
                }
            }
        }
    }

    /**
     * Runs before the default item is inserted, so it only looks at the copied server entries.
     */
    private boolean hasSelection() {
        if (verifies == null || verifies.isEmpty()) {
            return false;
        }
        for (UserModel.VerifyInfo verify : verifies) {
            UserModel.VerifyInfo v = verify;
            if (v.is_selected) {
                return true;
            }
        }
        return false;
    }

    private void addDefaultItem() {
        if (verifies.isEmpty()) {
            return;
        }
        UserModel.VerifyInfo defaultInfo = new UserModel.VerifyInfo();
        // An id of -1 is what submitSelection sends when the default row is chosen.
        defaultInfo.id = -1;
        defaultInfo.reason = "默认";
        defaultInfo.expire_at_str = "永久有效";
        // The default starts selected only when no real entry is. For example, entries [false,
        // true] give the default false, and [false, false] give it true.
        defaultInfo.is_selected = !hasSelection();
        verifies.add(0, defaultInfo);
    }

    private void selectVerify(int index) {
        for (int i = 0; i < verifies.size(); i++) {
            UserModel.VerifyInfo verifyInfo = verifies
                    .get(i);
            if (i == index) {
                verifyInfo.is_selected = true;
                // reason and url are stored as well, but only selectedId is submitted.
                selectedId = verifyInfo.id;
                reason = verifyInfo.reason;
                url = verifyInfo.url;
            } else {
                verifyInfo.is_selected = false;
            }
        }
        adapter.notifyDataSetChanged();
        // The rows are re-marked before the server answers. A failed submit shows a toast but does
        // not revert the marks.
        submitSelection();
    }

    @Override
    public void onBannersLoaded(ArrayList<HomeBannerItemModel> list) {
        VerifyBannerView bannerView;

        // For a null or empty list, any banner view already in the first slot is released and
        // removed; otherwise nothing changes.
        if (CollectionUtils.isEmpty(list)) {
            if (bannerContainer.getChildAt(0) instanceof VerifyBannerView) {
                bannerView = (VerifyBannerView) bannerContainer.getChildAt(0);
                bannerView.release();
                bannerContainer.removeView(bannerView);
            }
            return;
        }
        // A banner view already in the first slot is reused, so repeated loads do not stack
        // banners.
        if (bannerContainer.getChildAt(0) instanceof VerifyBannerView) {
            bannerView = (VerifyBannerView) bannerContainer.getChildAt(0);
        } else {
            bannerView = new VerifyBannerView(getContext(), true);
            bannerContainer.addView(bannerView, 0);
        }

        bannerView.setTabBannerModels(list);
    }

    @Override
    public void onLoadStarted() {
        // Called from the presenter's success branch for selectVerify, after the selection was
        // saved.
        ToastDispatcher.show("设置成功");
    }

    private void submitSelection() {
        // Logged at error level on every submit, including -1 for the default row.
        Log.e("VerifySetting", "set selected verify id = " + selectedId);
        presenter.selectVerify(selectedId);
    }
}
