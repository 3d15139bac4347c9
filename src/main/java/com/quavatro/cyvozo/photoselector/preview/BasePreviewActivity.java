package com.quavatro.cyvozo.photoselector.preview;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen pager of photos (one page per image address). Subclasses put their own bar over
 * the pager in initView (adding it to rootContainer), fill previewAdapter, and hear page changes
 * through onPageSelected.
 */
public abstract class BasePreviewActivity extends CyvoZoBaseActivity implements ViewPager.OnPageChangeListener {

    protected FrameLayout rootContainer;
    protected ViewPager viewPager;
    protected PreviewAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_base_preview, null, false);
        setContentView(root);
        rootContainer = root.findViewById(R.id.preview_root_container);
        viewPager = root.findViewById(R.id.preview_view_pager);
        previewAdapter = new PreviewAdapter();
        viewPager.setAdapter(previewAdapter);
        viewPager.addOnPageChangeListener(this);
        initView(root);
    }

    /** Builds the screen over the pager; root is the whole content view. */
    protected abstract void initView(View root);

    /** Lays the screen under a transparent status bar; view then fits the system windows. */
    protected void setImmersiveStatusBar(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (view != null) {
            view.requestApplyInsets();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The pages: the list given to setData is kept (not copied), so a removal shows in the
     * caller's list too.
     */
    public static class PreviewAdapter extends PagerAdapter {

        private List<String> data = new ArrayList<>();

        public void setData(List<String> urls) {
            data = urls == null ? new ArrayList<>() : urls;
            notifyDataSetChanged();
        }

        public List<String> getData() {
            return data;
        }

        public void remove(int index) {
            if (index >= 0 && index < data.size()) {
                data.remove(index);
                notifyDataSetChanged();
            }
        }

        public void replace(int index, String url) {
            if (index >= 0 && index < data.size()) {
                data.set(index, url);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.image_preview_item, container, false);
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            view.setImageURI(data.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Rebuild every page after a change, so no page of a removed photo stays.
            return POSITION_NONE;
        }
    }
}
