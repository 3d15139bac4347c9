package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;

import java.lang.ref.WeakReference;

/**
 * The loading state of the home feed pages, shown over the content of the activity in front: a
 * spinner while a page loads, or an empty notice (image and text) when it loaded nothing. Call it
 * on the main thread.
 */
public final class HomeFeedLoading {

    private static WeakReference<InkeLoadingView> loadingView = new WeakReference<>(null);
    private static WeakReference<View> emptyView = new WeakReference<>(null);

    private HomeFeedLoading() {
    }

    /** Shows the spinner (and drops an empty notice). */
    public static void show() {
        FrameLayout content = content();
        if (content == null) {
            return;
        }
        removeEmpty();
        InkeLoadingView loading = loadingView.get();
        if (loading == null || loading.getParent() != content) {
            removeLoading();
            loading = new InkeLoadingView(content.getContext());
            content.addView(loading, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = new WeakReference<>(loading);
        }
        loading.show();
    }

    public static void showLoading() {
        show();
    }

    /** Hides the spinner; an empty notice stays. */
    public static void hide() {
        InkeLoadingView loading = loadingView.get();
        if (loading != null) {
            loading.hide();
        }
    }

    public static void hideLoading() {
        hide();
    }

    /** Ends the load: the spinner and any empty notice go away. */
    public static void stop() {
        removeLoading();
        removeEmpty();
    }

    /** Replaces the spinner with the empty notice: the image and the text under it. */
    public static void showEmpty(int drawableRes, String text) {
        FrameLayout content = content();
        if (content == null) {
            return;
        }
        hide();
        removeEmpty();
        Context context = content.getContext();
        LinearLayout notice = new LinearLayout(context);
        notice.setOrientation(LinearLayout.VERTICAL);
        notice.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        notice.addView(image);
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        notice.addView(label);
        content.addView(notice, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = new WeakReference<>(notice);
    }

    private static FrameLayout content() {
        Context context = ResourceUtils.getCurrentContext();
        if (!(context instanceof Activity)) {
            return null;
        }
        View content = ((Activity) context).findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (FrameLayout) content : null;
    }

    private static void removeLoading() {
        detach(loadingView.get());
        loadingView = new WeakReference<>(null);
    }

    private static void removeEmpty() {
        detach(emptyView.get());
        emptyView = new WeakReference<>(null);
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
