package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;

import java.util.EnumSet;

/**
 * Menu of a long-pressed chat message, shown from the bottom: its items in a fixed order (copy,
 * a divider line, delete, cancel) whatever order they were added in. Picking an item tells the
 * listener and closes the menu.
 */
public class IMChatMsgOperDialog extends Dialog {

    private final UiMessageEntity message;
    private final EnumSet<ClickItemType> items = EnumSet.noneOf(ClickItemType.class);
    private OperDialogListener listener;

    public IMChatMsgOperDialog(Context context, UiMessageEntity message) {
        super(context);
        this.message = message;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void addItems(ClickItemType... types) {
        for (ClickItemType type : types) {
            items.add(type);
        }
    }

    public void setClickOperListener(OperDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        float density = getContext().getResources().getDisplayMetrics().density;
        for (final ClickItemType type : items) {
            if (type == ClickItemType.LINE) {
                View line = new View(getContext());
                line.setBackgroundColor(0xFFEEEEEE);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * density)));
                continue;
            }
            TextView item = new TextView(getContext());
            item.setText(type.label);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(type, IMChatMsgOperDialog.this, message);
                dismiss();
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    public enum ClickItemType {
        COPY("Copy"),
        LINE(""),
        DELETE("Delete"),
        CANCEL("Cancel");

        final String label;

        ClickItemType(String label) {
            this.label = label;
        }
    }

    public interface OperDialogListener {
        void onItemClick(ClickItemType type, Dialog dialog, UiMessageEntity msgEntity);
    }
}
