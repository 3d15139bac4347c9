/*
 * Shows the head-frame picker: a three-column grid of frames, a preview head, and a save button
 * that is visible only while the picked frame differs from the saved one. Frames loaded by
 * PortraitFramePresenter arrive in onHeadFramesLoaded. That method refills the frames list the
 * adapter was built with and marks the server-selected frame as both saved and selected. Tapping a
 * cell runs selectFrame, which updates the preview and the is_selected flags. Saving sends
 * frames.get(selectedIndex) through the presenter, whose onLoadFinished either records
 * selectedIndex as savedIndex or reloads the list.
 */
package com.quavatro.cyvozo.business.user.portrait.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.user.portrait.PortraitCallback;
import com.quavatro.cyvozo.business.user.portrait.adapter.HeadFrameAdapter;
import com.quavatro.cyvozo.business.user.portrait.presenter.PortraitFramePresenter;
import com.quavatro.cyvozo.business.user.portrait.widget.GridSpacingDecoration;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;

public class UserPortraitFrameView extends CyvoZoBaseView implements PortraitCallback.HeadFrameCallback {
    private HeadFrameAdapter adapter;
    private RelativeLayout emptyView;
    private UserHeadView headView;
    private Button saveButton;
    /**
     * Index of the frame the server reports as current. It starts at 0 before any load and becomes
     * -1 after a load where no frame has is_selected set.
     */
    private int savedIndex;
    /**
     * Index of the frame last picked or reported selected. The save button sends
     * frames.get(selectedIndex), so it must be a valid index while the button is visible.
     */
    private int selectedIndex;
    private ArrayList<UserModel.HeadFrameInfo> frames;
    private RecyclerView recyclerView;
    private PortraitFramePresenter presenter;

    public interface OnItemClickListener {
        void onClick(View view, int i);
    }

    public UserPortraitFrameView(Context context) {
        super(context);
        this.frames = new ArrayList<>();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.layout_user_portrait_frame);
        emptyView = findViewById(com.galleza.ssvoice.R.id.empty_view);
        headView = findViewById(R.id.layout_portrait_exhibition);
        // Fills the preview from the cached user's portrait and frame urls after layout, before
        // the frame list arrives from the server.
        headView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        UserModel user = UserManager.getInstance().getUserModel();
                        if (user != null) {
                            headView.setImageUrls(
                                    user.getPortrait(),
                                    user.head_frame_url,
                                    user.head_frame_dy_url);
                        }
                        getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        recyclerView = findViewById(com.galleza.ssvoice.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // A zero change duration stops the change animation when notifyDataSetChanged redraws the
        // selection.
        recyclerView.getItemAnimator()
                .setChangeDuration(0L);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        initRecyclerView();
        saveButton = findViewById(R.id.btn_frame_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selectedIndex at click time, so it saves whichever frame was picked or
                // reported selected last.
                presenter.setHeadFrame(frames.get(
                        selectedIndex));
            }
        });
        // Created after the click listener is set, which reads presenter only when clicked.
        presenter = new PortraitFramePresenter(this);
        presenter.loadFrames();
    }

    private void initRecyclerView() {
        adapter = new HeadFrameAdapter(getContext(), frames);
        adapter.setHasStableIds(true);
        // The decoration's column count matches the GridLayoutManager span of 3. The two spacings
        // are 3 dp and 7 dp converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3,
                DensityUtils.dip2px(getContext(),
                        3.0f),
                DensityUtils.dip2px(getContext(),
                        7.0f)));
        recyclerView.setAdapter(adapter);
        // Must follow adapter creation, because setItemClickListener does nothing while adapter is
        // null.
        setItemClickListener();
    }

    @Override
    public void onHeadFramesLoaded(ArrayList<UserModel.HeadFrameInfo> list) {
        int i = 0;
        // Null or empty list: clears frames, shows the empty view and hides save, then returns
        // before savedIndex or selectedIndex are touched.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(VISIBLE);
            frames.clear();
            adapter.notifyDataSetChanged();
            saveButton.setVisibility(GONE);
            return;
        }
        if (adapter != null) {
            // If several frames are marked is_selected the last one wins; if none is, savedIndex
            // becomes -1 and selectedIndex keeps its old value.
            savedIndex = -1;
            while (i < list.size()) {
                if ((list.get(i)).is_selected) {
                    savedIndex = i;
                    selectedIndex = i;
                    headView.setSvgaOrFrameUrl(list.get(i).url, list.get(i).dy_url);
                    saveButton.setVisibility(GONE);
                }
                i++;
            }
            // The frames object that was passed to the adapter is cleared and refilled rather than
            // reassigned. The click handler and save button read the same object.
            emptyView.setVisibility(INVISIBLE);
            frames.clear();
            frames.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(boolean isSuccess) {
        // After a successful save the picked frame becomes the saved one, so tapping the same cell
        // again keeps the button hidden.
        if (isSuccess) {
            savedIndex = selectedIndex;
            saveButton.setVisibility(GONE);
            return;
        }
        // Reached with false for error codes 1016 and 1015. Reloading resets savedIndex, and
        // selectedIndex too when a frame is marked, from the server's is_selected flags.
        this.presenter.loadFrames();
    }

    private void selectFrame(int index) {
        // Picking the saved frame hides the button. For example, with savedIndex 2, index 2 hides
        // it and index 0 shows it. With savedIndex -1, every pick shows it.
        if (index == savedIndex) {
            saveButton.setVisibility(GONE);
        } else {
            saveButton.setVisibility(VISIBLE);
        }
        selectedIndex = index;
        headView.setSvgaOrFrameUrl(frames.get(index).url, frames
                .get(index).dy_url);
        // Leaves only the picked frame marked is_selected, then redraws every cell.
        int i = 0;
        while (i < this.frames.size()) {
            UserModel.HeadFrameInfo frameInfo = frames.get(i);
            if (i == index) {
                frameInfo.is_selected = true;
            } else {
                frameInfo.is_selected = false;
            }
            i++;
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener() {
        if (adapter != null) {
            adapter
                    .setOnItemClickListener(this::onFrameItemClick);
        }
    }

    private void onFrameItemClick(View v, int position) {
        selectFrame(position);
    }
}
