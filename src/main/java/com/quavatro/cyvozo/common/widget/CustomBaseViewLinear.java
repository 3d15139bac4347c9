package com.quavatro.cyvozo.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.common.util.KeyboardUtil;

/**
 * A LinearLayout that inflates its subclass's layout (getLayoutId) into itself when made, then
 * lets the subclass find its views (initView / initViews).
 */
public abstract class CustomBaseViewLinear extends LinearLayout {

    /** The context the view was made with; set before initView runs. */
    protected Context context;

    public CustomBaseViewLinear(Context context) {
        super(context);
        setUp();
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        context = getContext();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        initView();
        initViews();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    public void refresh() {
    }

    /** Focuses {@code editText} and shows the soft keyboard for it; false when it cannot be shown. */
    protected boolean showSoftInput(Context context, EditText editText) {
        if (context == null || editText == null) {
            return false;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the soft keyboard of the window that {@code windowToken} belongs to. */
    protected void hideSoftInput(Activity activity, IBinder windowToken) {
        KeyboardUtil.hideKeyboard(activity, windowToken);
    }
}
