/*
 * Lists report reason strings, each in an item_report row that shows the reason text. getView
 * takes the row built by the base adapter and sets a background based on where the row sits in the
 * list, so the rows look like one grouped block with distinct top, middle and bottom pieces.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;

public class ReportReasonAdapter extends ArrayListAdapter<String> {


    public ReportReasonAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected Holder<String> createHolder(int position, LayoutInflater inflater) {
        return new ReasonViewHolder(inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        applyItemBackground(view, position);
        return view;
    }

    /**
     * A list with one row uses the single background; otherwise the first row gets the top
     * background, the last gets the bottom one and the rows between get the center one. With 4
     * rows: 0 top, 1 and 2 center, 3 bottom. A null view or an out-of-range position leaves the
     * background unchanged.
     */
    private void applyItemBackground(View itemView, int position) {
        if (itemView == null || position <= -1 || position >= getCount()) {
            return;
        }

        int total = getCount();
        if (total == 1) {
            itemView.setBackgroundResource(R.drawable.bottom_list_item_single_bg);
            return;
        }

        if (position == 0) {
            itemView.setBackgroundResource(R.drawable.bottom_list_item_top_bg);
        } else if (position == getCount() - 1) {
            itemView.setBackgroundResource(R.drawable.bottom_list_item_bottom_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.bottom_list_item_center_bg);
        }
    }

    /**
     * Finds the text view once in its constructor, so bind only has to set the reason string.
     */
    private static class ReasonViewHolder extends ItemHolder<String> {
        private TextView reasonText;


        public ReasonViewHolder(LayoutInflater inflater) {
            super(inflater);
            reasonText = (TextView) findView(R.id.tv_report_reason);

        }


        @Override
        public int getLayoutId() {
            return R.layout.item_report;
        }

        @Override
        public void bind(String data, final int position) {
            reasonText.setText(data);
        }
    }
}
