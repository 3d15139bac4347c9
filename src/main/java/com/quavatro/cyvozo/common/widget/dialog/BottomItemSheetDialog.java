/*
 * Lays out its whole content in code as one white vertical LinearLayout inside a
 * CustomBottomSheetDialog, with no layout file. setItems fills that layout with one centred
 * TextView row per item and then a cancel row. setItems may be called more than once, because each
 * call rebuilds the rows from scratch.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.common.R;

import java.util.List;

/**
 * A bottom sheet of text items, each in its own colour, with a cancel item at the bottom. A tap on
 * an item closes the sheet and gives the listener the item's text.
 */
public class BottomItemSheetDialog extends CustomBottomSheetDialog {

    /**
     * The sheet's only content view; setItems owns its children and replaces them on every call.
     */
    private final LinearLayout list;

    public BottomItemSheetDialog(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffffffff);
        setContentView(list);
    }

    public void setItems(List<SheetItem> items, final OnItemClickListener listener) {
        // Clearing first keeps a second setItems call from stacking a second set of rows and a
        // second cancel row.
        list.removeAllViews();
        if (items != null) {
            for (final SheetItem item : items) {
                TextView view = itemView(item.title, item.color);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is closed before the listener runs; with a null listener the
                        // tap only closes the sheet.
                        dismiss();
                        if (listener != null) {
                            listener.onItemClick(item.title);
                        }
                    }
                });
                list.addView(view);
            }
        }
        // The cancel row is added even when items is null or empty, so the sheet always has at
        // least this row.
        TextView cancel = itemView(getContext().getString(R.string.dialog_cancel), 0xff333333);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so a Dialog OnCancelListener fires for this row
                // but not for the item rows.
                cancel();
            }
        });
        list.addView(cancel);
    }

    private TextView itemView(String text, int color) {
        TextView view = new TextView(getContext());
        // Padding is 14dp turned into pixels and truncated, e.g. density 2.75 gives 38.5, stored
        // as 38 px.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        // The single-argument setTextSize takes sp, so the text follows the user's font scale.
        view.setTextSize(16);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    public static class SheetItem {
        public final String title;
        public final int color;

        public SheetItem(String title, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String title);
    }
}
