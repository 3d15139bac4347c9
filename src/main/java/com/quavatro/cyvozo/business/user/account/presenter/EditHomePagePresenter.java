/*
 * Links a user-info view to its edit-home-page model. The view is held only through a
 * WeakReference, so the presenter does not keep it alive. The model is built with this presenter,
 * so it can reach back through getView and getModel.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.EditHomePageModel;
import com.quavatro.cyvozo.business.user.account.model.IEditHomePageModel;
import com.quavatro.cyvozo.business.user.account.ui.UserInfoView;

import java.lang.ref.WeakReference;

public class EditHomePagePresenter {

    private WeakReference<UserInfoView> viewRef;

    private IEditHomePageModel mIEditHomePageModel;

    public EditHomePagePresenter(UserInfoView userInfoView) {
        this.viewRef = new WeakReference<>(userInfoView);
        this.mIEditHomePageModel = new EditHomePageModel(this);
    }

    public UserInfoView getView() {
        // Returns null once the view has been garbage-collected, so every caller must check the
        // result before using it.
        if (this.viewRef == null || this.viewRef.get() == null) {
            return null;
        }
        return this.viewRef.get();
    }

    public IEditHomePageModel getModel() {
        return this.mIEditHomePageModel;
    }
}
