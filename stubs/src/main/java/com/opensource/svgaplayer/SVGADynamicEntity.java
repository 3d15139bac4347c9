// Stand-in for SVGAPlayer's SVGADynamicEntity: bitmaps and texts that replace the images of an SVGA
// movie by image key (for example a user's portrait and nick).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    /**
     * Nothing here reads these maps back, and SVGADrawable draws nothing, so images and texts set
     * here never appear. SVGAPlayer's drawer, unlike this stub, paints them in place of the
     * sprites with the matching image key.
     */
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();
    private final Map<String, String> dynamicTexts = new HashMap<>();
    private final Map<String, TextPaint> dynamicTextPaints = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        synchronized (this) {
            dynamicImages.put(forKey, bitmap);
        }
    }

    /** Downloads the image on a background thread and sets it for the key once it has arrived. */
    public void setDynamicImage(final String url, final String forKey) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20_000);
                connection.setRequestMethod("GET");
                connection.connect();
                try (InputStream in = connection.getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        handler.post(() -> setDynamicImage(bitmap, forKey));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "SVGADynamicEntity");
        thread.setDaemon(true);
        thread.start();
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        synchronized (this) {
            dynamicTexts.put(forKey, text);
            dynamicTextPaints.put(forKey, textPaint);
        }
    }

    public void clearDynamicObjects() {
        synchronized (this) {
            dynamicImages.clear();
            dynamicTexts.clear();
            dynamicTextPaints.clear();
        }
    }
}
