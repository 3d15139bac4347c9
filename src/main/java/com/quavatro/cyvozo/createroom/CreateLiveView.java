/*
 * Screen-side contract that CreateLivePresenter drives. It shows and hides loading, shows messages
 * and errors, takes the created live model, and supplies a Context for dialogs.
 */
package com.quavatro.cyvozo.createroom;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public interface CreateLiveView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void showError(int errCode, String errMsg);

    void showLiveCreated(LiveModel liveModel, FromEntity fromEntity);

    Context getContext();
}
