/*
 * A full-height dialog anchored to the bottom shows the user's portrait in a view pager, with a
 * title bar and a slide-in function panel. The panel offers camera, album and delete. loadPortrait
 * must be called after construction, since it fills the single-page gallery and only then attaches
 * the pager adapter. Page selection runs through updatePageState. It switches between viewer mode
 * (title bar and pager shown, panel hidden) and panel-only mode, and it records currentIndex. The
 * delete action uses currentIndex to decide which album image to remove. Every action button hides
 * the panel and dismisses the dialog once its work is done.
 */
package com.quavatro.cyvozo.business.user.account.ui.audit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AvatarGetDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private PhotoViewerAdapter photoAdapter;
    /**
     * Holds the views the pager adapter serves; loadPortrait rebuilds it.
     */
    private List<AvatarGalleryView> galleries;
    private String portraitImage;
    private InkeViewPager viewPager;

    /**
     * Written only by updatePageState and read by the delete action.
     */
    private int currentIndex;
    private View titleLayout;
    private LinearLayout functionLayout;
    private View moreButton;
    private View takePhotoButton;
    private View photoAlbumButton;
    private View deleteButton;

    private View centerButton;
    private ImageView backButton;
    /**
     * The delete action reads this to find the album1 and album2 images.
     */
    private UserModel.UserAuthExtra userAuthExtra;

    public AvatarGetDialog(@NonNull Context context) {
        super(context, R.style.BottomShowDialog);
        // The context must be an Activity or this cast throws. The camera path further casts it to
        // CyvoZoBaseActivity.
        this.activity = (Activity) context;
        this.setContentView(R.layout.avatar_get_dialog_layout);


        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // An empty ColorDrawable replaces the default dialog background, so only the layout's own
        // background shows across the full height.
        window.setBackgroundDrawable(new ColorDrawable());
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        galleries = new ArrayList<>();
        //标题栏布局
        titleLayout = findViewById(R.id.title_layout);
        //PhotoView
        viewPager = findViewById(R.id.photo_viewpager);
        // Created here but attached in loadPortrait, after galleries holds its page.
        photoAdapter = new PhotoViewerAdapter();
        //返回按钮
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        //标题栏更多功能按钮
        moreButton = findViewById(R.id.more_btn);
        moreButton.setOnClickListener(this);
        //功能选择布局
        functionLayout = findViewById(R.id.selectFunctionLayout);
        functionLayout.setOnClickListener(this);
        //相册
        photoAlbumButton = findViewById(R.id.btn_photoalbum);
        photoAlbumButton.setOnClickListener(this);
        //拍照
        takePhotoButton = findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        //删除
        deleteButton = findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        //中间的操作布局
        centerButton = findViewById(R.id.btn_center);
        centerButton.setOnClickListener(this);

        // Only page selection matters: it routes the new position into updatePageState.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void toggleFunctionLayout() {
        // On API 21 and above, a bottom Slide transition on the panel's parent animates the
        // visibility change below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) (functionLayout.getParent()), slide);
        }
        if (functionLayout.getVisibility() == View.VISIBLE) {
            functionLayout.setVisibility(View.GONE);
            // The VdsAgent calls report each visibility change to the GrowingIO agent alongside
            // the real change.
            VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
            //如果中间的操作布局显示，并且标题栏不显示，则关闭Dialog
            if (titleLayout.getVisibility() == View.GONE) {
                dismiss();
            }
        } else {
            functionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(functionLayout, View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The three toggle ids open or close the panel. The other cases hide the panel and dismiss
        // the dialog after their own action.
        switch (v.getId()) {
            //标题栏更多操作按钮
            case R.id.more_btn: {
                toggleFunctionLayout();
            }
            break;

            case R.id.selectFunctionLayout: {
                toggleFunctionLayout();
            }
            break;
            case R.id.img_portrait: {
                functionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
                dismiss();
            }
            break;
            //点击中间的操作图片的布局
            case R.id.btn_center: {
                toggleFunctionLayout();
            }
            break;
            //点击返回按钮
            case R.id.btn_back: {
                functionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
                dismiss();
            }
            break;
            //点击拍照按钮
            case R.id.btn_take_photo: {
                // The activity is cast to CyvoZoBaseActivity for the camera helper. Both camera
                // and album use request code 2035, so the activity receives either result under
                // the same code.
                UserViewHelper.takePhoto((CyvoZoBaseActivity) activity, 2035);
                functionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
                dismiss();
            }
            break;
            //点击相册按钮
            case R.id.btn_photoalbum: {
                // The album picker is built on the host activity and shown before this dialog
                // dismisses, so it stays on screen afterwards.
                PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
                dialog.setRequestCode(2035);
                dialog.show();
                VdsAgent.showDialog(dialog);
                //点击相册的时候让布局消失
                functionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
                dismiss();
            }
            break;
            //删除图片
            case R.id.btn_del: {
                // Page 1 removes album1 if it exists, otherwise album2; page 2 removes album2. Any
                // other page only closes the dialog. In the calls, album1 goes as the fifth
                // argument, album2 as the sixth, with action "del".
                int current = getCurrentIndex();
                if (current == 1 && userAuthExtra.getAlbumImgByType("album1") != null) {
                    UserInfoCtrl.updateUserPortrait(activity, false, null, null, userAuthExtra.getAlbumImgByType("album1"), null, "del");
                } else if (current == 1 && userAuthExtra.getAlbumImgByType("album2") != null) {
                    UserInfoCtrl.updateUserPortrait(activity, false, null, null, null, userAuthExtra.getAlbumImgByType("album2"), "del");
                } else if (current == 2) {
                    UserInfoCtrl.updateUserPortrait(activity, false, null, null, null, userAuthExtra.getAlbumImgByType("album2"), "del");
                }
                functionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
                dismiss();
            }
            break;
        }
    }


    public void loadPortrait(String uri) {
        // Clearing first means each call leaves exactly one page, the given portrait, replacing
        // any earlier one.
        galleries.clear();
        portraitImage = uri;

        AvatarGalleryView view = new AvatarGalleryView(activity);
        // The same converted URL is stored on the view and loaded into it.
        String imgUrl = ImageUrlUtils.getImageUrl(uri);
        view.setUrl(imgUrl);
        ImageLoader.loadImage(view.getSimpleDraweeView(), imgUrl, ImageRequest.CacheChoice.DEFAULT);
        galleries.add(view);

        // Setting the adapter again on each call makes the pager re-read the rebuilt gallery list.
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(0);
    }

    public void hideMoreButton() {
        // INVISIBLE keeps the button's space so the title bar layout stays put. Removing the
        // listener makes taps on that spot do nothing.
        moreButton.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(moreButton, View.INVISIBLE);
        moreButton.setOnClickListener(null);
    }

    /**
     * Pages are the prebuilt views in galleries. instantiateItem adds one to the container and
     * destroyItem removes it; the view is its own key, so isViewFromObject compares by identity.
     */
    private class PhotoViewerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return galleries.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AvatarGalleryView galleryView = galleries.get(position);
            container.addView(galleryView);
            return galleryView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    void updatePageState(int position) {
        // A position past the last gallery page switches to panel-only mode without delete. With
        // one portrait loaded, position 1 lands here.
        if (position >= galleries.size()) {
            titleLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleLayout, View.GONE);
            viewPager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewPager, View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(functionLayout, View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteButton, View.GONE);
        } else {
            // Otherwise viewer mode is restored: panel hidden, delete offered and the pager moved
            // to the position.
            titleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleLayout, View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
            functionLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(functionLayout, View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(deleteButton, View.VISIBLE);
            viewPager.setCurrentItem(position);
        }
        // Page 0 always ends with delete hidden, whatever the branch above did, so the first page
        // offers no delete.
        if (position == 0) {
            deleteButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteButton, View.GONE);
        }
        currentIndex = position;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

}
