/*
 * Runs a three-column picker of local images and videos and hands the chosen items back to whoever
 * opened it. A GalleryLoader runs on a computation thread, and its items arrive one at a time
 * through onItemLoaded, which appends them to the adapter on the main thread. Tapping a cell opens
 * a preview screen with request code 200; its result either rewrites the grid's selection or is
 * forwarded straight on. The selection leaves as a SelectEvent on EventBus or as a result intent,
 * chosen by an intent extra, and finish tears down the loader, adapter, shared
 * GallerySelectionManager state and Rx subscriptions.
 */
package com.quavatro.cyvozo.common.widget.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GalleryActivity extends CyvoZoBaseActivity implements View.OnClickListener, GalleryAdapter.OnItemClickListener, GalleryLoader.GalleryLoaderListener {

    private TextView cancelButton;
    private TextView completeButton;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private SafeGridLayoutManager layoutManager;

    /**
     * Created in onCreate with this activity as its listener, so loaded items reach the grid
     * through onItemLoaded rather than through the observable in providerItemsObservable.
     */
    private GalleryLoader mediaProvider;
    /**
     * The list given to the adapter in onCreate; onActivityResult refills it in place or replaces
     * the reference after the preview returns.
     */
    private List<GalleryMediaItem> mediaItems = new ArrayList<>();
    /**
     * Count the caller reports as already chosen; the adapter subtracts it from nine to get the
     * remaining quota and disables video cells when it is non-zero.
     */
    private int preSelectNum = 0;

    /**
     * Holds every Rx subscription this screen starts, so finish and onDestroy can cancel the
     * pending load and main-thread updates together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean showVideo = true;
    /**
     * When true the selection is posted as a SelectEvent instead of being returned with setResult;
     * token travels in the event so a receiver can tell which request it answers.
     */
    private boolean useEvent = false;
    private int token = 0;
    private int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        initViews();
        Intent data = getIntent();
        if (data != null) {
            preSelectNum = data.getIntExtra("select_image_num", 0);
            showVideo =data.getBooleanExtra("extra.show.video", true);
            useEvent = data.getBooleanExtra("extra.use.event", false);
            token = data.getIntExtra("extra.token", 0);
        }

        // Three columns; Decoration's per-column offsets and the adapter's thumbSize both assume
        // this count.
        layoutManager = new SafeGridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The cast to SimpleItemAnimator must run while the default animator is still attached,
        // because after setItemAnimator(null) below getItemAnimator returns null.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new GalleryAdapter(this);

        adapter.setPreSelectNum(preSelectNum);
        adapter.setData(mediaItems);

        // With no animator, the frequent notifyItemChanged and notifyDataSetChanged calls from
        // selection toggles redraw cells without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new Decoration(adapter, this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        mediaProvider = new GalleryLoader();
        mediaProvider.setListener(this);

        // Slide-in for this screen; finishAnimation plays the matching slide-out.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);

        // Must come after mediaProvider and its listener are set, since loading starts at once.
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        completeButton= findViewById(R.id.tv_complete);
        recyclerView = findViewById(R.id.recycle_view);

        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    protected void finishAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that ClickUtils treats as too fast after the last one, so complete cannot
        // post or return the selection twice.
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_complete:
                if (useEvent) {
                    // The event carries the adapter's live selection list itself, since
                    // getSelectedItems returns its field.
                    EventBus.getDefault().post(new SelectEvent(adapter.getSelectedItems(), token));
                } else {
                    Intent data = new Intent();
                    CommonShowParam param = new CommonShowParam();
                    param.selectedList = adapter.getSelectedItems();
                    data.putExtra("select_data", param);
                    // Result code 101 marks a finished selection; the preview screen uses the same
                    // code, and onActivityResult passes it up unchanged.
                    setResult(101, data);
                }
				finish();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // 得到媒体数据的 数据流
        Subscription subscription = providerItemsObservable().subscribe();

        subscriptions.add(subscription);

        // 得到已选图片的数据流
        if (showVideo) {
            Subscription selectedsubscription = selectedItemsObservable().subscribe();
            subscriptions.add(selectedsubscription);
        }
    }

    @Override
    public void onItemLoaded(GalleryMediaItem item) {
        // insertItem moves the work to the main thread, so this callback may arrive on any thread.
        insertItem(item, -1);//-1 表示放到最后面
    }

    /**
     * Adds one item to the grid and, when the shared GallerySelectionManager list is non-empty
     * (onItemClick filled it), to that list too so the two stay in step. A null item is ignored.
     * With insertPos of -1 the item is appended; otherwise it goes to insertPos, and the shared
     * list gets it only if it is longer than insertPos so add(index) stays in range. The shown
     * code passes only -1.
     */
    private void insertItem(final GalleryMediaItem item,final int insertPos) {
        if (item != null) {
            Subscription insert = Observable.just(item).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1() {
                        @Override
                        public void call(Object o) {
                            addItem((GalleryMediaItem) o);
                        }

                        public void addItem(GalleryMediaItem item){
                            if (insertPos == -1){
                                adapter.addData(item); //插到最后面
                                //数据源添加item 到最后面
                                List<GalleryMediaItem> selectedList = GallerySelectionManager.getInstance().getItems(false);
                                if(!CollectionUtils.isEmpty(selectedList)){
                                    GallerySelectionManager.getInstance().getItems(false).add(item);
                                }
                            }else{
                                adapter.addData(item,insertPos); //插到指定位置
                                List<GalleryMediaItem> dataList = GallerySelectionManager.getInstance().getItems(false);
                                if (!CollectionUtils.isEmpty(dataList) && dataList.size() >insertPos){
                                    dataList.add(insertPos,item);
                                }
                            }
                        }

                    })
                    .subscribe(new DefaultSubscriber("GalleryActivity-->addData"));
            subscriptions.add(insert);
        }
    }

    private Observable<List<GalleryMediaItem>> selectedItemsObservable() {
        return Observable.empty();
    }

    private Observable<List<GalleryMediaItem>> providerItemsObservable() {
        // Emits the loader on a computation thread, so loadItems runs off the main thread; flatMap
        // wraps its return value in a one-item observable.
        return Observable.just(mediaProvider)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<GalleryLoader, Observable<List<GalleryMediaItem>>>() {
                    @Override
                    public Observable<List<GalleryMediaItem>> call(GalleryLoader provider) {
                        return Observable.just(provider.loadItems());
                    }
                });
    }

    /**
     * Posted on EventBus when useEvent is set; token is the extra.token value, zero if the extra
     * was absent.
     */
    public static class SelectEvent {
        public List<GalleryMediaItem> items;
        public int token;
        public SelectEvent(List<GalleryMediaItem> items, int token) {
            this.items = items;
            this.token = token;
        }
    }

    @Override
    public void finish() {
        if (mediaProvider != null) {
            mediaProvider.release();
        }
        // Drops the shared list that onItemClick stored for the preview, along with any items
        // insertItem added to it.
        GallerySelectionManager.getInstance().clear();
        if (adapter != null) {
            adapter.release();
        }

        if (subscriptions != null) {
            subscriptions.clear();
        }
        super.finish();
        // overridePendingTransition applies to this exit only when called right after finish, so
        // it must stay after super.finish.
        finishAnimation();
    }

    @Override
    public void onItemClick(int pos, GalleryMediaItem data) {
        if (data != null && adapter != null) {

            CommonShowParam commonShowParam = new CommonShowParam();
            commonShowParam.from = "from_choice";
            commonShowParam.selectedIndex = pos;
            commonShowParam.preselectedCount = preSelectNum;
            // The preview reads the whole grid from this singleton rather than from the parcel;
            // insertItem keeps it current as later items load.
            GallerySelectionManager.getInstance().setItems(adapter.getData());
            commonShowParam.selectedList = adapter.getSelectedItems();
            // Request code 200 is matched in onActivityResult.
            DMGT.startGalleryPreview(this, commonShowParam, 200);
        }
    }

    @Override
    public void onSelectionChanged(int selectNum) {
        // Zero or fewer selected disables complete; otherwise the count goes into the button
        // label.
        if (selectNum <= 0) {
            completeButton.setText(AppUtils.getString(R.string.inke_complete));
            completeButton.setEnabled(false);
        }
        else {
            completeButton.setText(AppUtils.getString(R.string.issue_choice_complete, selectNum));
            completeButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            switch (resultCode) {
                // 100: the preview returns with an edited selection in select_data.
                case 100:
                    if (data != null) {
                        CommonShowParam commonShowParam = data.getParcelableExtra("select_data");
                        if (commonShowParam != null) {

                            final List<GalleryMediaItem> selectList = commonShowParam.selectedList;
                            if (selectList != null) {
                                List<GalleryMediaItem> lastSelectedData = GallerySelectionManager.getInstance().getItems(false);
                                // If the shared list still holds the grid, its contents are copied
                                // into mediaItems in place, so the adapter keeps the same list
                                // reference and can redraw at once.
                                if (!CollectionUtils.isEmpty(lastSelectedData)) {

                                    mediaItems.clear();
                                    mediaItems.addAll(lastSelectedData);
                                    adapter.setSelectedItems(selectList);
                                    adapter.setData(mediaItems);

                                    onSelectionChanged(selectList.size());

                                    adapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    // Otherwise each grid item's isSelected is recomputed on a new
                                    // thread by list membership, which uses
                                    // GalleryMediaItem.equals on type and picUrl, so returned
                                    // copies still match; the adapter is updated back on the main
                                    // thread. An empty grid maps to null, and updateItems then
                                    // does nothing.
                                    Subscription subscription = Observable.just(mediaItems)
                                            .observeOn(Schedulers.newThread())
                                            .map(new Func1<List<GalleryMediaItem>, List<GalleryMediaItem>>() {
                                                @Override
                                                public List<GalleryMediaItem> call(List<GalleryMediaItem> items) {
                                                    return filterSelected(items);
                                                }

                                                public List<GalleryMediaItem> filterSelected(List<GalleryMediaItem> items){
                                                    if(CollectionUtils.isEmpty(items)){
                                                        items = null;
                                                    }else{
                                                        for(GalleryMediaItem mediaItem : items){
                                                            if(mediaItem != null){
                                                                mediaItem.isSelected = selectList.contains(mediaItem);
                                                            }
                                                        }
                                                    }
                                                    return items;
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(new Action1() {
                                                @Override
                                                public void call(Object o) {
                                                    updateItems((List<GalleryMediaItem>) o);
                                                }

                                                public void updateItems(List<GalleryMediaItem> items){
                                                    if(!CollectionUtils.isEmpty(items)){
                                                        adapter.setSelectedItems(selectList);

                                                        onSelectionChanged(selectList.size());

                                                        // Same list object as before, since filterSelected
                                                        // returns its input.
                                                        mediaItems = items;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            })
                                            .subscribe(new DefaultSubscriber("GalleryActivity-->onActivityResult"));
                                    subscriptions.add(subscription);
                                    // Only this asynchronous branch breaks and reaches
                                    // super.onActivityResult; the other case-100 paths return
                                    // before it.
                                    break;
                                }
                            }
                        }
                    }
                    return;
                // 101: the preview already completed the selection; it is re-posted as an event or
                // passed up unchanged, and this screen closes. In event mode a missing select_data
                // or list returns early and the screen stays open.
                case 101:
                    if(useEvent) {
                        CommonShowParam commonShowParam = data.getParcelableExtra("select_data");
                        if (commonShowParam == null) {
                            return;
                        }

                        List<GalleryMediaItem> items = commonShowParam.selectedList;
                        if(items == null) {
                            return;
                        }
                        EventBus.getDefault().post(new SelectEvent(items, token));
                    } else {
                        setResult(101, data);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the same resources as finish, covering destruction without finish;
        // GallerySelectionManager is not cleared here.
        if (mediaProvider != null) {
            mediaProvider.release();
        }
        if(adapter != null) {
            adapter.release();
        }

        if (subscriptions != null) {
            subscriptions.clear();
        }
        super.onDestroy();
    }

    /**
     * Spaces the three-column grid: with spacing s, the columns get left/right offsets of 0/2s,
     * s/s and 2s/0, so each cell loses the same 2s of width and both column gaps are 3s (2s+s and
     * s+2s). Top and bottom offsets of 2s each make every row gap 4s.
     */
    protected static class Decoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private GalleryAdapter adapter;

        Decoration(GalleryAdapter adapter, Context context) {
            // Half a dp, converted to pixels for this device.
            this.spacing = DensityUtils.dp2px(context, 0.5f);
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) {
                return;
            }

            int adapterPos = parent.getChildAdapterPosition(view);
            // A position of -1 (view being removed) or one past the adapter's end gets no offsets.
            if (adapterPos < 0 || adapterPos >= adapter.getItemCount()) {
                return;
            }

            switch (adapterPos % 3) {
                case 0:
                    outRect.left = 0;
                    outRect.right = spacing * 2;

                    break;
                case 1:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                case 2:
                    outRect.left = spacing * 2;
                    outRect.right = 0;
                    break;
            }

            outRect.top = spacing * 2;
            outRect.bottom = spacing * 2;
        }
    }
}
