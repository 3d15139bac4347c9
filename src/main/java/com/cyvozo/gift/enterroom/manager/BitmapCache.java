/*
 * Holds loaded bitmaps by integer resource id in concurrent maps, so putBitmap and getBitmap can
 * run on different threads; getBitmap returns null for ids not yet stored.
 */
package com.cyvozo.gift.enterroom.manager;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache {
	private final Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();
	private final Map<Integer, File> files = new ConcurrentHashMap<>();
	private final Map<Integer, String> names = new ConcurrentHashMap<>();

	void putBitmap(int id, Bitmap bitmap) {
		bitmaps.put(id, bitmap);
	}

	public Bitmap getBitmap(int id) {
		return bitmaps.get(id);
	}
}
