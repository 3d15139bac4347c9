/*
 * Shows vehicle garage items in a two-column grid and lets the user choose one to use after
 * confirming in a dialog. onCreateViewLazy binds the views, obtains a VehicleUseViewModel and
 * observes three streams. Garage items fill the adapter or show the empty state, the loading flag
 * swaps the state container and the grid, and pre-use data opens the confirm dialog. Tapping an
 * item calls preUseVehicle, and the dialog's confirm button then calls useVehicle with the
 * resource and child ids it was given. Pre-use data is cleared when the view is destroyed, and
 * each resume sends a tracking event.
 */
package com.quavatro.cyvozo.user.privilege;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.common.ui.dialog.IkAlertDialog;
import com.galleza.common.ui.fragment.LazyFragment;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVehicleUnUsedShow;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.privilege.adapter.VehicleGarageAdapter;
import com.quavatro.cyvozo.user.privilege.adapter.VehicleGarageListener;
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem;
import com.quavatro.cyvozo.user.privilege.data.PreUseData;
import com.quavatro.cyvozo.user.privilege.data.VehicleUseViewModel;
import com.quavatro.cyvozo.user.privilege.helper.VehiclePreviewHelper;

import java.util.List;

public class VehicleListFragment extends LazyFragment {

    private View stateContentView;
    private View loadingView;
    private View emptyView;

    private RecyclerView recyclerView;

    /**
     * Assigned only at the end of onCreateViewLazy, so the listener and the dialog check it for
     * null before use.
     */
    private VehicleUseViewModel viewModel;

    public static VehicleListFragment newInstance() {
        return new VehicleListFragment();
    }


    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_vehicle_page_item);
        stateContentView = getContentView().findViewById(R.id.state_content);
        loadingView = getContentView().findViewById(R.id.loading_view);
        emptyView = getContentView().findViewById(com.galleza.ssvoice.R.id.empty_view);

        recyclerView = getContentView().findViewById(com.galleza.ssvoice.R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        VehicleUseViewModel model = ViewModelProviders.of(this).get(VehicleUseViewModel.class);
        model.getGarageItems().observe(this, new Observer<List<VehicleGarageItem>>() {
            @Override
            public void onChanged(List<VehicleGarageItem> items) {
                // A new adapter is built on every non-empty update. A null or empty list instead
                // shows the empty view inside the state container and hides the grid.
                if (items != null && items.size() > 0) {
                    VehicleGarageAdapter adapter = new VehicleGarageAdapter(false, items, adapterListener);
                    recyclerView.setAdapter(adapter);
                } else {
                    stateContentView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        model.getGarageLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading) {
                    stateContentView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    stateContentView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        model.loadBag();

        model.getPreUseData().observe(this, new Observer<PreUseData>() {
            @Override
            public void onChanged(PreUseData data) {
                // Null data, or data without a message, opens no dialog, which is also how the
                // null set in onDestroyViewLazy is ignored.
                if (data != null && data.getMessage() != null) {
                    showConfirmDialog(data.getResId(), data.getChildId(), data.getMessage());
                }
            }
        });

        viewModel = model;
    }

    private VehicleGarageListener adapterListener = new VehicleGarageListener() {
        @Override
        public void onPreview(VehicleGarageItem item) {
            VehiclePreviewHelper.INSTANCE.readyForIn(getContext(), item.getVehicle().getResource().getId());
        }

        @Override
        public void onSelect(VehicleGarageItem item, boolean isSelected) {
            if (viewModel != null) {
                viewModel.preUseVehicle(item.getVehicle().getResource().getId(), item.getVehicle().getId());
            }
        }
    };

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        trackUnusedShow();
    }

    @Override
    protected void onDestroyViewLazy() {
        if (viewModel != null) {
            // LiveData hands its last value to new observers, so clearing it stops a recreated
            // view from reopening the confirm dialog for an old selection.
            viewModel.getPreUseData().setValue((PreUseData) null);
        }
        super.onDestroyViewLazy();
    }

    private IkAlertDialog dialog = null;

    /**
     * Any dialog still held is cancelled first, so the field keeps at most one confirm dialog.
     */
    private void showConfirmDialog(int resId, int childId, String message) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new IkAlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog is the click parameter, which shadows the field, while resId
                        // and childId are the values captured when the dialog was built.
                        dialog.cancel();
                        if (viewModel != null) {
                            viewModel.useVehicle(resId, childId);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void trackUnusedShow() {
        TrackVehicleUnUsedShow track = new TrackVehicleUnUsedShow();
        Trackers.getInstance().sendTrackData(track);
    }

}
