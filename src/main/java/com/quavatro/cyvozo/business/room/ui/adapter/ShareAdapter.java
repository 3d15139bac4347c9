/*
 * Shows share channels as SelectableValue items in room_share_dialog_item rows. The adapter keeps
 * its own shareItems list, and getCount and getItem read that list rather than the base adapter's
 * data. setData replaces the list only when the new list is non-empty, and appendData ignores its
 * input. Each row shows a label, an icon resource, an optional remote badge taken from the
 * TemplateManager mark whose channel name matches the label, and a red dot while the item reports
 * it is finished. Tapping a row calls the item's refresh and hides the dot.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.share.SelectableValue;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.newshare.ShareStrings;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends ArrayListAdapter {
    private ArrayList<SelectableValue> shareItems = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    public ShareAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected Holder createHolder(int position, LayoutInflater inflater) {
        return new ShareViewHolder(inflater);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return shareItems.size();
    }

    /**
     * A position outside the list returns a new placeholder with empty text, value 0 and a refresh
     * that does nothing, so callers never get null.
     */
    public SelectableValue getShareItem(int position) {
        if (position >= shareItems.size() || position < 0) {
            return new SelectableValue("", 0) {
                @Override
                public void refresh() {

                }
            };
        }
        return shareItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        return v;
    }

    @Override
    public void setData(List data) {
        // A null or empty list leaves the current items in place, so this method cannot clear the
        // adapter.
        if (!CollectionUtils.isEmpty(data)) {
            shareItems.clear();
            shareItems.addAll(data);
        }
    }

    @Override
    public void appendData(List data) {
    }


    class ShareViewHolder extends ItemHolder<SelectableValue> implements View.OnClickListener {
        SelectableValue shareItem;
        private RelativeLayout itemLayout;
        private TextView labelText;
        private ImageView iconImage;
        private SimpleDraweeView iconDraweeView;

        private ImageView redDot;

        public ShareViewHolder(LayoutInflater inflater) {
            super(inflater);

            initViews();
        }

        @Override
        public int getLayoutId() {
            return R.layout.room_share_dialog_item;
        }

        private void initViews() {

            itemLayout = (RelativeLayout) findView(R.id.ll_room_share_item);
            labelText = (TextView) findView(R.id.tv_room_share_item);
            iconImage = (ImageView) findView(R.id.iv_room_share_item);

            iconDraweeView = (SimpleDraweeView) findView(R.id.iv_room_share_item_icon);
            redDot = (ImageView) findView(R.id.img_red_dot);

            itemLayout.setOnClickListener(this);
        }

        @Override
        public void bind(SelectableValue item, int pos) {
            if (item == null) {
                return;
            }
            // Stored so that onClick acts on the item most recently bound to this reused row.
            shareItem = item;

            labelText.setText(item.getText());
            iconImage.setImageResource(item.getValue());

            // Each call to findIconUrl walks the whole marks list, and it runs here twice per bind
            // when a badge is found.
            if (!TextUtils.isEmpty(findIconUrl(item.getText()))) {
                // Applies only at positions 3, 7, 11 and so on (1-based 4, 8, 12). For example,
                // pos 3 gives 4 % 4 == 0 and gets the dimens_dip_3 right margin, while pos 4 gives
                // 5 and is left unchanged.
                if (pos + 1 > 3 && (pos + 1) % 4 == 0) {
                    Resources res = iconDraweeView.getContext().getResources();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconDraweeView.getLayoutParams();
                    params.rightMargin = (int) res.getDimension(R.dimen.dimens_dip_3);
                    iconDraweeView.setLayoutParams(params);
                }
                iconDraweeView.setVisibility(View.VISIBLE);
                ImageLoader.load(findIconUrl(item.getText()), iconDraweeView);
            } else {
                iconDraweeView.setVisibility(View.GONE);
            }

            // The red dot is visible exactly while isFinished returns true; a click hides it until
            // the next bind.
            if (item.isFinished()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Does nothing until bind has stored an item; after that, the item's refresh runs
            // before the dot is hidden.
            if (shareItem != null) {
                shareItem.refresh();
                redDot.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the icon of the first mark whose platform maps through
         * ShareStrings.getChannelName to the given label. It returns "" when there are no marks or
         * none match, and bind treats "" as no badge.
         */
        private String findIconUrl(String label) {
            ArrayList<MarksModel> data = TemplateManager.getInstance().getMarks();
            if (data != null && !data.isEmpty()) {
                for (MarksModel entity : data) {
                    if (label.equals(ShareStrings.getChannelName(entity.platform))) {
                        return entity.icon;
                    }
                }
            }
            return "";
        }

    }
}
