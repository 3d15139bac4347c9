package com.quavatro.cyvozo.common.widget.base;

import android.app.Activity;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.common.util.KeyboardUtil;

/** Base of the app's fragments, which the screens add with the support fragment manager. */
public class CyvoZoBaseFragment extends Fragment {

    /** Hides the soft keyboard of the window that {@code windowToken} belongs to. */
    protected void hideSoftKeyboard(Activity activity, IBinder windowToken) {
        KeyboardUtil.hideKeyboard(activity, windowToken);
    }
}
