/*
 * Hosts a single page that shows a user's album photos. It reads the photo URLs, the start index,
 * the user id and a type string from the launching Intent into a ViewParam and hands them to
 * EditAlbumPageView through showPage. On API 23 and later, onCreate draws a black status bar over
 * a full-screen layout, then setupImmersiveLayout adjusts the first content child. Swipe-back is
 * turned off once the page is shown.
 */
package com.quavatro.cyvozo.business.user.album;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.business.user.album.widget.EditAlbumPageView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.ActivityMeta;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

import java.util.ArrayList;

@ActivityMeta
public class UserAlbumActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            // Black status bar drawn over a full-screen layout
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect,
            // and the translucent flag must be cleared first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setupImmersiveLayout();
        }
    }

    @Override
    protected void initPage() {
        // Missing extras fall back to null for the list and the type, and to 0 for the index and
        // the user id.
        ArrayList<String> photos = getIntent().getStringArrayListExtra("img_urls");
        int index = getIntent().getIntExtra("img_index", 0);
        int userID = getIntent().getIntExtra("user_id", 0);
        String type = getIntent().getStringExtra("img_type");
        ViewParam viewParam = new ViewParam();
        viewParam.data = photos;
        viewParam.index = index;
        viewParam.type = type;
        // objectType carries the user id, which the page later passes to the upload and delete
        // calls.
        viewParam.objectType = userID;
        showPage(EditAlbumPageView.class, viewParam);
        // Swipe-back stays off so horizontal swipes reach the photo pager instead of closing the
        // activity.
        setSwipeBackEnable(false);
    }

    /**
     * Only the first child of android.R.id.content is adjusted; if the content view has no
     * children, nothing changes.
     */
    private void setupImmersiveLayout() {
        View contentView = findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            int count = ((ViewGroup) contentView).getChildCount();
            if (count > 0) {
                contentView = ((ViewGroup) contentView).getChildAt(0);
                setImmerseHeight(contentView);
                // With fitsSystemWindows the view takes insets for the status bar, so its content
                // is not drawn under the black bar.
                contentView.setFitsSystemWindows(true);
            }
        }
    }
}
