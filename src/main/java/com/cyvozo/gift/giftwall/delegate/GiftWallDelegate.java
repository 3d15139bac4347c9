/*
 * Builds a bottom-anchored gift panel out of sub-views created by GiftWallSubmoduleFactory: a
 * bottom bar, four sliders (gifts, bag items, vehicles, intimate gifts), a top view, a tab bar, a
 * luck-gift banner, a continue-send view and a number picker, stacked with RelativeLayout ABOVE
 * rules. applyBuilder must run first, because it stores the Builder that most methods read, adds
 * the sub-views and creates the presenters. The presenters' results come back through setData,
 * setPackersData, setVehicleData and onGiftsChanged. Each page keeps its own list and selected
 * item, and the tab index read from the tab bar (0 gifts, 1 bag, 2 vehicles, 3 intimate) decides
 * which page's taps and refreshes reach the shared bottom, top and continue-send views. Sends
 * leave through builder.listener as GiftSendInfo objects, while EventBus events and the wallet's
 * purse LiveData trigger reloads and balance updates until onDestroy unregisters them.
 */
package com.cyvozo.gift.giftwall.delegate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.galleza.android.wallet.WalletManager;
import com.galleza.android.wallet.entity.PurseData;
import com.galleza.common.ui.dialog.IkAlertDialog;
import com.cyvozo.gift.giftwall.bottom.BottomView;
import com.cyvozo.gift.giftwall.bottom.ContinueSendView;
import com.cyvozo.gift.giftwall.bottom.SelectNumView;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.PackersListModel;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftListRepository;
import com.cyvozo.gift.giftwall.delegate.model.manager.packers.PackersRepository;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.delegate.presenter.GiftListPresenterImpl;
import com.cyvozo.gift.giftwall.delegate.presenter.PackersPresenterImpl;
import com.cyvozo.gift.giftwall.event.BalanceChangeEvent;
import com.cyvozo.gift.giftwall.event.BalanceRefreshEvent;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.cyvozo.gift.giftwall.event.GiftWallRefreshEvent;
import com.cyvozo.gift.giftwall.event.GiftWallResetEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.factory.GiftWallSubmoduleFactory;
import com.cyvozo.gift.giftwall.slider.gift.GiftSelectListener;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateDataListener;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.intimate.callback.IntimateWallCallback;
import com.cyvozo.gift.giftwall.slider.intimate.network.IntimateWallLoader;
import com.cyvozo.gift.giftwall.slider.packers.PackersWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.packers.listener.select.PackersSelectListener;
import com.cyvozo.gift.giftwall.slider.vehicle.VehicleDataListener;
import com.cyvozo.gift.giftwall.slider.vehicle.VehicleWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.vehicle.listener.VehicleSelectListener;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleWallListModel;
import com.cyvozo.gift.giftwall.slider.vehicle.presenter.VehicleWallPresenter;
import com.cyvozo.gift.giftwall.top.GiftTopTabView;
import com.cyvozo.gift.giftwall.top.LuckGiftBannerView;
import com.cyvozo.gift.giftwall.top.TopView;
import com.cyvozo.gift.giftwall.track.GiftWallTypeHelper;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.user.account.AccountEntry;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the hub between the sub-views it adds: the sliders, tab bar and banner report to the
 * listeners and interface methods here, and this class pushes the resulting selection into the
 * bottom, top and continue-send views through the factory's getters.
 */
public class GiftWallDelegate extends RelativeLayout implements GiftWallView, IntimateDataListener, VehicleDataListener, GiftTopTabView.TabSelectListener, LuckGiftBannerView.LuckGiftBannerListener {

    /**
     * App-wide fallback for the initially selected gift id. applyBuilder reads it only when the
     * room-specific preference holds 0, and 0 here too leaves selectedGiftId at 0, which makes
     * refreshGiftList select the first gift.
     */
    private final PreferenceStore.PreferenceItem defaultGiftIdPref = PreferenceStore.intPref("default_select_gift_id", 0);
    /**
     * Stays true until handleBannerGift auto-selects a gift flagged isShowBanner and sets it to
     * false. While it is true, refreshGiftList in mode 0 picks the selection through
     * handleBannerGift instead of selectGiftIfMatch.
     */
    PreferenceStore.BooleanPref luckGiftFirstPref = PreferenceStore.booleanPref("sp_key_luck_gift_first", true);
    /**
     * Loads the intimate-gift list, which arrives in onGiftsChanged. It is null until
     * applyBuilder, so refreshIntimatePresenter checks it before calling load.
     */
    private IntimateWallLoader intimatePresenter;  // 亲密礼物列表presenter
    /**
     * Kept across reloads so refreshIntimateList can find the same gift id in a new list and mark
     * it selected again.
     */
    private GiftModel selectedIntimateGift;  //  选中的亲密礼物
    // 背包选中的 model
    private PackersModel selectedPackersModel;
    /**
     * The last vehicle tapped, or the first vehicle picked by updateVehicleSelection. A reloaded
     * list is matched against it by gift id so the selection survives each reload.
     */
    private VehicleModel selectedVehicle;

    /**
     * Creates and holds every sub-view. Methods here fetch the views back through its getters and
     * null-check them, because some views (top view, banner, continue-send view) are added only
     * for certain Builder flags.
     */
    private final GiftWallSubmoduleFactory submoduleFactory = new GiftWallSubmoduleFactory(getContext());
    /**
     * Set at the start of applyBuilder. Many methods read builder.listener, builder.roomId and the
     * size fields without a null check, so none of them may run before applyBuilder.
     */
    private Builder builder;
    /**
     * Created on the first showWithAnimation and reused afterwards. onDestroy drops it, so the
     * next show builds a new one.
     */
    private ObjectAnimator showAnimator;  // 从底部滑入的动画
    /**
     * Created lazily like the show animator. Its end listener is what sets the panel to GONE after
     * the slide-out.
     */
    private ObjectAnimator hideAnimator;  // 消失的动画
    /**
     * Holds the gift page's models. setData replaces the list, and RoomGiftWallUpdate events merge
     * new entries into it. The isSelected flag on each model records the selection that the
     * sliders and page switches read back.
     */
    private final List<GiftModel> giftList = new ArrayList<>();
    /**
     * Rebuilt from the server model on each setPackersData by fillPackersList. The selection is
     * carried over through selectedPackersModel rather than through these objects.
     */
    private final List<PackersModel> packersList = new ArrayList<>();  // 背包列表
    /**
     * Rebuilt by fillVehicleList on each setVehicleData. Its entries' select flags are reset from
     * selectedVehicle in updateVehicleSelection.
     */
    private final List<VehicleModel> vehicleList = new ArrayList<>();
    /**
     * Filled by onGiftsChanged. refreshIntimateList stamps from_type 4 on each entry, which
     * sendGift turns into gt 8.
     */
    private final List<GiftModel> intimateGiftList = new ArrayList<>();  // 亲密礼物列表
    /**
     * Groups the sends of one combo. sendGift replaces it with the current time in milliseconds
     * for every send except continue-sends (groupCount 2), so every tap of a combo carries the
     * same code, and endContinueGift reports that code when the countdown ends.
     */
    private String comboCode = "";

    /**
     * Gift id the gift slider should show as selected; 0 means none is chosen, in which case
     * refreshGiftList selects the first gift. It is also overwritten by banner auto-selection and
     * by merged RoomGiftWallUpdate lists.
     */
    private int selectedGiftId = 0;  // 当前选中的礼物id
    /**
     * Default MMKV instance, used here only for the flag that limits the intimate-wall explanation
     * dialog to its first showing.
     */
    private MMKV mmkv = MMKV.defaultMMKV();
    /**
     * The gift the continue-send countdown refers to. sendGift sets it, and so do page switches
     * when they find a selected item; endContinueGift skips its report while it is null.
     */
    private GiftModel currentGift;     //  当前正在连送的礼物
    private GiftListPresenterImpl giftPresenter;
    private PackersPresenterImpl packersPresenter;
    private VehicleWallPresenter vehiclePresenter;

    /**
     * None of the constructors add sub-views or presenters. The panel stays empty until
     * applyBuilder runs, which Builder.build does right after constructing.
     */
    public GiftWallDelegate(Context context) {
        super(context);
    }

    public GiftWallDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftWallDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构建 View 并添加到视图树
     */
    @Override
    public GiftWallView applyBuilder(Builder builder) {
        // Stored before any add* call because those methods read sizes, offsets, the room id and
        // flags from the builder.
        this.builder = builder;

        // Clears data from an earlier applyBuilder call so stale entries don't reappear when the
        // same instance is rebuilt.
        giftList.clear();
        if (packersList.size() != 0) packersList.clear();

        // 防止重复添加
        try {
            // Removes sub-views from an earlier build so a second applyBuilder call doesn't stack
            // a duplicate set. Any exception is only logged, and the build continues.
            removeAllViews();
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }


        // The order of these calls matters. The bottom bar comes first so the sliders can use
        // getBottomViewId for their ABOVE rule. The sliders come next because the top view, tab
        // bar and banner position themselves above the slider or above the view added just before
        // them. Views added later are drawn over earlier ones, which lets the continue-send view
        // and number picker overlay the bottom bar.
        addBottomView();   // 底部
        addGiftSlider();   // 礼物列表
        addPackersSlider();  // 背包列表

        //  座驾
        addVehicleSlider();

        // 亲密礼物
        addIntimateSlider();
        // With hideBottomView set, neither the top view nor the luck-gift banner is added.
        // addTopTabBar then anchors the tab bar to the gift slider container instead of a top
        // view.
        if (!builder.hideBottomView) {
            addTopView();
        }
        if (!builder.hideContinueSend) {
            addContinueSendView();  // 连送view
        }
        // Added after the top view because its ABOVE rule uses the top view's id when one exists.
        // The banner below anchors to this tab bar, so the stack from the bottom is slider, top
        // view, tab bar, banner.
        addTopTabBar();   // tab bar
        if (!builder.hideBottomView) {
            addLuckGiftBanner();  //直播间礼物墙幸运礼物入口
        }
        // Added last and aligned to the parent bottom, so the opened picker lies over the bottom
        // bar.
        addSelectNumView();   // 选择数量

        // presenter 初始化
        GiftListRepository repository = new GiftListRepository(builder.roomId, builder.columnCount, builder.senderId);
        // The presenter reports back through setData on this view. Unless skipInitialLoad is set,
        // the gift list is requested right away. Otherwise the first load waits for refresh(true),
        // a RoomGiftWallDataRefreshEvent or a network change to a working connection.
        giftPresenter = new GiftListPresenterImpl(this, repository);
        if (!builder.skipInitialLoad) {
            giftPresenter.loadGifts();
        }
        PackersRepository packersRepository = new PackersRepository(1);
        // Created without loading. Bag data is requested only when a GiftWallEvent reaches
        // onEventMainThread(GiftWallEvent), which postRefreshEvent and showPackersPage post.
        packersPresenter = new PackersPresenterImpl(this, packersRepository);  // 背包presenter

        // Loads are triggered by loadVehicleData from onAppear, onShow, the vehicle tab and
        // GiftWallEvent, and the results arrive in setVehicleData.
        this.vehiclePresenter = new VehicleWallPresenter(this);  // 坐骑列表presenter

        // Uses the same sender id and column count as the gift repository. Results return through
        // onGiftsChanged.
        intimatePresenter = new IntimateWallLoader(this, builder.senderId, builder.columnCount);  //  亲密礼物列表


        // A per-room preference keyed by the room id holds that room's preferred gift. Example:
        // room value 0 and default 123 gives selectedGiftId 123; room value 456 gives 456 whatever
        // the default; both 0 leave 0, so the first gift gets selected.
        PreferenceStore.PreferenceItem roomGiftIdPref = PreferenceStore.intPref(builder.roomId, 0);
        selectedGiftId = roomGiftIdPref.get() == 0 ? defaultGiftIdPref.get() : roomGiftIdPref.get();
        return this;
    }

    /**
     * Full width and bottom-aligned over the bottom bar. Picking a number writes it into the
     * bottom bar and closes the picker, and dismissing it only resets the bottom bar's number
     * icon.
     */
    private void addSelectNumView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        SelectNumView selectNumView = (SelectNumView) submoduleFactory.createSelectNumView();
        selectNumView.setGiftWallSelectNumListener(new SelectNumView.SelectNumListener() {
            @Override
            public void onNumSelected(String num) {
                applySelectedNum(num);
            }

            @Override
            public void onDismiss() {
                setSelectNumIcon(false);
            }
        });
        addView(selectNumView, layoutParams);
    }

    /**
     * Writes the chosen count into the bottom bar, then puts the icon back to its closed state and
     * hides the picker, the reverse of onSelectNumClick.
     */
    private void applySelectedNum(String num) {
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.setNum(num);
        }

        setSelectNumIcon(false);
        closeSelectNumPanel();
    }

    /**
     * Sits above the slider whose id the factory reports. An id of -1 means the factory has no
     * such view, and the top view then keeps RelativeLayout's default top placement.
     */
    private void addTopView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getSliderViewId() != -1) {
            layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getSliderViewId());
        }
        addView(submoduleFactory.createTopView(builder.roomId, builder.topOffset), layoutParams);
    }

    /**
     * 直播间礼物墙幸运礼物入口
     */
    private void addLuckGiftBanner() {
        // Anchored above the tab bar when it exists, otherwise above the gift slider container. It
        // registers this class as its click listener, which lands in onBannerClick.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getSliderViewId() != -1) {
            if (submoduleFactory.getTopTabView() != null) {
                layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getTopTabView().getId());   // tabbar id
            } else {
                layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getGiftSliderContainer().getId());
            }
        }
        LuckGiftBannerView luckGiftBannerView = (LuckGiftBannerView) submoduleFactory.createLuckGiftBannerView();
        luckGiftBannerView.setLuckGiftBannerListener(this);
        addView(luckGiftBannerView, layoutParams);
    }

    /**
     * 添加tab bar
     */
    private void addTopTabBar() {
        // Anchored above the top view, or above the gift slider container when no top view was
        // added (the hideBottomView case). Tab changes come back through onTabSelected.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getSliderViewId() != -1) {
            if (submoduleFactory.getTopView() != null) {
                layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getTopView().getId());
            } else {
                layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getGiftSliderContainer().getId());
            }
        }
        GiftTopTabView giftBarMenuView = (GiftTopTabView) submoduleFactory.createTopTabView();
        giftBarMenuView.setOnSliderViewCallBack(this);
        addView(giftBarMenuView, layoutParams);
    }

    /**
     * 添加礼物列表卡片
     */
    private void addGiftSlider() {
        // Every slider is added at the same position above the bottom bar. Each of their callbacks
        // starts with a page check, because only the active tab's slider may change the shared
        // bottom, top and continue-send views.
        LayoutParams giftListParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getBottomViewId() != -1) {
            giftListParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getBottomViewId());  // 在底部view之上
        }
        // The container is built at full screen width, with minHeight, the offsets and the spacing
        // from the Builder.
        int width = DensityUtils.getScreenWidth(getContext());
        GiftWallSliderContainer.Builder containerBuilder = new GiftWallSliderContainer.Builder(getContext())
                .setWidth(width)
                .setMinHeight(builder.minHeight)
                .setTopOffset(builder.topOffset)
                .setBottomOffset(builder.bottomOffset)
                .setSpacing(builder.spacing)
                .setListener(new GiftSelectListener() {
                    @Override
                    public void onGiftClick(GiftModel gift, boolean selected) {
                        // isGiftPage also returns true when there is no tab bar, so a wall without
                        // tabs always accepts gift taps.
                        if (!isGiftPage()) {
                            return;
                        }
                        // Keeps the selection single: only the tapped gift keeps isSelected, and
                        // only when selected is true. Example: tapping id 7 with selected=true
                        // leaves only id 7 flagged, while selected=false clears every flag.
                        for (GiftModel g : giftList) {
                            if (g != null) {
                                g.isSelected = g.id == gift.id && selected;
                            }
                        }
                        // On deselection null is passed on, so the top, bottom and continue-send
                        // views clear their gift while the banner is hidden.
                        GiftModel selectedGift = selected ? gift : null;
                        onGiftSelected(selectedGift, selected);
                    }

                    @Override
                    public void onSelectionChanged(int i, int visibility) {
                        // The container reports a visibility value for the send button, and it is
                        // passed straight to the bottom bar.
                        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
                        if (bottomView != null) {
                            bottomView.setSendBtnVisibility(visibility);
                        }

                    }
                });
        addView(submoduleFactory.createGiftSlider(containerBuilder), giftListParams);
    }


    /**
     * 背包sliders
     */
    private void addPackersSlider() {
        // Reuses the Builder's minHeight, bottomOffset and spacing values for the bag container's
        // height, indicator and divider settings.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getBottomViewId() != -1) {
            layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getBottomViewId());  // 在底部view之上
        }
        int width = DensityUtils.getScreenWidth(getContext());
        PackersWallSliderContainer.Builder containerBuilder = new PackersWallSliderContainer.Builder(getContext())
                .setWidth(width)
                .setHeight(builder.minHeight)
                .setIndicatorDrawable(builder.bottomOffset)
                .setDividerColor(builder.spacing)
                .setListener(new PackersSelectListener() {
                    @Override
                    public void onPackersSelected(PackersModel packersModel) {
                        // Bag taps only count while tab 1 is active.
                        if (!isPackersPage()) {
                            return;
                        }
                        if (packersModel != null) {
                            // Two matching rules. A row that holds a gift matches by
                            // GiftWallTypeHelper.isSameGift. A row without a gift matches only
                            // when the tapped model also has none and both item_id and src_type
                            // are equal. Matching rows and the tapped model are flagged selected,
                            // and every other row is cleared.
                            for (int i = 0; i < packersList.size(); i++) {
                                PackersModel packersModel1 = packersList.get(i);
                                if (packersModel1 != null) {
                                    if (packersModel1.getGiftModel() != null && GiftWallTypeHelper.isSameGift(packersModel1.getGiftModel(), packersModel.getGiftModel())) {
                                        packersModel1.setSelect(true);
                                        packersModel.setSelect(true);
                                    } else if (packersModel1.getItem_id() == packersModel.getItem_id() && packersModel1.getSrc_type() == packersModel.getSrc_type() && packersModel.getGiftModel() == null && packersModel1.getGiftModel() == null) {
                                        packersModel1.setSelect(true);
                                        packersModel.setSelect(true);
                                    } else {
                                        packersModel1.setSelect(false);
                                    }
                                }
                            }
                            // Remembered so that updatePackersSelection can carry this choice over
                            // to the new row objects when the bag reloads.
                            selectedPackersModel = packersModel;
                            // selectPackersGift reads the tapped model's gift without a null
                            // check, so this path expects a bag item that carries a gift.
                            selectPackersGift(packersModel);
                        }
                    }
                });
        addView(submoduleFactory.createPackersSlider(containerBuilder), layoutParams);
    }


    /**
     * 座驾sliders
     */
    private void addVehicleSlider() {
        // Reuses the Builder's minHeight, bottomOffset and spacing values for the vehicle
        // container's height, indicator and style.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getBottomViewId() != -1) {
            layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getBottomViewId());  // 在底部view之上
        }
        int width = DensityUtils.getScreenWidth(getContext());
        VehicleWallSliderContainer.Builder containerBuilder = new VehicleWallSliderContainer.Builder(getContext())
                .setWidth(width)
                .setHeight(builder.minHeight)
                .setIndicatorRes(builder.bottomOffset)
                .setStyle(builder.spacing)
                .setCallBack(new VehicleSelectListener() {
                    @Override
                    public void onVehicleSelected(VehicleModel vehicleModel) {
                        // Vehicle taps only count while tab 2 is active.
                        if (!isVehiclePage()) {
                            return;
                        }
                        if (vehicleModel != null) {
                            for (int i = 0; i < vehicleList.size(); i++) {
                                VehicleModel vehicleModel1 = vehicleList.get(i);
                                if (vehicleModel1 != null) {

                                    // Vehicles match only by gift id, and both sides must carry a
                                    // gift model. A vehicle without a gift is never flagged here.
                                    if (vehicleModel1 != null && vehicleModel1.getGiftModel() != null && vehicleModel.getGiftModel() != null && vehicleModel1.getGiftModel().id == vehicleModel.getGiftModel().id) {
                                        vehicleModel1.setSelect(true);
                                        vehicleModel.setSelect(true);
                                    } else {
                                        vehicleModel1.setSelect(false);
                                    }
                                }

                            }
                            // Remembered so that updateVehicleSelection can re-select the same
                            // gift id after the vehicle list reloads.
                            selectedVehicle = vehicleModel;
                            selectVehicleGift(vehicleModel);
                        }
                    }
                });
        addView(submoduleFactory.createVehicleSlider(containerBuilder), layoutParams);
    }

    /**
     * 亲密礼物sliders
     */
    private void addIntimateSlider() {
        // Reuses the Builder's minHeight, bottomOffset and spacing values for the intimate
        // container's height, indicator and divider settings.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getBottomViewId() != -1) {
            layoutParams.addRule(RelativeLayout.ABOVE, submoduleFactory.getBottomViewId());  // 在底部view之上
        }
        int width = DensityUtils.getScreenWidth(getContext());
        IntimateWallSliderContainer.Builder containerBuilder = new IntimateWallSliderContainer.Builder(getContext())
                .setWidth(width)
                .setHeight(builder.minHeight)
                .setIndicatorRes(builder.bottomOffset)
                .setDividerColor(builder.spacing)
                .setListener(new IntimateWallCallback() {
                    @Override
                    public void onGiftClicked(GiftModel gift) {
                        // Intimate taps only count while tab 3 is active.
                        if (!isIntimatePage()) {
                            return;
                        }
                        for (GiftModel giftModel : intimateGiftList) {
                            if (giftModel != null) {
                                // Flags list entries by id. The tapped object is then flagged
                                // directly as well, so it counts as selected even if it is not
                                // itself in intimateGiftList.
                                giftModel.isSelected = giftModel.id == gift.id;
                            }
                        }
                        gift.isSelected = true;
                        // Kept so refreshIntimateList can find this gift's position again after
                        // the next load.
                        selectedIntimateGift = gift;
                        showIntimateGift(gift);
                    }

                    @Override
                    public void onSelectionChanged(int pagePosition, int giftPosition) {
                        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
                        if (bottomView != null) {
                            bottomView.setSendBtnVisibility(giftPosition);
                        }
                    }
                });
        addView(submoduleFactory.createIntimateSlider(containerBuilder), layoutParams);
    }

    // 亲密礼物选中UI更新
    private void showIntimateGift(GiftModel selectedGift) {
        // Rebinds the intimate list with the chosen id, puts the gift into the bottom bar with
        // false as the third argument, and passes it to the continue-send view's hideWithGift.
        IntimateWallSliderContainer giftWallSliderContainer = (IntimateWallSliderContainer) submoduleFactory.getIntimateSliderContainer();
        if (giftWallSliderContainer != null) {
            giftWallSliderContainer.setGifts(intimateGiftList, selectedGift.id);
        }
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.chooseGift(selectedGift, selectedGift.isSelected, false);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideWithGift(selectedGift, true);
        }
    }

    // 坐骑列表选中UI更新
    private void selectVehicleGift(VehicleModel gift) {
        // Rebinds the vehicle slider with the list and the chosen vehicle. updateChooseGift
        // receives the vehicle's gift model, which may be null for a vehicle without a gift.
        VehicleWallSliderContainer tabBarSliderContainer = submoduleFactory.getVehicleSliderContainer();
        if (tabBarSliderContainer != null) {
            tabBarSliderContainer.setData(vehicleList, gift);
        }
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.updateChooseGift(gift.getGiftModel());
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideWithGift(gift.getGiftModel(), true);
        }
    }

    // 背包列表选中UI更新
    private void selectPackersGift(PackersModel gift) {
        // Rebinds the bag slider with the chosen item. The bottom bar gets false as the third
        // chooseGift argument for bizType 2 and true otherwise, the same rule selectGift uses. The
        // item must carry a gift, because bizType is read from it unchecked.
        PackersWallSliderContainer tabBarSliderContainer = (PackersWallSliderContainer) submoduleFactory.getPackersSliderContainer();
        if (tabBarSliderContainer != null) {
            tabBarSliderContainer.bindPackers(packersList, gift);
        }
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            GiftModel giftModel = gift.getGiftModel();
            if (giftModel.bizType == 2) {
                bottomView.chooseGift(giftModel, true, false);
            } else {
                bottomView.chooseGift(giftModel, true, true);
            }
        }

        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideWithGift(gift.getGiftModel(), true);
        }
    }

    /**
     * 礼物选中状态变化后更新各子view
     */
    private void onGiftSelected(GiftModel selectedGift, boolean isSelected) {
        // Used for user-driven gift selection. Unlike updateGiftSelection it also rebinds the gift
        // slider, passing -1 instead of a gift id, and it updates the bottom bar without checking
        // the current tab.
        TopView topView = (TopView) submoduleFactory.getTopView();
        if (topView != null) {
            topView.setGift(selectedGift, isSelected);
        }
        GiftWallSliderContainer tabBarSliderContainer = (GiftWallSliderContainer) submoduleFactory.getGiftSliderContainer();
        if (tabBarSliderContainer != null) {
            tabBarSliderContainer.setGifts(giftList, -1);
        }

        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.setChooseGift(selectedGift, isSelected);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideWithGift(selectedGift, isSelected);
        }
        //更新直播间礼物墙幸运礼物入口
        updateLuckBanner(selectedGift);
    }

    /**
     * Used while refreshGiftList is still looping, so it does not rebind the slider;
     * refreshGiftList does that once after the loop. The bottom bar is touched only on the gift
     * tab, so a background refresh leaves another page's choice in the bottom bar alone.
     */
    private void updateGiftSelection(GiftModel selectedGift, boolean isSelected) {
        TopView topView = (TopView) submoduleFactory.getTopView();
        if (topView != null) {
            topView.setGift(selectedGift, isSelected);
        }

        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null && isGiftPage()) {
            bottomView.setChooseGift(selectedGift, isSelected);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.hideWithGift(selectedGift, isSelected);
        }
        //更新直播间礼物墙幸运礼物入口
        updateLuckBanner(selectedGift);
    }

    /**
     * 底部 bar
     */
    private void addBottomView() {
        // Full width and bottom-aligned. The listener routes its send, charge, exchange and
        // number-picker actions through this class.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        BottomView bottomView = (BottomView) submoduleFactory.createBottomView(builder.roomId, builder.topOffset);
        bottomView.setGiftWallBottomListener(new BottomView.BottomViewListener() {
            @Override
            public void onSendGift(GiftModel gift) {
                // A send needs both a gift and a listener. Dispatch by gift.type: types 0 and 2
                // send with groupCount 0 and also report selectGift(0, gift); type 1 sends
                // groupCount 1 when bundle is at most 1 (example: bundle 1 gives 1, bundle 5 gives
                // 0); any other type sends 0.
                if (gift == null) return;
                if (builder.listener == null) return;
                // 根据类型分发
                if (gift.type == 0 || gift.type == 2) {
                    sendGift(gift, 0);
                    builder.listener.selectGift(0, gift);
                } else if (gift.type == 1) {
                    sendGift(gift, gift.bundle <= 1 ? 1 : 0);
                } else {
                    sendGift(gift, 0);
                }
            }


            @Override
            public void onCharge() {   //  充值
                if (builder.listener != null) {
                    builder.listener.onCharge();
                }
            }

            @Override
            public void onExchange() {
                if (builder.listener != null) {
                    builder.listener.onExchange();
                }
            }

            @Override
            public void onNumClick() {
                // Opens the picker and switches the bottom bar's number icon to its open state.
                // applySelectedNum and the picker's onDismiss undo both.
                onSelectNumClick();
            }
        });
        addView(bottomView, layoutParams);
    }

    private void onSelectNumClick() {
        openSelectNumPanel();
        setSelectNumIcon(true);
    }

    private void openSelectNumPanel() {
        SelectNumView selectNumView = submoduleFactory.getSelectNumView();
        if (selectNumView != null) {
            selectNumView.show();
        }
    }

    private void closeSelectNumPanel() {
        SelectNumView selectNumView = submoduleFactory.getSelectNumView();
        if (selectNumView != null) {
            selectNumView.hide();
        }
    }

    private void setSelectNumIcon(boolean state) {
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.setNumIcon(state);
        }
    }

    @Override
    public void onGiftChanged(GiftModel gift) {
        if (gift != null && gift.type == 1 && gift.bundle <= 1 && !builder.hideContinueSend) {
            ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
            BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
            if (continueSendView != null && bottomView != null) {
                // 连送view显示的时候,把底部的送礼按钮隐藏
                bottomView.setSendBtnVisibility(View.GONE);
                continueSendView.show();
            }
        }
    }

    /**
     * 继续连送
     */
    private void addContinueSendView() {
        // Wraps its content and is pinned to the bottom-right corner only when the factory reports
        // a bottom view id. Otherwise it keeps RelativeLayout's default top-left position.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (submoduleFactory.getBottomViewId() != -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.createContinueSendView();
        continueSendView.setContinueSendListener(new ContinueSendView.ContinueSendListener() {
            @Override
            public void onCountdownEnd() {  // 时间过了发起 end
                ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
                if (continueSendView != null) {
                    continueSendView.setVisibility(View.GONE);
                }
                BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
                if (bottomView != null) {
                    bottomView.setSendBtnVisibility(View.VISIBLE);
                }
                endContinueGift();
            }

            // 连送结束接口
            void endContinueGift() {
                // The report is skipped without a listener or without currentGift. It pairs
                // currentGift's id with the comboCode shared by that combo's sends.
                ReqContinueGiftEndParam param = new ReqContinueGiftEndParam();
                if (builder.listener == null) return;
                if (currentGift == null) return;
                param.gift_id = currentGift.id;
                param.combo_code = comboCode;
                builder.listener.endContinueGift(param);
            }

            @Override
            public void onContinueSend(GiftModel gift) {
                // groupCount 2 makes sendGift keep the existing comboCode, so each continue-send
                // joins the combo that started it. This path reaches sendGift without checking
                // builder.listener.
                sendGift(gift, 2);
            }

        });
        addView(continueSendView, layoutParams);
    }

    @Override
    public void onAppear() {
        showWithAnimation();  // 淡入动画
        registerWalletObserver();
        WalletManager.Companion.getInstance().refresh();  // 余额更新
        postRefreshEvent();
        loadVehicleData();  // 每次appear 请求座驾数据
        refreshIntimatePresenter();   // 刷新亲密礼物
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
        if (builder.listener != null) {
            builder.listener.refresh();
        }
        registerWalletObserver();
        WalletManager.Companion.getInstance().refresh();  // 余额更新
        postRefreshEvent();
        loadVehicleData();
        refreshIntimatePresenter();   // 刷新亲密礼物
    }

    @Override
    public void setWallShown(boolean shown) {
        if (shown) {
            hideWithAnimation();  // 消失动画
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void resetTopView() {
        TopView topView = (TopView) submoduleFactory.getTopView();
        if (topView == null) return;
        topView.reset();
    }

    @Override
    public void showSelectGiftView() {
        TopView topView = (TopView) submoduleFactory.getTopView();
        if (topView == null) {
            return;
        }
        topView.setSelectGiftViewVisibility(VISIBLE);
    }

    @Override
    public void updateTopView(View contentView) {
        TopView topView = (TopView) submoduleFactory.getTopView();
        if (topView == null) return;
        topView.setContent(contentView);
    }

    /**
     * 背包页时发送刷新事件
     */
    private void postRefreshEvent() {   // 背包界面刷新
        // The GiftWallEvent is received by this class's own onEventMainThread(GiftWallEvent) while
        // it is registered, which reloads the bag. On other tabs no reload is requested from here.
        if (isPackersPage()) {
            EventBus.getDefault().post(new GiftWallEvent());
        }
    }

    /**
     * 发送礼物点击事件传递给外层
     */
    public void sendGift(GiftModel gift, int groupCount) {
        // Marks the gift as currentGift and starts a new combo code unless groupCount is 2. gt
        // follows from_type: 1 gives 4, 3 (vehicle) gives 6, 4 (intimate) gives 8, anything else
        // 0. builder.listener is used unchecked, so callers must make sure one is set.
        if (gift == null) return;
        this.currentGift = gift;
        if (groupCount != 2) {
            comboCode = String.valueOf(System.currentTimeMillis());
        }
        int gt = 0;
        if (gift.from_type == 1) {
            gt = 4;
        } else if (gift.from_type == 3) {  // 座驾
            gt = 6;
        } else if (gift.from_type == 4) {  // 亲密礼物
            gt = 8;
        }
        AppLogger.log("发送:sendGift 的 gt:", gt + "   from_type= " + gift.from_type);

        // The biz type comes from the room id. groupCount is forced to 0 for bundles above 1.
        // Example: bundle 10 with groupCount 2 sends 0, and bundle 1 keeps 2 while reusing the
        // previous comboCode.
        int biz_type = GiftWallTypeHelper.getBizType(builder.roomId);
        GiftSendInfo giftSendInfo = new GiftSendInfo(gift.id, gift.name, gift.type, 1,
                gift.bundle, gift.bundle > 1 ? 0 : groupCount, gt, comboCode, biz_type, gift);
        builder.listener.sendGift(giftSendInfo);

    }

    @Override
    public boolean isWallVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        unregisterWalletObserver();
        EventBus.getDefault().unregister(this);
        submoduleFactory.release();
        try {
            // 防止重复添加，退出房间时手动移除
            removeAllViews();
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
        setVisibility(View.GONE);
        showAnimator = null;
        hideAnimator = null;
    }

    /**
     * 收到 View  onTouch 事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dismiss threshold is the top of the top view, or the gift slider's top when there is
        // no top view.
        final View backgroundView = submoduleFactory.getTopView();
        final int offsetY = backgroundView != null ? backgroundView.getTop() : submoduleFactory.getGiftSliderContainer().getTop();

        // Every ACTION_DOWN that reaches this layout is consumed so it does not pass through to
        // views behind it, and only a touch above the threshold hides the panel. Example: with the
        // top view's top at 400, a touch at y=150 hides the panel, while one at y=600 is swallowed
        // with no effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (offsetY > event.getY()) {  // 点击位置在礼物列表上方时
                hideWithAnimation();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 更新充值按钮文案
     */
    public void setBottomViewChargeText(String msg) {
        // Writes straight into the bottom bar's chargeText field, and does nothing when there is
        // no bottom bar.
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.chargeText.setText(msg);
        }
    }

    /**
     * 设置指定礼物的选中状态
     *
     * @param giftId 礼物 id
     */
    public void setSelectedGift(int giftId) {
        // Every gift's flag is rewritten. If no gift has the id, all flags end up false but no
        // view is notified, because the early return skips onGiftSelected.
        GiftModel selectedGift = null;
        for (GiftModel gift : giftList) {
            if (gift != null) {
                if (gift.id == giftId) {
                    gift.isSelected = true;
                    selectedGift = gift;
                } else {
                    gift.isSelected = false;
                }
            }
        }
        if (selectedGift == null) return;
        onGiftSelected(selectedGift, true);
    }

    /**
     * The wallet's new values reach the bottom bar through purseObserver, not through this
     * handler.
     */
    public void onEventMainThread(BalanceChangeEvent priceEvent) {   //刷新用户余额
        WalletManager.Companion.getInstance().refresh();  // 余额更新
    }

    public void onEventMainThread(BalanceRefreshEvent refreshEvent) {
        WalletManager.Companion.getInstance().refresh();  // 余额更新
    }

    public void onEventMainThread(AccountEntry accountEntry) {
        // An entry with empty text is ignored. Otherwise its text, amount and count become the
        // bottom bar's balance, the same slots purseObserver fills.
        if (accountEntry != null && !TextUtils.isEmpty(accountEntry.text)) {
            setBottomPrice(accountEntry.text, accountEntry.amount, accountEntry.count);
        }
    }

    /**
     * 重置连送事件
     */
    public void onEventMainThread(GiftWallResetEvent giftResetEvent) {
        // Without a bottom bar the reset, including the hide, is skipped.
        if (giftResetEvent == null) return;

        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView == null) return;
        bottomView.onReset();
        hideWithAnimation();
    }

    /**
     * 直播间礼物墙更新事件
     */
    public void onEventMainThread(RoomGiftWallUpdate event) {
        if (event == null) return;
        // Each update type picks a merge mode for mergeGiftList: 53 uses 4, 54 uses 3 and then
        // also returns the slider to its default page, and 62 uses 2. Unknown types are only
        // logged.
        switch (event.tp) {
            case 53:
                mergeGiftList(giftList, event.gifts, 4);
                break;
            case 54:
                mergeGiftList(giftList, event.gifts, 3);
                GiftWallSliderContainer giftWallSliderContainer = (GiftWallSliderContainer) submoduleFactory.getGiftSliderContainer();
                if (giftWallSliderContainer != null) {
                    giftWallSliderContainer.selectPage(giftWallSliderContainer.getDefaultSelectedPage());
                }
                break;
            case 62:
                mergeGiftList(giftList, event.gifts, 2);
                break;
            default:
                AppLogger.log("RoomGiftWallUpdate default event.tp=%s", event.tp);
                break;
        }

    }

    /**
     * 直播间礼物墙数据刷新事件
     */
    public void onEventMainThread(RoomGiftWallDataRefreshEvent refreshEvent) {
        // Reloads only after the gift slider exists, so an event arriving before applyBuilder
        // finished does nothing.
        if (refreshEvent == null) return;
        // 没有初始化礼物列表，不刷新
        GiftWallSliderContainer giftWallSliderContainer1 = (GiftWallSliderContainer) submoduleFactory.getGiftSliderContainer();
        if (giftWallSliderContainer1 == null) return;
        giftPresenter.loadGifts();
    }

    /**
     * 网络切换事件
     */
    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        // Reloads the gift list when the connection comes back, under the same slider-exists
        // condition as the data refresh event.
        if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {  // 当前网络有效
            // 没有初始化礼物列表，不刷新
            GiftWallSliderContainer giftWallSliderContainer1 = (GiftWallSliderContainer) submoduleFactory.getGiftSliderContainer();
            if (giftWallSliderContainer1 == null) return;
            giftPresenter.loadGifts();
        }
    }

    /**
     * 背包数据更新刷新事件
     */
    public void onEventMainThread(GiftWallEvent giftWallEvent) {
        // Code -2 also ends any combo. The event then reloads vehicles while the vehicle tab is
        // active, and the bag on every other tab, including the gift and intimate tabs.
        if (giftWallEvent == null) return;
        if (giftWallEvent.code == -2) {
            clearContinueSend();
        }
        // 座驾
        if (isVehiclePage()) {
            loadVehicleData();
            // 背包
        } else {
            PackersPresenterImpl presenter = packersPresenter;
            if (presenter != null) {
                presenter.loadPackers();
            }

        }
    }

    /**
     * 清空连击事件
     */
    public void onEventMainThread(GiftWallRefreshEvent giftWallRefreshEvent) {
        // Only stops the continue-send view; no data is reloaded.
        if (giftWallRefreshEvent == null) return;
        clearContinueSend();
    }

    @Override
    public void setData(List<GiftModel> content) {
        if (!CollectionUtils.isEmpty(content)) {   //  数据过滤
            giftList.clear();
            giftList.addAll(content);
        }
        refreshGiftList(0);   // 刷新基础数据
        GiftWallSliderContainer giftWallSliderContainer = (GiftWallSliderContainer) submoduleFactory.getGiftSliderContainer();
        if (giftWallSliderContainer != null) {
            giftWallSliderContainer.selectPage(giftWallSliderContainer.getDefaultSelectedPage());
        }

    }

    @Override
    public void setPackersData(PackersListModel packersListModel) {
        PackersWallSliderContainer giftWallSliderContainer = (PackersWallSliderContainer) submoduleFactory.getPackersSliderContainer();
        if (packersListModel == null) {
            setPackageNoData(giftWallSliderContainer);  // 清空
            return;
        }
        fillPackersList(packersListModel);   // 背包数据填充
        if (CollectionUtils.isEmpty(packersList)) {  //  空数据
            setPackageNoData(giftWallSliderContainer);
            return;
        }
        enableSendButton();   //  按钮
        updatePackersSelection();   // 刷新
        if (giftWallSliderContainer != null) {
            giftWallSliderContainer.setCurrentPage(giftWallSliderContainer.getDefaultSelectedPage());
        }


    }

    /**
     * Only acts on the bag tab, so a background bag reload can't enable the send button for
     * another page.
     */
    private void enableSendButton() {
        if (!isPackersPage()) {
            return;
        }
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView == null) {
            return;
        }
        bottomView.setSendBtnEnable(true);
    }

    // 背包无数据
    private void setPackageNoData(PackersWallSliderContainer giftWallSliderContainer) {
        // Disables sending only on the bag tab, but always shows the empty state and stops any
        // combo. The container is used unchecked, so the factory must have created the bag slider.
        if (isPackersPage()) {
            BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
            if (bottomView != null) {
                bottomView.setSendBtnEnable(false);
            }
        }
        giftWallSliderContainer.showEmpty();
        clearContinueSend();
    }

    /**
     * 切换页 清空连击
     */
    private void clearContinueSend() {
        // Stops the continue-send countdown. Used on tab changes, bag or vehicle emptiness, and
        // refresh events so a combo never spans two selections.
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.stop();
        }
    }

    @Override
    public void onGiftsChanged(List<GiftModel> list, int pagerPosition) {
        if (!CollectionUtils.isEmpty(list)) {   //  数据过滤
            intimateGiftList.clear();
        }
        intimateGiftList.addAll(list);
        refreshIntimateList(pagerPosition);   // 刷新基础数据
        IntimateWallSliderContainer giftWallSliderContainer = (IntimateWallSliderContainer) submoduleFactory.getIntimateSliderContainer();
        if (giftWallSliderContainer != null) {
            // Jumps to whatever page the container reports as selected, after refreshIntimateList
            // has bound the list at pagerPosition.
            giftWallSliderContainer.selectPage(giftWallSliderContainer.getSelectedPage());
        }
    }

    private void fillPackersList(PackersListModel packersListModel) {

        // The list is rebuilt from scratch on each load; the previous selection survives only
        // through selectedPackersModel.
        if (packersList.size() != 0)
            packersList.clear();

        if (!CollectionUtils.isEmpty(packersListModel.item_list))
            for (PackersListModel.ItemListBean PackersGiftbean : packersListModel.item_list) {
                // The first null entry or entry without a gift ends the whole fill, keeping only
                // the rows before it. Example: items [a, null, b] yield just a.
                if (PackersGiftbean == null || PackersGiftbean.gift == null) {
                    return;
                }
                PackersModel packersModel = new PackersModel();
                // The owned count is also written into the gift itself, so the gift passed to the
                // bottom bar and to sendGift carries how many the user has.
                PackersGiftbean.gift.count = PackersGiftbean.count;
                packersModel.setGiftModel(PackersGiftbean.gift);
                packersModel.setCount(PackersGiftbean.count);
                packersModel.setExpire_at(PackersGiftbean.expire_at);
                packersList.add(packersModel);
            }
    }

    /**
     * 从底部滑入
     */
    private void showWithAnimation() {
        // Made visible before the animation starts, since a GONE view would not show the slide-in.
        // The listener's refresh runs on every animated show.
        setVisibility(View.VISIBLE);
        if (showAnimator == null) {
            showAnimator = createShowAnimator(this, 200);
        }
        showAnimator.start();
        if (builder.listener != null) {
            builder.listener.refresh();
        }
    }

    /**
     * 向底部消失  隐藏
     */
    private void hideWithAnimation() {
        // Returns at once when already hidden, so repeated outside taps or resets don't restart
        // the animation. Wallet updates stop and the number picker closes before the slide-out.
        if (!isWallVisible()) return;
        // 清理
        unregisterWalletObserver();
        closeSelectNumPanel();
        setSelectNumIcon(false);

        if (hideAnimator == null) {
            hideAnimator = createHideAnimator(this, 200);
        }
        // The GONE state comes from the animator's end listener. Meanwhile the listener is told to
        // show loading and the combo countdown is stopped.
        hideAnimator.start();
        if (builder.listener != null) {
            builder.listener.setLoading(true);
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.stop();
        }
    }

    private void registerWalletObserver() {
        // Removing first keeps repeated onAppear or onShow calls from adding the same observer
        // twice. observeForever ignores lifecycle, so only hideWithAnimation and onDestroy stop
        // the updates.
        unregisterWalletObserver();  // 反注册一下
        WalletManager.Companion.getInstance()
                .getPurseData().observeForever(purseObserver);
    }

    private void unregisterWalletObserver() {
        WalletManager.Companion.getInstance()
                .getPurseData().removeObserver(purseObserver);
    }

    /**
     * 显示动画
     */
    private ObjectAnimator createShowAnimator(View target, int duration) {
        // Slides up from a full screen height below its place to 0 while fading in. Example: on a
        // 2340 px screen, translationY runs 2340 to 0 over 200 ms. The height is read once, when
        // the animator is first built.
        PropertyValuesHolder transitionHolder = PropertyValuesHolder.ofFloat("translationY", DensityUtils.getScreenHeight(getContext()), 0f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder(target, transitionHolder, alphaHolder);
        showAnimator.setDuration(duration);
        return showAnimator;
    }

    /**
     * 隐藏动画
     */
    private ObjectAnimator createHideAnimator(View target, int duration) {
        // The reverse path, from 0 down to a full screen height while fading out. Only
        // onAnimationEnd sets GONE; a cancelled animation leaves the visibility unchanged.
        PropertyValuesHolder transitionHolder = PropertyValuesHolder.ofFloat("translationY", 0f, DensityUtils.getScreenHeight(getContext()));
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator hideAnimator = ObjectAnimator.ofPropertyValuesHolder(target, transitionHolder, alphaHolder);
        hideAnimator.setDuration(duration);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 隐藏动画结束
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return hideAnimator;
    }

    /**
     * A raw Observer whose value is cast to PurseData. The gold amount is passed as text, and the
     * black-diamond and silver values go into setBottomPrice's second and third parameters.
     */
    private Observer<PurseData> purseObserver = new Observer() {
        @Override
        public void onChanged(Object t) {
            onPurseChanged((PurseData) t);
        }

        public void onPurseChanged(PurseData data) {
            setBottomPrice(String.valueOf(data.getGold()), data.getBlack_diamond(), data.getSilver());
        }
    };

    /**
     * 顶部tab栏点击事件回调
     */
    @Override
    public void onTabSelected(int position) {
        // Any tab change first ends the combo and clears the bottom bar's gift, so a choice from
        // the previous page can't be sent from the new one.
        AppLogger.log("礼物墙滑动：selectedPage：" + position);
        clearContinueSend();
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.setChooseGift(null, false);
        }
        // Positions outside 0 to 3 only clear state and open no page.
        if (position == 0) {  // 礼物
            showGiftPage();
        } else if (position == 1) {  // 背包
            showPackersPage();
        } else if (position == 2) {   //  座驾
            showVehiclePage();
        } else if (position == 3) {   //  亲密
            showIntimatePage();
        }
        // The banner belongs to the gift tab only. For tab 0, showGiftPage decides whether it
        // shows.
        if (position != 0) {
            //礼物tab时候才可能展示banner
            setLuckGiftBannerViewVisibility(false);
        }
    }

    private void showIntimateDialog() {
        // Defaults to true, so the explanation shows on the first visit to the intimate tab. The
        // flag is written false even when there was no context to show the dialog, so it is
        // attempted at most once.
        boolean first = mmkv.decodeBool("key_first_show_intimate_wall", true);
        if (first) {
            if (getContext() != null) {
                new IkAlertDialog.Builder(getContext())
                        .setTitle("挚友玩法说明")
                        .setMessage("挚友礼物是针对社交关系链推出的新礼物体系，旨在用户通过礼物契约建立挚友关系，以共同增长亲密关系。建立挚友关系后，挚友礼物将会被消耗掉，展示在礼物墙，不计入陪陪收益哦~")
                        .setPositiveButton("我已了解，即刻解锁", new DialogInterface.OnClickListener() {
                            // The button's handler is empty; the button only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
            mmkv.encode("key_first_show_intimate_wall", false);
        }
    }

    // 亲密
    private void showIntimatePage() {
        // Starts a new intimate load, whose result arrives later through onGiftsChanged. The
        // checks below use the list as it is now.
        showIntimateDialog();
        refreshIntimatePresenter(); // 亲密礼物
        BottomView bottomView1 = (BottomView) submoduleFactory.getBottomView();  // 充值
        if (bottomView1 != null) {
            bottomView1.showCharge();
        }
        if (CollectionUtils.isEmpty(intimateGiftList)) {
            if (bottomView1 != null) {
                bottomView1.setSendBtnEnable(false);
            }
        } else {
            if (bottomView1 != null) {
                bottomView1.updateSendState(true, false);
            }
            // The loop does not stop at the first match, so if several entries are flagged, each
            // is applied in turn and the last one stays in selectedIntimateGift and the bottom
            // bar.
            for (GiftModel gift : intimateGiftList) {
                if (gift.isSelected) {
                    selectedIntimateGift = gift;
                    selectGift(gift);
                    if (bottomView1 != null) {
                        bottomView1.chooseGift(gift, true, false);
                    }
                }
            }
        }
    }

    //  刷新亲密
    private void refreshIntimatePresenter() {
        if (intimatePresenter != null) {
            intimatePresenter.load();
        }
    }

    // 座驾
    private void showVehiclePage() {
        // The load is asynchronous; until setVehicleData runs, the send button and selection come
        // from the current vehicleList.
        loadVehicleData();
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.hideCharge();
        }
        if (CollectionUtils.isEmpty(vehicleList)) {
            if (bottomView != null) {
                bottomView.setSendBtnEnable(false);
            }
        } else {
            if (bottomView != null) {
                bottomView.setSendBtnEnable(true);
            }
            // Applies the first flagged vehicle and stops there. If none is flagged, the bottom
            // bar stays cleared from onTabSelected.
            for (VehicleModel vehicleModel : vehicleList) {
                if (vehicleModel.getSelect()) {
                    currentGift = vehicleModel.getGiftModel();  // 标记当前礼物
                    selectGift(vehicleModel.getGiftModel());
                    if (bottomView != null) {
                        bottomView.setChooseGift(vehicleModel.getGiftModel(), true);
                    }
                    break;
                }
            }
        }
    }


    // 背包模块
    private void showPackersPage() {
        // This event is handled by this class too and reloads the bag, because the active tab is
        // now 1 rather than the vehicle tab. Until the reload answers, the current packersList
        // drives the bottom bar.
        EventBus.getDefault().post(new GiftWallEvent());
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();  // 背包界面 不显示充值按钮
        if (bottomView != null) {
            bottomView.hideCharge();
        }
        if (CollectionUtils.isEmpty(packersList)) {
            if (bottomView != null) {
                bottomView.setSendBtnEnable(false);
            }
        } else {
            if (bottomView != null) {
                bottomView.setSendBtnEnable(true);
            }
            // Applies the first flagged bag item. selectGift returns early when the item has no
            // gift, but currentGift is still overwritten with that null.
            for (PackersModel packersModel : packersList) {
                if (packersModel.isSelect()) {
                    currentGift = packersModel.getGiftModel();  // 标记当前
                    selectGift(packersModel.getGiftModel());
                    break;
                }
            }

        }
    }

    // 礼物界面
    private void showGiftPage() {
        // Shows the charge button again, which the bag and vehicle pages hide.
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            bottomView.showCharge();
        }
        if (CollectionUtils.isEmpty(giftList)) {  //  空数据
            if (bottomView != null) {
                bottomView.setSendBtnEnable(false);
            }
        } else {
            if (bottomView != null) {
                bottomView.setSendBtnEnable(true);
            }
            // The first flagged gift becomes current and refreshes the banner. The early return
            // keeps the no-selection branch below from clearing the bottom bar and banner.
            for (GiftModel gift : giftList) {
                if (gift.isSelected) {
                    currentGift = gift;  // 标记当前选中的礼物
                    selectGift(gift);
                    if (bottomView != null) {
                        bottomView.setChooseGift(gift, true);
                    }
                    //更新直播间礼物墙幸运礼物入口
                    updateLuckBanner(gift);
                    return;
                }
            }
            if (bottomView != null) {
                bottomView.setChooseGift(null, false);
            }
            //更新直播间礼物墙幸运礼物入口
            setLuckGiftBannerViewVisibility(false);
        }
    }

    //  选中礼物
    private void selectGift(GiftModel gift) {
        // With no gift there is nothing to apply; bag and vehicle rows without gifts reach this
        // check.
        if (gift == null) {
            return;
        }
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView != null) {
            int bizType = gift.bizType;
            // bizType 2 sends false as chooseGift's third argument and any other bizType sends
            // true. The continue-send view is pointed at the same gift so a later combo refers to
            // it.
            if (bizType == 2) {
                bottomView.chooseGift(gift, true, false);
            } else {
                bottomView.chooseGift(gift, true, true);
            }
        }
        ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
        if (continueSendView != null) {
            continueSendView.setGift(gift);
        }
    }

    /**
     * 设置礼物包余额
     */
    public void setBottomPrice(String gold, double type, int salary) {
        // Called by both purseObserver and the AccountEntry event, and ignored when there is no
        // bottom bar.
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView == null) return;
        bottomView.updateBalance(gold, type, salary);
    }

    /**
     * 合并礼物列表
     *
     * @param dataList 原列表
     * @param newlist  新列表
     */
    private void mergeGiftList(List<GiftModel> dataList, final List<GiftModel> newlist, int MODE) {
        // newlist is the event's own list and matched entries are removed from it as the loop
        // runs. Nothing is done when it is null or empty.
        if (dataList == null || CollectionUtils.isEmpty(newlist)) {
            return;
        }

        for (GiftModel data : dataList) {
            Iterator<GiftModel> iterator = newlist.iterator();
            while (iterator.hasNext()) {
                GiftModel gift = iterator.next();
                // For each match by id: mode 2 copies the id and keeps all other fields of the old
                // entry; mode 3 makes the incoming id the selected one and refreshes the views if
                // the old entry is selected; mode 4 only refreshes the views; any other mode
                // replaces the entry with the new object.
                if (data.id == gift.id) {
                    if (MODE == 2) {
                        copyGiftId(data, gift);   //  更新ID
                    } else if (MODE == 3) {
                        selectedGiftId = gift.id;
                        updateSelectedGiftViews(data);
                    } else if (MODE == 4) {
                        updateSelectedGiftViews(data);
                    } else {
                        dataList.set(dataList.indexOf(data), gift);   //  替换实体
                    }
                    iterator.remove();
                }
            }
        }
        // Entries left over were not on the wall yet. The first of them becomes the selected id
        // and all of them are appended, except in mode 2 when that first entry's name is empty.
        // Example: old [1,2,3], new [2,5], mode 4 gives [1,2,3,5] with selectedGiftId 5.
        if (newlist.size() > 0) {
            // 第一个礼物就是当前礼物
            selectedGiftId = newlist.get(0).id;
            if (MODE != 2 || !TextUtils.isEmpty(newlist.get(0).name)) {
                dataList.addAll(newlist);
            }
        }
        // With a non-zero mode, refreshGiftList only fills the missing size ratios and rebinds
        // with selectedGiftId; the isSelected flags are not recomputed.
        refreshGiftList(MODE);
    }

    private void updateSelectedGiftViews(GiftModel data) {
        // Views are refreshed only for the entry currently flagged as selected; other merged
        // entries don't touch the top, bottom or continue-send views.
        if (data.isSelected) {   // 当前选中的礼物
            TopView fastSend = (TopView) submoduleFactory.getTopView();
            if (fastSend != null) {
                fastSend.setGift(data, true);
            }
            BottomView bottomView1 = (BottomView) submoduleFactory.getBottomView();
            if (bottomView1 != null) {
                // 更新bottom
                bottomView1.updateChooseGift(data); //  设置选中礼物
            }
            ContinueSendView continueSendView = (ContinueSendView) submoduleFactory.getContinueSendView();
            if (continueSendView != null) {
                continueSendView.setGift(data);
            }
        }
    }

    private void copyGiftId(GiftModel data, GiftModel gift) {
        data.id = gift.id;  // 保持其它全为旧数据
    }

    // 背包的注意替换数据
    private void updatePackersSelection() {
        // Does nothing without the bag slider. When it exists, packersList is indexed at 0 below,
        // so callers only come here with a non-empty list.
        PackersWallSliderContainer giftWallSliderContainer = (PackersWallSliderContainer) submoduleFactory.getPackersSliderContainer();
        if (giftWallSliderContainer != null) {
            boolean isPackersSelected = false;
            for (int i = 0; i < packersList.size(); i++) {
                PackersModel packersModel = packersList.get(i);
                // Carries the previous choice over to the new row objects. A row matches either by
                // isSameGift or by equal, non-zero src_type and item_id. On a match the row takes
                // the old selected flag and the remembered model takes the row's using value.
                if (selectedPackersModel != null) {
                    // 背包列表
                    if (selectedPackersModel.getGiftModel() != null && packersModel.getGiftModel() != null
                            && GiftWallTypeHelper.isSameGift(selectedPackersModel.getGiftModel(), packersModel.getGiftModel())) {
                        selectedPackersModel.setUsing(packersModel.getUsing());
                        packersModel.setSelect(selectedPackersModel.isSelect());
                    } else {
                        boolean sameSourceType = (selectedPackersModel.getSrc_type() == packersModel.getSrc_type()) && selectedPackersModel.getSrc_type() != 0;
                        boolean sameItemId = (selectedPackersModel.getItem_id() == packersModel.getItem_id()) && selectedPackersModel.getItem_id() != 0;
                        if (sameSourceType && sameItemId) {
                            selectedPackersModel.setUsing(packersModel.getUsing());
                            packersModel.setSelect(selectedPackersModel.isSelect());
                        }
                    }

                }

                // Missing ratios are filled from the Builder: 1/screenWidth, or 1/4 when
                // screenWidth is 0; 1/itemWidth, or 1/2 when itemWidth is 0. Example: itemWidth 2
                // gives a height rate of 0.5.
                if (packersModel.getWidthRate() == 0D) {   //  宽度比率
                    packersModel.setWidthRate(builder.screenWidth != 0 ? 1D / builder.screenWidth : 1D / 4);
                }
                if (packersModel.getHeightRate() == 0D) {  // 高度比率
                    packersModel.setHeightRate(builder.itemWidth != 0 ? 1D / builder.itemWidth : 1D / 2);
                }
                if (packersModel.isSelect()) {  // 是否被选中
                    isPackersSelected = true;
                }

            }
            // With no earlier choice, or none found in the new list, the first row becomes
            // selected. On the bag tab the combo is stopped too, since it referred to an item that
            // is gone.
            if (this.selectedPackersModel == null || !isPackersSelected) {
                selectedPackersModel = packersList.get(0);
                selectedPackersModel.setSelect(true);
                if (!isPackersSelected && isPackersPage()) {
                    clearContinueSend();
                }
            }

            // The remembered item's gift takes the count of its matching row, so the bottom bar
            // shows how many are left after a send.
            for (int j = 0; j < packersList.size(); j++) {
                PackersModel packersModel = packersList.get(j);
                //刷新更新selectedGiftModel的数量
                if (selectedPackersModel != null && selectedPackersModel.getGiftModel() != null && packersModel.getGiftModel() != null && GiftWallTypeHelper.isSameGift(selectedPackersModel.getGiftModel(), packersModel.getGiftModel())) {
                    selectedPackersModel.getGiftModel().count = packersModel.getCount();
                    break;
                }
            }
            // Binds the list together with the remembered model. That model may be an object from
            // the previous load when it matched by gift or ids.
            giftWallSliderContainer.bindPackers(packersList, selectedPackersModel);
            if (isPackersPage()) {
                // Pushes the selection to the bottom and continue-send views only while the bag
                // tab is active.
                selectGift(selectedPackersModel.getGiftModel());  // 同时选中
            }
        }
    }

    private void refreshGiftList(int mode) {
        // Does nothing until the gift slider exists. Size ratios are filled for every mode, while
        // selection is recomputed only in mode 0, the setData path.
        GiftWallSliderContainer giftWallSliderContainer = (GiftWallSliderContainer) submoduleFactory.getGiftSliderContainer();
        if (giftWallSliderContainer != null) {
            boolean selected = false;  //  标记选中
            for (int i = 0; i < giftList.size(); i++) {
                GiftModel gift = giftList.get(i);  // 配置属性
                if (gift.widthRate == 0d) {   //  宽度比率
                    gift.widthRate = builder.screenWidth != 0 ? 1d / builder.screenWidth : 1d / 4;
                }
                if (gift.heightRate == 0d) {  // 高度比率
                    gift.heightRate = builder.itemWidth != 0 ? 1d / builder.itemWidth : 1d / 2;
                }
                if (mode == 0) {
                    //判断是否展示了banner
                    if (luckGiftFirstPref.get()) {
                        //展示了banner，默认选中明亮的banner
                        handleBannerGift(gift);
                    } else {
                        selectGiftIfMatch(gift, i);
                    }
                    if (gift.isSelected) {
                        selected = true;
                    }
                }

            }
            // If nothing ended up selected, the stored id is dropped and the first gift is
            // selected instead. Example: selectedGiftId 999 with no such gift selects index 0.
            if (mode == 0 && !selected && !CollectionUtils.isEmpty(giftList)) {  //  没有被选中的情况
                selectedGiftId = 0;    //  恢复默认
                selectGiftIfMatch(giftList.get(0), 0);  // 默认选中第一个
            }
            // Binds with the final selected id, which the banner, the preference or the fallback
            // above has set.
            giftWallSliderContainer.setGifts(giftList, selectedGiftId);

        }
    }

    /**
     * Does nothing until the intimate slider exists. Every entry gets from_type 4, so sendGift
     * reports gt 8 for intimate sends.
     */
    private void refreshIntimateList(int pagerPosition) {
        IntimateWallSliderContainer tabBarSliderContainer = (IntimateWallSliderContainer) submoduleFactory.getIntimateSliderContainer();
        if (tabBarSliderContainer != null) {
            int selectedPosition = 0;
            for (int i = 0; i < intimateGiftList.size(); i++) {
                GiftModel gift = intimateGiftList.get(i);  // 配置属性
                gift.from_type = 4;
                if (gift.widthRate == 0d) {   //  宽度比率
                    gift.widthRate = builder.screenWidth != 0 ? 1d / builder.screenWidth : 1d / 4;
                }
                if (gift.heightRate == 0d) {  // 高度比率
                    gift.heightRate = builder.itemWidth != 0 ? 1d / builder.itemWidth : 1d / 2;
                }
                // Finds the previously chosen gift by id, or position 0 when it is missing. Other
                // entries' flags are left unchanged, so a reload can leave more than one entry
                // flagged.
                if (selectedIntimateGift != null && gift.id == selectedIntimateGift.id) {
                    selectedPosition = i;
                }
            }
            if (intimateGiftList.size() > 0) {
                intimateGiftList.get(selectedPosition).isSelected = true;
            }
            // Binds with pagerPosition, the page value delivered alongside the list.
            tabBarSliderContainer.setGifts(intimateGiftList, pagerPosition);
        }
    }

    /**
     * 处理顶部banner的需要处理的礼物,默认选中
     *
     * @param gift
     */
    private void handleBannerGift(GiftModel gift) {
        // Does nothing once the banner flag is false, so the banner gift is auto-selected only on
        // the first load where a banner gift appears.
        if (gift == null) {
            return;
        }
        //展示了banner，默认选中明亮的banner
        if (luckGiftFirstPref.get()) {
            if (gift.isShowBanner) {   //默认选中banner里面的礼物
                luckGiftFirstPref.set(false);
                gift.isSelected = true;
                selectedGiftId = gift.id;
                // updateGiftSelection also shows the banner for this gift through
                // updateLuckBanner.
                updateGiftSelection(gift, true);
            } else {
                gift.isSelected = false;
            }
        }

    }

    public void selectGiftIfMatch(GiftModel gift, int i) {
        if (gift == null) return;

        // With no stored id, only index 0 is selected and the other gifts' flags are left as they
        // are. With a stored id, each gift is flagged by id, so an absent id leaves the list
        // unselected and refreshGiftList falls back to the first gift.
        if (selectedGiftId == 0) {
            if (i == 0) {   // 第一个选中
                gift.isSelected = true;
                updateGiftSelection(gift, true);   //  选中
            }
        } else {
            if (selectedGiftId == gift.id) {  // id相同
                gift.isSelected = true;
                updateGiftSelection(gift, true);
            } else {
                gift.isSelected = false;
            }
        }
    }

    /**
     * Tab positions: 1 bag, 2 vehicles, 3 intimate, read from the tab bar each time. Without a tab
     * bar only isGiftPage returns true.
     */
    private boolean isPackersPage() {
        return submoduleFactory.getTopTabView() != null && submoduleFactory.getTopTabView().getSelectedPage() == 1;  // 背包页面
    }

    private boolean isGiftPage() {
        return submoduleFactory.getTopTabView() == null
                || submoduleFactory.getTopTabView().getSelectedPage() == 0;  // 礼物页面
    }

    private boolean isVehiclePage() {
        return submoduleFactory.getTopTabView() != null
                && submoduleFactory.getTopTabView().getSelectedPage() == 2;  // 座驾页面
    }

    private boolean isIntimatePage() {
        return submoduleFactory.getTopTabView() != null
                && submoduleFactory.getTopTabView().getSelectedPage() == 3;  // 亲密页面
    }

    private void loadVehicleData() {
        // Skipped before applyBuilder has created the presenter. The result arrives in
        // setVehicleData.
        if (this.vehiclePresenter == null) return;
        this.vehiclePresenter.load();
    }

    @Override
    public void setVehicleData(VehicleWallListModel mData) {
        // Null data and an empty list both show the empty state and, on the vehicle tab, disable
        // sending. Otherwise the selection is carried over and the default page is shown.
        VehicleWallSliderContainer giftWallSliderContainer = submoduleFactory.getVehicleSliderContainer();
        if (mData == null) {
            if (giftWallSliderContainer != null) {
                giftWallSliderContainer.showEmptyState();
            }
            setVehicleHaveDataBottomView(false);
            return;
        }
        fillVehicleList(mData);   // 数据填充
        if (CollectionUtils.isEmpty(vehicleList)) {  //  空数据
            if (giftWallSliderContainer != null) {
                giftWallSliderContainer.showEmptyState();
            }
            setVehicleHaveDataBottomView(false);
        } else {
            setVehicleHaveDataBottomView(true);
            updateVehicleSelection();   // 刷新
            if (giftWallSliderContainer != null) {
                giftWallSliderContainer.selectPage(giftWallSliderContainer.getDefaultSelectedPage());
            }
        }


    }

    private void updateVehicleSelection() {
        // Does nothing without the vehicle slider. Otherwise vehicleList is indexed at 0 below, so
        // it must not be empty, which setVehicleData checks first.
        VehicleWallSliderContainer giftWallSliderContainer = submoduleFactory.getVehicleSliderContainer();
        if (giftWallSliderContainer != null) {
            boolean isPackersSelected = false;
            for (int i = 0; i < vehicleList.size(); i++) {
                VehicleModel vehicleModel = vehicleList.get(i);
                if (vehicleModel != null) {
                    if (vehicleModel.getGiftModel() != null) {
                        // from_type 3 makes sendGift report gt 6, and the owned count is copied
                        // into the gift so the bottom bar can show it.
                        vehicleModel.getGiftModel().from_type = 3;
                        //刷新更新selectedGiftModel的数量
                        if (vehicleModel.getGiftModel() != null) {
                            vehicleModel.getGiftModel().count = vehicleModel.getCount();
                        }
                    }
                    // With a remembered vehicle, flags are reset by gift id. Without one, the
                    // flags that came in the data are kept.
                    if (selectedVehicle != null) {
                        if (selectedVehicle.getGiftModel() != null && vehicleModel.getGiftModel() != null && selectedVehicle.getGiftModel().id == vehicleModel.getGiftModel().id) {
                            vehicleModel.setSelect(true);
                        } else {
                            vehicleModel.setSelect(false);
                        }
                    }
                    if (vehicleModel.getWidthRate() == 0D) {
                        vehicleModel.setWidthRate(builder.screenWidth != 0 ? 1D / builder.screenWidth : 1D / 4);
                    }
                    if (vehicleModel.getHeightRate() == 0D) {
                        vehicleModel.setHeightRate(builder.itemWidth != 0 ? 1D / builder.itemWidth : 1D / 2);
                    }
                    if (vehicleModel.getSelect()) {  // 是否被选中
                        isPackersSelected = true;
                    }
                }

            }
            // With no earlier choice, or none present now, the first vehicle is chosen, and on the
            // vehicle tab the combo is stopped.
            if (selectedVehicle == null || !isPackersSelected) {
                selectedVehicle = vehicleList.get(0);
                selectedVehicle.setSelect(true);
                if (!isPackersSelected && isVehiclePage()) {
                    clearContinueSend();
                }
            }

            // Copies the matching row's count into the remembered vehicle's gift so the bottom bar
            // shows the remaining count.
            for (int j = 0; j < vehicleList.size(); j++) {
                VehicleModel vehicleModel = vehicleList.get(j);
                //刷新更新selectedGiftModel的数量
                if (selectedVehicle != null && selectedVehicle.getGiftModel() != null && vehicleModel.getGiftModel() != null && selectedVehicle.getGiftModel().id == vehicleModel.getGiftModel().id) {
                    if (selectedVehicle.getGiftModel() != null) {
                        selectedVehicle.getGiftModel().count = vehicleModel.getCount();
                    }
                    break;
                }
            }
            giftWallSliderContainer.setData(vehicleList, selectedVehicle);
            // Pushes the selection to the bottom and continue-send views only on the vehicle tab.
            if (isVehiclePage()) {
                selectGift(selectedVehicle.getGiftModel());  // 同时选中
            }
        }
    }

    private void fillVehicleList(VehicleWallListModel mData) {
        // Rebuilt on each load; the old vehicle objects are dropped and selectedVehicle is the
        // only link to the previous choice.
        if (vehicleList.size() != 0) {
            vehicleList.clear();
        }
        if (mData != null && mData.getData() != null && !CollectionUtils.isEmpty(mData.getData().getList())) {
            vehicleList.addAll(mData.getData().getList());
        }
    }

    /**
     * 有坐骑数据的底部View
     */
    private void setVehicleHaveDataBottomView(boolean state) {
        // Only changes the send button on the vehicle tab, so background vehicle loads leave other
        // pages alone.
        if (!isVehiclePage()) {
            return;
        }
        BottomView bottomView = (BottomView) submoduleFactory.getBottomView();
        if (bottomView == null) {
            return;
        }

        bottomView.setSendBtnEnable(state);
    }

    /**
     * 直播间礼物墙幸运礼物入口
     */
    private void updateLuckBanner(GiftModel selectedGift) {
        // The banner shows only on the gift tab, for a gift flagged isShowBanner that also carries
        // banner data. Any other case hides it.
        if (!isGiftPage() || selectedGift == null || !selectedGift.isShowBanner) {//banner没展示或者不是点击的幸运礼物
            setLuckGiftBannerViewVisibility(false);
            return;
        }
        if (submoduleFactory != null && submoduleFactory.getLuckGiftBannerView() != null && selectedGift.luckGiftBanner != null) {
            submoduleFactory.getLuckGiftBannerView().setBannerData(selectedGift.luckGiftBanner);
        }
        setLuckGiftBannerViewVisibility(selectedGift.luckGiftBanner != null);
    }

    private void setLuckGiftBannerViewVisibility(boolean isShow) {
        // Does nothing when no banner was added, for example with hideBottomView.
        if (submoduleFactory != null && submoduleFactory.getLuckGiftBannerView() != null) {
            LuckGiftBannerView luckGiftBannerView = submoduleFactory.getLuckGiftBannerView();
            luckGiftBannerView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        }
    }


    @Override
    public void onBannerClick(String message) {
        // Empty messages are dropped. Any other message is handed to the listener's showError.
        if (!TextUtils.isEmpty(message) && builder != null && builder.listener != null) {
            builder.listener.showError(message);
        }
    }

    /**
     * Holds the settings that applyBuilder and the sliders read directly from its fields. build()
     * is the usual entry point.
     */
    public static class Builder {

        // 块的数量
        public int columnCount;

        // 顶部偏移量
        public int topOffset;

        // 底部偏移量
        public int bottomOffset;

        /**
         * Used as a divisor for each item's width rate: 1/screenWidth, or 1/4 when it is 0.
         */
        public int screenWidth;

        /**
         * Used as a divisor for each item's height rate: 1/itemWidth, or 1/2 when it is 0.
         */
        public int itemWidth;

        // 横竖比例
        private double aspectRatio = 1.63;

        // 上下最小高度
        private int minHeight = (int) AndroidUnit.DP.toPx(230.0F);

        // cardView 的间隔
        public int spacing;

        // 控制器
        public GiftWallController listener;

        /**
         * Passed to the gift repository and the intimate loader.
         */
        public String senderId;

        // 房间id
        public String roomId;

        // 上下文
        public Context context;

        /**
         * When true, applyBuilder adds no top view and no luck-gift banner.
         */
        private boolean hideBottomView;

        /**
         * When true, no continue-send view is added and onGiftChanged never shows one.
         */
        private boolean hideContinueSend;

        // 是否跳过首次加载
        private boolean skipInitialLoad;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withScreenWidth(int width) {
            this.screenWidth = width;
            return this;
        }

        public Builder withItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        public Builder withTopOffset(int topOffset) {
            this.topOffset = topOffset;
            return this;
        }

        public Builder withBottomOffset(int bottomOffset) {
            this.bottomOffset = bottomOffset;
            return this;
        }

        public Builder withSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder withColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder withSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder withRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder withListener(GiftWallController listener) {
            this.listener = listener;
            return this;
        }

        public Builder withHideContinueSend(boolean hideContinueSend) {
            this.hideContinueSend = hideContinueSend;
            return this;
        }

        public Builder withHideBottomView(boolean hideBottomView) {
            this.hideBottomView = hideBottomView;
            return this;
        }

        public GiftWallView build() {
            // Creates the view from the Builder's context and applies this Builder to it right
            // away, so the returned view is fully wired.
            return new GiftWallDelegate(context).applyBuilder(this);
        }

    }

    /** Reloads the wall's data (balance, bag or vehicles, intimate gifts) without showing it. */
    @Override
    public void refresh() {
        // Same as refresh(true) except that the gift list itself is not reloaded.
        refresh(false);
    }

    /** As {@link #refresh()}; with reloadGifts the gift list is loaded again as well. */
    @Override
    public void refresh(boolean reloadGifts) {
        // Requests the balance, reloads the bag when the bag tab is active, and reloads intimate
        // gifts. Gifts reload only when asked and once the presenter and gift slider exist.
        // Vehicles are not reloaded here.
        WalletManager.Companion.getInstance().refresh();  // 余额更新
        postRefreshEvent();
        refreshIntimatePresenter();
        if (reloadGifts && giftPresenter != null && submoduleFactory.getGiftSliderContainer() != null) {
            giftPresenter.loadGifts();
        }
    }

}
