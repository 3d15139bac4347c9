/*
 * Displays one verification entry: an icon, a title, expiry text and a selected marker. The entry
 * with id −1 uses a bundled icon and its plain reason as the title. Every other entry gets its
 * reason in brackets and an icon loaded from its URL. That icon is scaled and then applied on the
 * main thread. The holder remembers the entry it was last bound to and drops icon loads that
 * finish after it has been rebound.
 */
package com.quavatro.cyvozo.business.user.portrait.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;

public class VerifyViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView icon;
    private TextView titleView;
    private TextView descView;
    private ImageView selectedView;
    private UserModel.VerifyInfo currentItem;

    public VerifyViewHolder(View view) {
        super(view);
        this.icon = view.findViewById(R.id.verify_icon);
        this.titleView = view.findViewById(R.id.verify_title);
        this.descView = view.findViewById(R.id.verify_desc);
        this.selectedView = view.findViewById(R.id.verify_selected);
    }

    public void bind(UserModel.VerifyInfo item) {
        // A null item leaves the row showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        // The async icon load compares against this reference to detect that the row has been
        // rebound.
        currentItem = item;
        if (item.id == -1) {
            this.icon.setImageResource(R.drawable.ic_default_verify);
        } else {
            loadIcon(item);
        }
        this.icon.setVisibility(View.VISIBLE);
        if (item.id == -1) {
            titleView.setText(item.reason);
        } else {
            titleView.setText("【" + item.reason + "】");
        }
        descView.setText(item.expire_at_str);
        if (item.is_selected) {
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadIcon(final UserModel.VerifyInfo item) {
        if (item == null) {
            return;
        }
        BitmapUtils.loadBitmap(item.url, new BitmapUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap wrap, String url) {
                if (!BitmapUtils.isValid(wrap)) {
                    return;
                }
                // Scale to a fixed height, keeping the aspect ratio but never narrower than tall.
                int maxHeight = (int) AndroidUnit.DP.toPx(15F);
                // Example at 3x density, with a maxHeight of 45px: a 200×100 bitmap gives 200 × 45
                // / 100 = 90px wide. A 50×100 bitmap gives 22px, which is below 45, so the width
                // becomes 45px. Multiplying before dividing keeps the precision that integer
                // division would otherwise lose.
                int maxWidth = 0;
                if (wrap.getHeight() > 0) {
                    maxWidth = wrap.getWidth() * maxHeight / wrap.getHeight();
                }
                if (maxWidth <= 0 || maxWidth < maxHeight) {
                    maxWidth = maxHeight;
                }
                final Bitmap scaled = BitmapUtils.scale(wrap, maxWidth, maxHeight);
                // The bitmap is posted to the main looper so that the view is updated on the main
                // thread, whichever thread delivered the bitmap.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a reference comparison. If the holder was bound to another entry
                        // in the meantime, the scaled bitmap is dropped.
                        if (currentItem != item) {
                            return;
                        }
                        icon.setImageBitmap(scaled);
                    }
                });
            }
        });
    }
}
