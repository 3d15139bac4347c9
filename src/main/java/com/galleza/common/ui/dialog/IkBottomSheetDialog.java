/*
 * Extends the Material bottom sheet with a hook that runs after every show(), and builds menu
 * sheets in code. MenuBuilder copies the item strings and the listeners. create() lays out one
 * centred TextView per item, with a cancel row last, in a vertical LinearLayout that becomes the
 * sheet's content. Each row's click handler captures the dialog and its own index, so the sheet
 * reports the tap before it closes.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quavatro.cyvozo.base.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's bottom sheet. A show listener set with setOnBottomSheetShowListener runs each time the
 * sheet is shown. MenuBuilder makes a sheet of text items with a cancel item at the bottom.
 */
public class IkBottomSheetDialog extends BottomSheetDialog {

    /**
     * Holds at most one listener; a later setter call replaces it, and null turns it off.
     */
    private OnBottomSheetShowListener bottomSheetShowListener;

    public IkBottomSheetDialog(Context context) {
        super(context);
    }

    public IkBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnBottomSheetShowListener(OnBottomSheetShowListener listener) {
        this.bottomSheetShowListener = listener;
    }

    @Override
    public void show() {
        // The listener runs after super.show(), so the sheet has already been asked to show when
        // it is told.
        super.show();
        if (bottomSheetShowListener != null) {
            bottomSheetShowListener.onShow();
        }
    }

    public interface OnBottomSheetShowListener {
        void onShow();
    }

    public interface OnItemClickListener {
        void onItemClick(DialogInterface dialog, int which);
    }

    /**
     * A sheet of menu items. A tap on an item tells the listener its index and closes the sheet; the
     * cancel item tells its listener (if any) and cancels the sheet.
     */
    public static class MenuBuilder {
        private final Context context;
        /**
         * Holds a copy, so later changes to the caller's list do not reach the sheet.
         */
        private final List<String> items = new ArrayList<>();
        private OnItemClickListener itemListener;
        private String cancelText;
        private DialogInterface.OnClickListener cancelListener;

        public MenuBuilder(Context context) {
            this.context = context;
        }

        public MenuBuilder setMenuItems(List<String> menuItems, OnItemClickListener listener) {
            // Replaces any earlier items rather than appending; a null list leaves the menu with
            // only the cancel row.
            items.clear();
            if (menuItems != null) {
                items.addAll(menuItems);
            }
            this.itemListener = listener;
            return this;
        }

        public MenuBuilder setItems(List<String> menuItems, OnItemClickListener listener) {
            return setMenuItems(menuItems, listener);
        }

        /** An empty text keeps the default cancel text. */
        public MenuBuilder setCancelItem(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public MenuBuilder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            return setCancelItem(text, listener);
        }

        public IkBottomSheetDialog create() {
            final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                // A final copy of the index for the click handler; item 0 is the top row.
                final int which = i;
                TextView item = itemView(items.get(i));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the position in the list, then the sheet is dismissed
                        // even when there is no listener.
                        if (itemListener != null) {
                            itemListener.onItemClick(dialog, which);
                        }
                        dialog.dismiss();
                    }
                });
                list.addView(item);
            }
            // Null and empty text both fall back to the dialog_cancel string.
            TextView cancel = itemView(TextUtils.isEmpty(cancelText)
                    ? context.getString(R.string.dialog_cancel) : cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        // The cancel row reports BUTTON_NEGATIVE, then cancel() also fires any
                        // cancel listener set on the dialog, unlike the dismiss used for items.
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.cancel();
                }
            });
            list.addView(cancel);
            dialog.setContentView(list);
            return dialog;
        }

        public IkBottomSheetDialog show() {
            IkBottomSheetDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private TextView itemView(String text) {
            TextView view = new TextView(context);
            // 14 dp in pixels, truncated: at density 2.75 this is 38.5, so 38 px on every side.
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            // Without a unit, setTextSize takes scaled pixels, so 16 follows the user's font size.
            view.setTextSize(16);
            view.setText(text);
            return view;
        }
    }
}
