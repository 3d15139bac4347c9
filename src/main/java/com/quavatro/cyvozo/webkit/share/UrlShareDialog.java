package com.quavatro.cyvozo.webkit.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.webkit.share.action.ShareParams;

/**
 * Share sheet for a link: a dialog over the screen holding a {@link UrlShareView} at the bottom.
 * Picking a platform shares and closes it; tapping outside or back closes it.
 */
public class UrlShareDialog extends Dialog implements UrlShareView.DialogCloseListener {

    private final UrlShareView shareView;

    public UrlShareDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        shareView = new UrlShareView(activity);
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    close();
                }
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(shareView, lp);
        setContentView(root);
    }

    /** What to share; the panel shows the platforms the params name. */
    public void setShareParams(ShareParams params) {
        shareView.setShareItem(params);
    }

    /**
     * The platform picked last: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat moments, 6 copy link, -1 none.
     */
    public int getSharePlatform() {
        return shareView.getShareType();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /** Lets the panel slide out; the dialog goes when it has (onClosed). */
    private void close() {
        shareView.dismiss();
    }

    @Override
    public void onClosed() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onShareClicked() {
        close();
    }
}
