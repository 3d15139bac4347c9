package com.quavatro.cyvozo.business.user.account.ui.audit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of {@link AvatarGetDialog}'s pager: the portrait at the address it was given, shown
 * whole across the page.
 */
public class AvatarGalleryView extends FrameLayout {

    private final SimpleDraweeView draweeView;

    public AvatarGalleryView(Context context) {
        super(context);
        draweeView = new SimpleDraweeView(context);
        addView(draweeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The address of the picture this page shows; it names the image for accessibility. */
    public void setUrl(String url) {
        draweeView.setContentDescription(url);
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return draweeView;
    }
}
