/*
 * Renders one VerifyInfo row with an icon, a title, an expiry text and a selection mark. The entry
 * with id -1 uses a local icon and a plain title. Other entries load their icon bitmap
 * asynchronously, scale it to a fixed 15dp height, and post it to the main thread. boundIconUrl
 * records which URL the row currently expects, so a bitmap that arrives after the view was rebound
 * to another item is discarded.
 */
package com.quavatro.cyvozo.business.user.portrait.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;

/** 选择认证item */
public class UserVerifySelectHolder extends RecyclerView.ViewHolder {

    private ImageView selectedView;
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView descView;
    /**
     * This field is written by bind and loadIcon and read in the posted runnable. It is null while
     * the row shows the default icon, so any late non-null URL result is dropped.
     */
    private String boundIconUrl;

    public UserVerifySelectHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.verify_icon);
        titleView = itemView.findViewById(R.id.verify_title);
        descView = itemView.findViewById(R.id.verify_desc);
        selectedView = itemView.findViewById(R.id.verify_selected);

    }

    /**
     * A null verifyInfo leaves every view untouched, so a recycled row would keep the previous
     * item's content.
     */
    public void bind(UserModel.VerifyInfo verifyInfo) {
        if (verifyInfo != null) {
            // The id -1 entry gets a bundled drawable instead of a network icon, and its title is
            // shown without brackets.
            if (verifyInfo.id == -1) {
                boundIconUrl = null;
                iconView.setImageResource(R.drawable.ic_default_verify);
            } else {
                loadIcon(verifyInfo);
            }
            iconView.setVisibility(View.VISIBLE);

            if (verifyInfo.id == -1) {
                titleView.setText(verifyInfo.reason);
            } else {
                titleView.setText(String.format("【%s】", verifyInfo.reason));
            }

            descView.setText(verifyInfo.expire_at_str);

            if (verifyInfo.is_selected) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadIcon(UserModel.VerifyInfo verify) {
        if (verify != null) {
            boundIconUrl = verify.url;
            final String iconUrl = verify.url;
            BitmapUtils.loadBitmap(verify.url, new BitmapUtils.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String url) {
                    if (BitmapUtils.isValid(bitmap)) {
                        // The height is fixed at 15dp and the width follows the aspect ratio, with
                        // multiplication done before the integer division. At density 3 the height
                        // is 45px, and a 200x100 bitmap becomes 45*200/100 = 90px wide. A 50x100
                        // bitmap would give 22px, which is raised to 45, so the width never falls
                        // below the height.
                        final int height = (int) AndroidUnit.DP.toPx(15.0F);
                        int newWidth = 0;
                        if (bitmap.getHeight() > 0) {
                            newWidth = height * bitmap.getWidth() / bitmap.getHeight();
                        }
                        if (newWidth <= 0 || newWidth < height) {
                            newWidth = height;
                        }
                        int width = newWidth;
                        final Bitmap resizedBitmap = BitmapUtils.resize(bitmap, width, height);
                        // Posting to the main looper means the ImageView is only touched on the
                        // main thread, whichever thread delivered the bitmap.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // This check runs on the main thread, where bind updates
                                // boundIconUrl. If the row was rebound to another URL, or to the
                                // default entry, this result is skipped.
                                if (!TextUtils.equals(iconUrl, boundIconUrl)) {
                                    return;
                                }
                                iconView.setImageBitmap(resizedBitmap);
                            }
                        });
                    }
                }
            });
        }
    }
}
