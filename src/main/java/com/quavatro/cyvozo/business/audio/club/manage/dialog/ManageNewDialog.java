/*
 * Shows the club's link and member management list in a bottom sheet and acts as the view side of
 * a presenter contract. bindPresenter shows the spinner and asks the presenter to refresh. The
 * presenter answers through showLinkData or onMembersLoaded, which sort the incoming users into a
 * host entry, other linked users, applicants and eligible members. Those lists are flattened into
 * one list of typed RecycleViewItem rows, whose type numbers select the ManageAdapter holders, and
 * refreshAdapter pushes the result to the RecyclerView. Later mute changes patch single rows in
 * place instead of rebuilding the list.
 */
package com.quavatro.cyvozo.business.audio.club.manage.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.business.audio.club.AudioClubLog;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.business.audio.club.manage.contract.ManagePresenter;
import com.quavatro.cyvozo.business.audio.club.manage.contract.ManageView;
import com.quavatro.cyvozo.business.audio.club.manage.ui.ManageAdapter;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.club.msg.HostAudioLinkInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.CustomBottomSheetDialog;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ManageNewDialog extends CustomBottomSheetDialog implements ManageView {

    private WeakReference<Context> contextRef;

    /**
     * Each get() builds a new dialog for the captured context, so two calls give two separate
     * dialogs.
     */
    public static GuavaSupplier<ManageView> createProvider(Context context) {
        return new GuavaSupplier<ManageView>() {
            @Override
            public ManageView get() {
                return create();
            }

            public ManageView create() {
                return new ManageNewDialog(context);
            }
        };
    }

    private RecyclerView listView;
    private ManageAdapter adapter;
    private ManagePresenter presenter;

    /**
     * Row list shared by every build method. It is created lazily on the first build, then cleared
     * and refilled each time, never reassigned.
     */
    private ArrayList<RecycleViewItem> menuItems = null;

    private ProgressBar loadingBar;

    /**
     * Applicants from the last showLinkData. It may be null, which every reader treats as empty
     * through CollectionUtils.isEmpty.
     */
    private List<LinkApplyUserEntity> applyUsers;
    /**
     * Linked users other than the current user, rebuilt by updateLinkInfos.
     */
    private List<AudioLinkInfo> linkUsers = new ArrayList<>();
    private SparseArray<Integer> linkedUserIds = new SparseArray<>();

    private List<UserModel> memberUsers = new ArrayList<>();
    /**
     * The current user's own link entry. Its linkInfo is null when the user is not linked. The
     * object itself is never null, so the host row can render in both states.
     */
    private HostAudioLinkInfo hostLinkInfo = new HostAudioLinkInfo();

    public ManageNewDialog(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        setContentView(R.layout.inke_layout_club_manage_new);
        initViews();
    }

    /**
     * Runs from the constructor after setContentView, so the views exist. The adapter is created
     * here but only attached by the first refreshAdapter call.
     */
    protected void initViews() {

        listView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new BottomPaddingDecoration());

        adapter = new ManageAdapter(getContext());

        loadingBar = findViewById(com.cyvozo.gift.R.id.progress_loading);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void bindPresenter(ManagePresenter presenter, boolean atBegin) {
        this.presenter = presenter;
        if (this.presenter != null) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            this.presenter.refresh(atBegin);
            adapter.setPresenter(this.presenter);
        }
    }

    @Override
    public void showLinkData(List<LinkApplyUserEntity> applyUsers,
                             List<AudioLinkInfo> linkUsers, List<UserModel> members, boolean hasMore) {

        // Link and applicant lists must be updated before filterMembers, because isApplying and
        // isLinking read them to drop members who are already applying or linked.
        updateLinkInfos(linkUsers);
        this.applyUsers = applyUsers;
        filterMembers(members);

        // hasMore selects the member-only layout with a back title (type 6). Otherwise the full
        // management layout is built.
        if (hasMore) {
            buildRefreshItems();
        } else {
            buildNormalItems();
        }

    }

    /**
     * An empty or null list clears the linked users and the host's link but keeps the host object.
     * Otherwise the entry for the current uid becomes the host entry and the rest are added as
     * linked users, skipping null entries and entries without a user. For example, entries for
     * uids 7 (self), 12 and 30 give a linked host plus two linked users.
     */
    private void updateLinkInfos(List<AudioLinkInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            this.linkUsers.clear();
            if (this.hostLinkInfo != null) {
                this.hostLinkInfo.linkInfo = null;
            }
            return;
        }

        this.linkUsers.clear();
        this.hostLinkInfo = new HostAudioLinkInfo();
        for (int i = 0, size = list.size(); i < size; i++) {
            AudioLinkInfo info = list.get(i);
            if (info == null || info.u == null) {
                continue;
            }

            AudioClubLog.log("linkUsers", "headerLinkUsers mute" + info.mute + "" + info.u.toString());
            if (info.u != null && info.u.id == UserManager.getInstance().getUid()) {
                this.hostLinkInfo = new HostAudioLinkInfo(info);
            } else {
                this.linkedUserIds.append(info.u.id, info.u.id);
                this.linkUsers.add(info);
            }
        }
    }

    /**
     * Builds the full layout in this order. First the host row (1). If anyone is linked or
     * applying, then a count row (2) carrying the applicant count, the linked rows (4) and the
     * applicant rows (3). Then the member title (8) and member rows (7) when members exist, and
     * always the footer (9). For example, 2 linked users, 1 applicant and 3 remaining members give
     * 1+1+2+1+1+3+1 = 10 rows.
     */
    private void buildNormalItems() {
        if (this.menuItems == null) {
            this.menuItems = new ArrayList<>();
        }

        this.menuItems.clear();

        this.menuItems.add(new RecycleViewItem(1, this.hostLinkInfo));
        // countLinkedUsers includes applicants, so a room with only applicants still shows the
        // count row and the applicant rows.
        if (countLinkedUsers() > 0) {
            this.menuItems.add(new RecycleViewItem(2, countApplyUsers()));
            addLinkItems();
            addApplyItems();
        }

        this.addMemberItems(false);

        //footview
        this.menuItems.add(new RecycleViewItem(9, 1));

        refreshAdapter();
    }

    /**
     * Builds the member-only layout. The type-6 title is always added, so more than one row means
     * at least one member row was added, and only then is the footer appended.
     */
    private void buildRefreshItems() {
        if (this.menuItems == null) {
            this.menuItems = new ArrayList<>();
        }

        this.menuItems.clear();
        this.addMemberItems(true);
        if (this.menuItems.size() > 1) {
            this.menuItems.add(new RecycleViewItem(9, 1));
        }

        refreshAdapter();
    }

    /**
     * Sums linked and applying users; for example, 2 linked and 1 applicant give 3.
     */
    private int countLinkedUsers() {
        return (CollectionUtils.isEmpty(linkUsers) ? 0 : linkUsers.size()) + countApplyUsers();
    }

    private int countApplyUsers() {
        return CollectionUtils.isEmpty(this.applyUsers) ? 0 : this.applyUsers.size();
    }

    private void addLinkItems() {
        if (CollectionUtils.isEmpty(linkUsers)) {
            return;
        }

        for (int i = 0, size = linkUsers.size(); i < size; i++) {
            AudioLinkInfo info = linkUsers.get(i);
            if (info == null) {
                continue;
            }
            RecycleViewItem item = new RecycleViewItem(4, info);
            this.menuItems.add(item);
        }
    }

    private void addApplyItems() {
        if (CollectionUtils.isEmpty(applyUsers)) {
            return;
        }
        for (int i = 0, size = applyUsers.size(); i < size; i++) {
            LinkApplyUserEntity u = this.applyUsers.get(i);
            if (u == null) {
                continue;
            }
            RecycleViewItem item = new RecycleViewItem(3, u);
            this.menuItems.add(item);
        }
    }

    /**
     * topRefresh picks the type-6 title and adds it even with no members. Otherwise the type-8
     * title is added only when members exist. Member rows skip null users, the current user and
     * applicants.
     */
    private void addMemberItems(boolean topRefresh) {
        int menberSize = memberUsers.size();
        if (menberSize == 0 && !topRefresh) {
            return;
        }

        if (topRefresh) {
            RecycleViewItem item = new RecycleViewItem(6, 1);
            this.menuItems.add(item);
        } else {
            RecycleViewItem item = new RecycleViewItem(8, 1);
            this.menuItems.add(item);
        }

        for (int i = 0, size = menberSize; i < size; i++) {
            UserModel user = this.memberUsers.get(i);
            if (user == null) {
                continue;
            }
            if (user.id == UserManager.getInstance().getUid()) {
                continue;
            }
            if (isApplying(user)) {
                continue;
            }

            RecycleViewItem item = new RecycleViewItem(7, user);
            this.menuItems.add(item);
        }
    }

    /**
     * Rebuilds memberUsers from scratch, dropping the current user and anyone in the applicant or
     * linked lists held at call time.
     */
    private void filterMembers(List<UserModel> members) {
        this.memberUsers.clear();
        if (CollectionUtils.isEmpty(members)) {
            return;
        }

        for (UserModel user : members) {
            if (user.id == UserManager.getInstance().getUid()) {
                continue;
            }
            if (isApplying(user)) {
                continue;
            }
            if (isLinking(user)) {
                continue;
            }
            this.memberUsers.add(user);
        }
    }

    /**
     * Linear scan by id; for example, a member with id 12 matches an applicant with id 12.
     */
    private boolean isApplying(UserModel user) {
        if (CollectionUtils.isEmpty(this.applyUsers)) {
            return false;
        }
        for (LinkApplyUserEntity u : this.applyUsers) {
            if (user.id == u.id) {
                return true;
            }
        }
        return false;
    }

    private boolean isLinking(UserModel user) {
        if (CollectionUtils.isEmpty(this.linkUsers)) {
            return false;
        }
        for (AudioLinkInfo info : this.linkUsers) {
            if (user.id == info.u.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call attaches the adapter with menuItems; later calls only notify, since menuItems
     * stays the same list object filled in place. Both paths hide the spinner shown by
     * bindPresenter.
     */
    private void refreshAdapter() {
        if (listView.getAdapter() == null) {
            adapter.setData(this.menuItems);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Filters the loaded members against the current applicant and linked lists, then rebuilds the
     * member-only layout.
     */
    @Override
    public void onMembersLoaded(List<UserModel> members) {
        filterMembers(members);
        buildRefreshItems();
    }

    /**
     * Does nothing until rows exist. A uid equal to the current user updates the host row; any
     * other uid updates the matching linked rows.
     */
    @Override
    public void onMuteChanged(int mute, int uid) {
        AudioClubLog.log("linkUsers", "refreshMute mute:" + mute + " uid:" + uid);
        if (adapter == null) {
            return;
        }

        if (CollectionUtils.isEmpty(menuItems)) {
            return;
        }

        if (uid == UserManager.getInstance().getUid()) {
            updateHostMute( mute);
        } else {
            updateLinkMute( mute, uid);
        }
    }

    /**
     * Acts only when the host is linked. It writes the mute into the host's link entry and
     * replaces row 0, where buildNormalItems puts the host row.
     */
    private void updateHostMute( int mute) {
        if (this.hostLinkInfo == null) {
            return;
        }

        if (this.hostLinkInfo.linkInfo == null) {
            return;
        }

        this.hostLinkInfo.linkInfo.mute = mute;
        RecycleViewItem item = new RecycleViewItem(1, this.hostLinkInfo);
        this.menuItems.set(0, item);
        adapter.notifyItemChanged(0);
    }

    /**
     * Scans for linked rows (type 4) whose user id matches, changes that AudioLinkInfo in place
     * and refreshes just that position. It does not stop at the first match.
     */
    private void updateLinkMute( int mute, int uid) {
        for (int i = 0, size = menuItems.size(); i < size; i++) {
            RecycleViewItem item = menuItems.get(i);
            if (item.getType() != 4) {
                continue;
            }

            if (!(item.getData() instanceof AudioLinkInfo)) {
                continue;
            }

            if ((((AudioLinkInfo) item.getData()).u.id) == uid) {
                ((AudioLinkInfo) item.getData()).mute = mute;
                adapter.notifyItemChanged(i);

            }
        }
    }

    @Override
    public void onLinkStart() {

    }

    @Override
    public void onLinkStop() {

    }

    @Override
    public void onApplyOpen() {

    }

    @Override
    public void onApplyClose() {

    }

    @Override
    public void onRoomClose() {

    }



    /**
     * Adds 80dp of space below the last row only; every other row keeps its default offsets.
     */
    private class BottomPaddingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            if (position != parent.getAdapter().getItemCount() - 1) {
                return;
            }
            outRect.bottom = (int) AndroidUnit.DP.toPx(80.0F);
        }
    }
}
