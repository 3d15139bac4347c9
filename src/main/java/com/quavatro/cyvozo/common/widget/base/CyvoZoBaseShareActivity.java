/*
 * Tencent's SDK (the tauth package) reports the outcome of a QQ or Qzone share as an activity
 * result on this screen. onActivityResult hands only those two request codes to
 * Tencent.onActivityResultData. The SDK then calls one of the listener's three callbacks, and each
 * callback shows a toast.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.content.Intent;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * A screen that shares to QQ: the QQ share results (requests 10103 and 10104) come back here and
 * are told to the user.
 */
public class CyvoZoBaseShareActivity extends CyvoZoBaseActivity {

    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    /**
     * One listener instance serves both request codes. Each callback shows only a fixed string and
     * ignores the response object or error details it receives.
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
        }

        @Override
        public void onError(UiError error) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.share_failure));
        }

        @Override
        public void onCancel() {
            ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs for every request code first, so the base class still sees the share results
        // before the SDK parses them.
        if (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }
}
