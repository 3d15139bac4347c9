package com.cyvozo.gift.enterroom.manager;

import android.graphics.Bitmap;

import com.cyvozo.gift.util.ImageLoader;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.io.File;

/**
 * 管理入场特效资源
 *
 * 管理特效使用的图片资源
 */
public class EnterRoomResourceManager {
    public static final String TAG = EnterRoomResourceManager.class.getSimpleName();
	/**
	 * Created eagerly when the class loads, so all callers share one bitmap cache.
	 */
	private static final EnterRoomResourceManager INSTANCE = new EnterRoomResourceManager();

	private final String resourceName = "enterR";
	private final int cacheVersion = 1;

    private String cacheDirPath;

    public static EnterRoomResourceManager getInstance() {
		return INSTANCE;
	}

    private ImageLoader.BitmapLoadListener bitmapListener = new ImageLoader.BitmapLoadListener() {
        @Override
        public void onBitmapLoaded(int id, Bitmap bitmap) {
			// Invalid bitmaps are dropped, so getBitmap returns either null or a bitmap that
			// passed isValid.
			if (ImageLoader.isValid(bitmap)) {
                bitmapCache.putBitmap(id, bitmap);
			}
        }
    };

	private BitmapCache bitmapCache = new BitmapCache();

	private EnterRoomResourceManager() {
        cacheDirPath = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + resourceName;
	}

	/**
	 * Returns null until a bitmap for this id has been loaded.
	 */
	public Bitmap getBitmap(int id) {
		return bitmapCache.getBitmap(id);
	}

	/**
	 * The same lookup for an id given as text (privilege head line icons carry their resource id
	 * so). Null until that bitmap is loaded, or when the text is not a number.
	 */
	public Bitmap getBitmap(String id) {
		try {
			return getBitmap(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
