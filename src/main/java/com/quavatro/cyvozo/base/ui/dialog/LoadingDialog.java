package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

/**
 * A spinner with an optional line of text, for work the user waits on. It cannot be closed by a
 * touch outside.
 */
public class LoadingDialog extends CommonDialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.InkeDialog);
        setContentView(R.layout.inke_dialog_loading);
        messageView = findViewById(R.id.loading_message);
        messageView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }

    /** An empty message hides the text line. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
