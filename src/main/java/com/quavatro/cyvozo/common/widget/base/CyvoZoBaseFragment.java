package com.quavatro.cyvozo.common.widget.base;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments, which the screens add with the support fragment manager. */
public class CyvoZoBaseFragment extends Fragment {
}
