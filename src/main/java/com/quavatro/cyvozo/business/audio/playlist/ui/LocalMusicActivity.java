/*
 * Hosts the local music picker. setupContent builds LocalMusicView through ViewFactory and adds it
 * to the container so it fills both dimensions. The view's back button is wired to finish the
 * activity, then onShow is called.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import android.view.View;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

/**
 * 本地音乐选择
 */
@ActivityConfig(lightStatusBar = true, transparentStatusBar = true, fitsSystemWindows = true)
public class LocalMusicActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    @Override
    protected void setupContent() {
        showView(LocalMusicView.class, new ViewParam());
    }

    @Override
    protected void showView(Class<?> viewClass, ViewParam viewParam) {

        if (viewClass == null) {
            return;
        }
        CyvoZoBaseView newView = ViewFactory.create(this, viewClass, viewParam);
        // currentView is assigned before the null check, so a failed creation leaves it null.
        this.currentView = newView;
        if (newView == null) {
            return;
        }
        // A width and height of -1 mean MATCH_PARENT, so the view fills the container.
        getContainer().addView(newView, -1, -1);

        View backButton = newView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        newView.onShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
