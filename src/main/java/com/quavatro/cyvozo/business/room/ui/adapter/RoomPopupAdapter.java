/*
 * Shows a list of strings as one-line rows of the room popup menu: each row's holder uses the
 * item_room_popup layout, finds its text view once, and bind puts that row's string into it.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;

/** The rows of a room's bottom menu (report, block...), one line of text each. */
public class RoomPopupAdapter extends ArrayListAdapter<String> {

    public RoomPopupAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected Holder<String> createHolder(int position, LayoutInflater inflater) {
        return new ItemHolder<String>(inflater) {
            // An anonymous class's field initializer runs after the ItemHolder constructor, and
            // only once per holder, not on every bind.
            private final TextView text = (TextView) findView(R.id.tv_popup_item);

            @Override
            public int getLayoutId() {
                return R.layout.item_room_popup;
            }

            @Override
            public void bind(String data, int position) {
                text.setText(data);
            }
        };
    }
}
