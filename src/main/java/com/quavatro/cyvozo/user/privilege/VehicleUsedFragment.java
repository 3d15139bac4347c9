/*
 * Shows the garage in a two-column grid where one item can be chosen and saved through
 * selectVehicle. onCreateViewLazy binds the views, takes a VehicleSelectViewModel, rebuilds the
 * adapter on each item update and toggles the grid against the loading state. It also hides the
 * save button once a save reports success. Selecting an item records it and reveals the save
 * button, whose click sends selectVehicle for that item. From onStart the fragment also follows
 * the shared LastUseTime value and reloads the garage on each change, holding the reload until
 * resume while paused.
 */
package com.quavatro.cyvozo.user.privilege;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.common.ui.fragment.LazyFragment;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVehicleUsingShow;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.privilege.adapter.VehicleGarageAdapter;
import com.quavatro.cyvozo.user.privilege.adapter.VehicleGarageListener;
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem;
import com.quavatro.cyvozo.user.privilege.data.LastUseTime;
import com.quavatro.cyvozo.user.privilege.data.VehicleSelectViewModel;
import com.quavatro.cyvozo.user.privilege.helper.VehiclePreviewHelper;

import java.util.List;

public class VehicleUsedFragment extends LazyFragment {

    private View stateContentView;
    private View loadingView;

    private RecyclerView recyclerView;
    private Button saveButton;

    private VehicleSelectViewModel viewModel;

    /**
     * Holds the latest item reported as selected. It is only replaced and never cleared, so a
     * deselect keeps the previous choice for saving.
     */
    private VehicleGarageItem selectedItem = null;

    public static VehicleUsedFragment newInstance() {
        return new VehicleUsedFragment();
    }

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_vehicle_page_item);

        stateContentView = getContentView().findViewById(R.id.state_content);
        loadingView = getContentView().findViewById(R.id.loading_view);
        recyclerView = getContentView().findViewById(com.galleza.ssvoice.R.id.recycler_view);
        saveButton = getContentView().findViewById(R.id.save_button);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        final VehicleSelectViewModel model = ViewModelProviders.of(this).get(VehicleSelectViewModel.class);
        viewModel = model;
        model.getGarageItems().observe(this, new Observer<List<VehicleGarageItem>>() {
            @Override
            public void onChanged(List<VehicleGarageItem> items) {
                VehicleGarageAdapter adapter = new VehicleGarageAdapter(true, items, adapterListener);
                recyclerView.setAdapter(adapter);
            }
        });
        model.getLoading().observe(this, new Observer<Boolean>() {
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
        model.loadGarage();

        model.getSaveResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Only a true result hides the button, and a false result leaves it visible for
                // another click.
                if (result) {
                    saveButton.setVisibility(View.GONE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, and nothing is sent until an item has been
                // selected.
                if (ClickUtils.isFastDoubleClick(v)) {
                    return;
                }
                if (selectedItem != null) {
                    model.selectVehicle(selectedItem.getVehicle().getResource().getId(),
                            selectedItem.getVehicle().getId());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each onStart with this fragment as lifecycle owner; every non-null value
        // reaching refreshObserver either reloads the garage or defers the reload.
        LastUseTime.Companion.getInstance().observe(this, refreshObserver);
    }

    private VehicleGarageListener adapterListener = new VehicleGarageListener() {
        @Override
        public void onPreview(VehicleGarageItem item) {
            VehiclePreviewHelper.INSTANCE.readyForIn(getContext(), item.getVehicle().getResource().getId());
        }

        @Override
        public void onSelect(VehicleGarageItem item, boolean isSelected) {
            // Only a positive selection is acted on, and the save button is shown again if a
            // previous save had hidden it.
            if (isSelected) {
                selectedItem = item;
                if (saveButton != null && saveButton.getVisibility() != View.VISIBLE) {
                    saveButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        paused = false;
        // A change that arrived while paused is replayed here as one reload, and then the flag is
        // cleared.
        if (pendingRefresh) {
            viewModel.loadGarage();
            pendingRefresh = false;
        }
        trackUsingShow();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        paused = true;
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * paused is true between onPauseLazy and onResumeLazy, and pendingRefresh records that at
     * least one refresh arrived in that window, however many did.
     */
    private boolean paused = false;
    private boolean pendingRefresh = false;
    // While paused, a refresh is deferred until the page resumes
    private Observer<Long> refreshObserver = new Observer<Long>() {
        @Override
        public void onChanged(Long aLong) {
            if (aLong == null) {
                return;
            }
            // For example, three changes while paused set pendingRefresh three times, yet
            // onResumeLazy reloads only once.
            if (paused) {
                pendingRefresh = true;
            } else {
                if (viewModel != null) {
                    viewModel.loadGarage();
                }
            }
        }
    };

    /**
     * Sends one using-show tracking event per resume.
     */
    private void trackUsingShow() {
        TrackVehicleUsingShow track = new TrackVehicleUsingShow();
        Trackers.getInstance().sendTrackData(track);
    }

}
