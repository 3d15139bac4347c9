package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row menu of a conversation list: one line per action, shown from the bottom, plus Cancel. An
 * action without its own text is named by its place: with two actions the first marks the
 * conversation read and the last deletes it; a single action deletes.
 */
public class IMChatListConfirmDialog extends Dialog {

    public static class Params {
        public String message;
        public ConfirmListener listener;
    }

    public interface ConfirmListener {
        /** value is the action's text. */
        void onConfirm(Dialog dialog, Object value);
    }

    public IMChatListConfirmDialog(Context context, Params... actions) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < actions.length; i++) {
            final Params params = actions[i];
            final String text = !TextUtils.isEmpty(params.message) ? params.message
                    : (i == actions.length - 1 ? "Delete" : "Mark as read");
            TextView item = row(context, text);
            item.setOnClickListener(v -> {
                if (params.listener != null) {
                    params.listener.onConfirm(IMChatListConfirmDialog.this, text);
                } else {
                    dismiss();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        TextView cancel = row(context, "Cancel");
        cancel.setOnClickListener(v -> dismiss());
        list.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        return row;
    }
}
