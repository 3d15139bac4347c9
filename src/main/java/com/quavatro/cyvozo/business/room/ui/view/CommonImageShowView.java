/*
 * Full-screen pager that shows GalleryMediaItem entries and lets the user pick some of them. It
 * hands the picks back to the hosting CommonShowActivity through setResult, with a CommonShowParam
 * under the "select_data" extra. initViews builds the pager and adapter, and setData must follow
 * before any callback, since the callbacks read from and activity. The from value picks the mode:
 * "from_choice" loads items from GallerySelectionManager and tracks selection, "from_create" shows
 * a top index label, and "from_feed" shows a bottom label and closes when the toolbar toggles.
 * currentPosition and selectedItems are shared state read by toggling, the selection UI and the
 * result methods.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.business.room.ui.activity.CommonShowActivity;
import com.quavatro.cyvozo.business.room.ui.adapter.CommonImageShowAdapter;
import com.quavatro.cyvozo.business.room.ui.adapter.ImageBannerBasePagerAdapter;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.business.room.ui.callback.ImageActionCallback;
import com.quavatro.cyvozo.business.user.account.ui.view.ProgressToastUtil;
import com.quavatro.cyvozo.business.user.account.ui.view.UserInkeViewPager;
import com.quavatro.cyvozo.common.widget.gallery.GalleryMediaItem;
import com.quavatro.cyvozo.common.widget.gallery.GallerySelectionManager;

import java.util.ArrayList;
import java.util.List;

public class CommonImageShowView extends CustomBaseViewRelative implements ViewPager.OnPageChangeListener, ImageActionCallback, ImageBannerBasePagerAdapter.OnItemClickListener {

    private UserInkeViewPager viewPager;
    private CommonImageShowAdapter adapter;
    private TextView indexText;
    private TextView indexBottomText;

    /**
     * Pager position of the shown page, updated only in onPageSelected. getItem and the selection
     * methods use it as a direct index into the adapter list.
     */
    private int currentPosition = 0;
    /**
     * Count of items chosen before this viewer opened. It counts toward the nine-item limit in
     * toggleSelection and decides in submitVideoSelection whether a lone video may be returned.
     */
    private int preselectedCount = 0;

    private CommonShowActivity activity;

    private String from;


    /**
     * Items picked in this viewer, in the order they were first picked. The badge number from
     * updateSelectionState is an item's 1-based place in this list.
     */
    private ArrayList<GalleryMediaItem> selectedItems = new ArrayList<GalleryMediaItem>();

    public CommonImageShowView(Context context) {
        super(context);
    }

    public CommonImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_image_show;
    }

    @Override
    public void initViews() {
        this.indexText = findViewById(R.id.image_index);
        this.indexBottomText = findViewById(R.id.image_index_bottom);
        this.viewPager = findViewById(R.id.view_pager);
        this.adapter = new CommonImageShowAdapter(getContext(), GlobalContext.getDisplayMetrics().widthPixels, GlobalContext.getDisplayMetrics().heightPixels);
        this.adapter.setOnItemClickListener(this);
        this.adapter.setImageCallBack(this);
        this.viewPager.setImageCallbak(this);
        this.viewPager.setAdapter(adapter);
        this.viewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one built, so neighbouring pages are ready
        // when swiping.
        this.viewPager.setOffscreenPageLimit(2);

        //android M  顶部状态栏高度添加
        if(Build.VERSION.SDK_INT >= 23){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indexText.getLayoutParams();
            params.topMargin += StatusBarUtils.getStatusBarHeight(GlobalContext.getAppContext());
            indexText.setLayoutParams(params);
        }

    }

    public void setData(CommonShowActivity act, CommonShowParam param) {
        this.activity = act;
        this.from = param.from;
        this.indexText.setVisibility(GONE);
        this.indexBottomText.setVisibility(GONE);


        // In choice mode the pager shows the selection manager's items instead of param.mediaList.
        // selectedItems is seeded from param.selectedList before the selection UI is refreshed.
        if (param.from.equals("from_choice")) {
            this.preselectedCount = param.preselectedCount;
            this.adapter.setData(GallerySelectionManager.getInstance().getItems(false));
            this.viewPager.setCurrentItem(param.selectedIndex);
            this.selectedItems.addAll(param.selectedList);
            updateSelectionState();
        } else {
            this.adapter.setData(param.mediaList);
            this.viewPager.setCurrentItem(param.selectedIndex);

            // selectedIndex + 1 is added as ints before string concatenation, so selectedIndex 2
            // with five items gives "3/5". Both labels start hidden, and each mode shows at most
            // one of them.
            this.indexText.setText(param.selectedIndex + 1 + "/" + adapter.getDataList().size());
            this.indexBottomText.setText(param.selectedIndex + 1 + "/" + adapter.getDataList().size());

            if (param.from.equals("from_create")) {
                this.indexText.setVisibility(VISIBLE);
            }

            if (param.from.equals("from_feed")) {
                this.indexBottomText.setVisibility(VISIBLE);
            }

        }


    }

    public GalleryMediaItem getItem() {
        return adapter.getDataList().get(currentPosition);
    }

    /**
     * Works on a copy of the adapter list and gives the shortened copy back through setData.
     * Removing the only item ends the viewer with result code 100 and the picks so far. Otherwise
     * the pager moves one page back: with four items and page 2 removed, it goes to page 1 of
     * three. When page 0 is removed the pager stays on page 0, and because the page index may not
     * change, the labels are rewritten here as "1/3".
     */
    public void removeCurrentImage() {
        List<GalleryMediaItem> mOriginImage = new ArrayList<GalleryMediaItem>();
        mOriginImage.addAll(adapter.getDataList());
        int removePosition = currentPosition % adapter.getDataList().size();
        if(mOriginImage.size() == 1){
            mOriginImage.remove(removePosition);
            //全部删除 直接退出
            Intent intent = new Intent();
            CommonShowParam param = new CommonShowParam();
            param.selectedList = selectedItems;
            intent.putExtra("select_data", param);
            activity.setResult(100, intent);
            activity.finish();
        } else {
            mOriginImage.remove(removePosition);

            adapter.setData(mOriginImage);

            if (removePosition != 0) {
                //移至上一张
                viewPager.setCurrentItem(removePosition - 1);
            } else {
                //移至下一张
                viewPager.setCurrentItem(0);
                indexText.setText( 1 + "/" + adapter.getDataList().size());
                indexBottomText.setText(1+ "/" + adapter.getDataList().size());
            }

        }
    }

    public String getUrl() {
        return null;
    }

    @Override
    public void onToolbarVisibilityChanged(boolean isShow) {
        // In feed mode any toolbar visibility change closes the viewer instead of toggling the
        // bars.
        if(from.equals("from_feed")){
            activity.finish();
            return;
        }

        activity.setActionBarVisible(isShow);
        // The top index label appears only together with the toolbar, and never in choice mode.
        if (isShow) {
            if (from.equals("from_choice")) {
                this.indexText.setVisibility(GONE);
            } else {
                this.indexText.setVisibility(VISIBLE);
            }

        } else {
            this.indexText.setVisibility(GONE);
        }
    }

    @Override
    public void onPageReset() {
        activity.showMoreMenu();
    }

    @Override
    public void onClose() {
        activity.finish();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    //收集整个集合里的选中的数据
    private void collectSelected() {
        // Appends every selected item not yet in selectedItems, so earlier picks keep their order.
        // It never removes items; toggleSelection removes them itself before clearing the flag.
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            GalleryMediaItem imageBean = adapter.getDataList().get(i);
            if (imageBean.isSelected && !selectedItems.contains(imageBean)) {
                selectedItems.add(imageBean);
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The position is taken modulo the list size before adding 1, so position 7 with five
        // items shows "3/5".
        indexText.setText((currentPosition % adapter.getDataList().size() + 1) + "/" + adapter.getDataList().size());
        indexBottomText.setText((currentPosition % adapter.getDataList().size() + 1) + "/" + adapter.getDataList().size());

        updateSelectionState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }


    /**
     * 切换当前项的选中状态
     */
    public void toggleSelection() {

        // Deselecting removes the item from selectedItems before its flag is cleared. Selecting is
        // refused at nine items, counting either the picks here alone or those plus the
        // preselected ones; for example, 6 preselected and 3 picked blocks another pick.
        if (adapter.getDataList().get(currentPosition).isSelected) {
            selectedItems.remove(adapter.getDataList().get(currentPosition));
        } else {
            if (selectedItems.size() == 9 || preselectedCount + selectedItems.size() == 9) {
                ProgressToastUtil.show("最多选择9张图片");
                return;
            }
        }

        // The flag flips only when the limit did not stop the tap. collectSelected then appends a
        // newly selected item at the end.
        adapter.getDataList().get(currentPosition).isSelected = !adapter.getDataList().get(currentPosition).isSelected;
        collectSelected();
        updateSelectionState();
    }

    private void updateSelectionState() {
        if (adapter.getDataList().size() != 0) {

            boolean is_video;

            // Type 2 is treated as video.
            if (adapter.getDataList().get(currentPosition).type == 2) {
                is_video = true;
            } else {
                is_video = false;
            }

            if (selectedItems.size() == 0) {

                activity.updateSelectionUi(is_video, adapter.getDataList().get(currentPosition).isSelected, 0, selectedItems.size());
            } else {

                // The badge is the item's 1-based place in selectedItems, or 0 when it is absent
                // because indexOf returns -1. For example, the third picked item gets 3.
                activity.updateSelectionUi(is_video, adapter.getDataList().get(currentPosition).isSelected, selectedItems.indexOf(adapter.getDataList().get(currentPosition)) + 1, selectedItems.size());
            }
        }
    }

    //供多选用
    public void confirmSelection() {
        Intent intent = new Intent();
        CommonShowParam param = new CommonShowParam();
        // In create mode the whole current list is returned, after any removals; in other modes
        // only selectedItems is returned. Result code 100 marks this multi-pick result.
        if (from.equals("from_create")) {
            param.selectedList = adapter.getDataList();
        } else {
            param.selectedList = selectedItems;
        }
        intent.putExtra("select_data", param);
        activity.setResult(100, intent);
        activity.finish();
    }

    /**
     * 供单选用（视频）
     */
    public void submitVideoSelection() {
        Intent intent = new Intent();
        CommonShowParam param = new CommonShowParam();
        // For a video with nothing picked here or before, the shown video alone is returned,
        // unless its durationLimit flag shows a tip and keeps the viewer open; otherwise the
        // existing picks are returned. For a photo with no picks, the method returns without
        // finishing. Result code 101 separates this result from confirmSelection.
        if (getItem().type == 2) {


            //视频分类
            if (selectedItems.size() == 0 && preselectedCount == 0) {
                GalleryMediaItem item = getItem();
                if (item != null && item.durationLimit) {
                    ProgressToastUtil.show(GlobalContext.getString(R.string.issue_video_duration_tips));
                    return;
                }

                //把当前项加入列表
                ArrayList<GalleryMediaItem> tempList = new ArrayList<GalleryMediaItem>();
                tempList.add(getItem());
                param.selectedList = tempList;

            } else {
                param.selectedList = selectedItems;
            }

        } else {

            //照片分类
            if (selectedItems.size() == 0) {
                return;
            }
            param.selectedList = selectedItems;
        }

        intent.putExtra("select_data", param);
        activity.setResult(101, intent);
        activity.finish();
    }
}
