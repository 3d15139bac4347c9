/*
 * Widget presenter that holds its purse callback only weakly and creates its model with itself as
 * owner, so the model can reach the callback through getCallback. The onStart, onAttach and
 * onDetach hooks do nothing, and release passes cleanup straight on to the model.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.IMyViewModel;
import com.quavatro.cyvozo.business.user.account.model.MyViewModelImpl;
import com.quavatro.cyvozo.business.user.account.ui.view.PurseCallback;
import com.quavatro.cyvozo.common.widget.base.BaseWidgetPresenter;

import java.lang.ref.WeakReference;

public class MyViewPresenter extends BaseWidgetPresenter {

    private static final String TAG = MyViewPresenter.class.getSimpleName();

    private IMyViewModel model;

    private WeakReference<PurseCallback> callbackRef;

    public MyViewPresenter(PurseCallback purseCallback) {
        this.callbackRef = new WeakReference<>(purseCallback);
        this.model = new MyViewModelImpl(this);
    }

    public void onStart() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public PurseCallback getCallback() {
        // Null once the callback has been garbage-collected, so callers need a null check before
        // each use.
        if (this.callbackRef == null || this.callbackRef.get() == null) {
            return null;
        }
        return this.callbackRef.get();
    }

    public IMyViewModel getModel() {
        return this.model;
    }

    public void release() {
        this.model.release();
    }
}
