package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of the pictures of a chat, opened on the tapped one; swipe for the others,
 * tap to close. Each picture seen is kept in a file cache, which the chat list reads back with
 * {@link #getCachedImageFile} / {@link #getImageFile} so pictures show without a new download.
 */
public class IMScanImageDialog extends Dialog {

    private final List<IMChatMessageImageContent> images = new ArrayList<>();
    private int startIndex;
    private final ViewPager pager;

    public IMScanImageDialog(Context context, List<UiMessageEntity> messages, UiMessageEntity current) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        for (UiMessageEntity message : messages) {
            if (TextUtils.isEmpty(message.getImageContent())) continue;
            IMChatMessageImageContent content = JsonParser.fromJson(message.getImageContent(), IMChatMessageImageContent.class);
            if (content == null) continue;
            if (message.equals(current)) startIndex = images.size();
            images.add(content);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagesAdapter());
        pager.setCurrentItem(startIndex);
        setContentView(pager);
    }

    /**
     * Size and window position of the tapped thumbnail; the viewer opens from it.
     */
    public void setOriginBounds(int width, int height, int[] location) {
        pager.setPivotX(location[0] + width / 2f);
        pager.setPivotY(location[1] + height / 2f);
        if (!images.isEmpty()) {
            show();
            Window window = getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /** The cached copy of a picture seen in the viewer, or null. */
    public static File getCachedImageFile(String url) {
        if (TextUtils.isEmpty(url)) return null;
        File file = cacheFile(url);
        return file.exists() ? file : null;
    }

    /** A picture file for this url: the url itself when it is a file here, else the cached copy. */
    public static File getImageFile(String url) {
        if (TextUtils.isEmpty(url)) return null;
        File local = new File(url.startsWith("file://") ? url.substring(7) : url);
        if (!url.startsWith("http") && local.exists()) return local;
        return getCachedImageFile(url);
    }

    private static File cacheFile(String url) {
        File dir = new File(ResourceUtils.getAppContext().getCacheDir(), "chat_images");
        return new File(dir, HashUtil.hash(url));
    }

    private static void saveToCache(String url, Bitmap bitmap) {
        File file = cacheFile(url);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            file.delete();
        }
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            IMChatMessageImageContent content = images.get(position);
            SimpleDraweeView view = new SimpleDraweeView(container.getContext());
            view.setOnClickListener(v -> dismiss());
            File local = TextUtils.isEmpty(content.localUrl) ? null : getImageFile(content.localUrl);
            File cached = getCachedImageFile(content.url);
            if (local != null) {
                view.setImageURI(Uri.fromFile(local));
            } else if (cached != null) {
                view.setImageURI(Uri.fromFile(cached));
            } else if (!TextUtils.isEmpty(content.url)) {
                view.setImageURI(Uri.parse(content.url));
                ImageLoader.load(position, content.url, 0, 0, (requestId, bitmap) -> {
                    if (bitmap != null) saveToCache(content.url, bitmap);
                });
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
