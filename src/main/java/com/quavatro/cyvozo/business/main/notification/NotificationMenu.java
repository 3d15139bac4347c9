/*
 * A popup menu with two stacked text items, mark all read and settings; a tap on either closes the
 * menu and then tells the MenuListener, if one is set. The caller creates it, sets the listener
 * with setMenuListener, and opens it under a view with showAt.
 */
package com.quavatro.cyvozo.business.main.notification;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;

/** The menu of a message list's title bar: mark all read, and the list's settings. */
public class NotificationMenu extends PopupWindow {

    public interface MenuListener {
        void onReadAll(View v);

        void onSettingsClick(View v);
    }

    private MenuListener menuListener;

    public NotificationMenu(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(item(activity, R.id.notification_menu_read_all, R.string.notification_menu_read_all, v -> {
            // Dismissing comes first, so the menu is already closing when the listener reacts.
            // With no listener set, a tap only closes the menu.
            dismiss();
            if (menuListener != null) {
                menuListener.onReadAll(v);
            }
        }));
        content.addView(item(activity, R.id.notification_menu_settings, R.string.notification_menu_settings, v -> {
            dismiss();
            if (menuListener != null) {
                menuListener.onSettingsClick(v);
            }
        }));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focus and outside touch, lets a tap outside the
        // menu dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static TextView item(Activity activity, int id, int text, View.OnClickListener click) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 14dp on the left, top and bottom and twice that on the right, so each row
        // is wider than its text.
        int padding = DensityUtils.dp2px(activity, 14);
        item.setPadding(padding, padding, padding * 2, padding);
        item.setOnClickListener(click);
        return item;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /** Shows the menu under anchor, aligned to its right edge. */
    public void showAt(View anchor) {
        // The content has not been laid out before the menu is first shown, so it is measured with
        // no limits to get its natural width.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor 300px wide and a menu 200px wide give x = 100, which puts the menu's
        // right edge on the anchor's right edge. A menu wider than its anchor gets a negative x.
        int x = anchor.getWidth() - getContentView().getMeasuredWidth();
        showAsDropDown(anchor, x, 0);
    }
}
