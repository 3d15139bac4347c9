/*
 * Crops a picked image to a square. The caller must call initView first, because it builds the
 * layout and the FrameView that every other method uses. Then setType and setData, then loadData,
 * which decodes the uri into FrameView. FrameView keeps two rectangles in view pixels: a fixed
 * centred frame and the image's on-screen bounds, which drags move. On OK, saveCrop asks FrameView
 * to map the frame back into bitmap pixels, scales that square down if needed, and writes a JPEG.
 * The resulting path goes out through EventCenter before the dialogs close.
 */
package com.quavatro.cyvozo.common.widget.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickImageState;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picked image under a square frame; dragging moves the image. OK cuts out what lies in
 * the frame, saves it as a JPEG and hands the file path to the page that asked for it (event 2101
 * for the photo album, types 13 and 15; event 2070, the portrait, for the others), then closes
 * the picker's dialogs.
 */
public class CropUriDataView extends LinearLayout implements View.OnClickListener {

    /** Longest side a picked image is decoded to. */
    private static final int MAX_DECODE_SIDE = 1280;
    /** Longest side of the saved crop. */
    private static final int MAX_OUTPUT_SIDE = 640;

    /**
     * The dialog hosting this view. If it is never set, dismiss does nothing.
     */
    private Dialog dialog;
    /**
     * Chooses the event id on OK, and is also sent as the event's first argument.
     */
    private int type;
    private Uri uri;
    private FrameView frameView;

    public CropUriDataView(Context context) {
        super(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_crop_uri_data, this, true);
        frameView = new FrameView(getContext());
        ((FrameLayout) findViewById(R.id.crop_area)).addView(frameView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_ok).setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Uri uri) {
        this.uri = uri;
    }

    /** Decodes the image of the uri (scaled down to at most MAX_DECODE_SIDE) into the frame. */
    public void loadData() {
        Bitmap bitmap = null;
        try {
            // The bounds pass reads only the image size, without pixels. decode opens the uri
            // again for each pass, because a stream is consumed once.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more still leaves the longer side at or
            // above MAX_DECODE_SIDE. For a 4000 px image: 4000 / 2 = 2000 ≥ 1280, so the size
            // becomes 2; then 4000 / 4 = 1000 stops the loop, and the image decodes at 2000 px.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            bitmap = decode(options);
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            ToastUtils.show(AppUtils.getString(R.string.userhome_pic_noexsists));
            return;
        }
        frameView.setBitmap(bitmap);
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        // openInputStream may return null. loadData treats that like a failed decode and shows the
        // missing-picture toast.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crop_cancel) {
            dismiss();
        } else if (id == R.id.crop_ok) {
            String path = saveCrop();
            if (path == null) {
                ToastUtils.show(AppUtils.getString(R.string.gift_crop_failed));
                return;
            }
            EventCenter.getInstance().dispatch(type == 13 || type == 15 ? 2101 : 2070, type, 0, path);
            // Closes every dialog listed in PickImageState. The loop walks a copy, so a dismiss
            // that edits the list cannot disturb the iteration.
            if (PickImageState.dialogs != null) {
                for (Dialog d : new java.util.ArrayList<>(PickImageState.dialogs)) {
                    d.dismiss();
                }
            }
            dismiss();
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Saves the framed square as a JPEG; its path, or null when nothing is shown or it cannot be written. */
    private String saveCrop() {
        Rect source = frameView.frameInBitmap();
        if (source == null) {
            return null;
        }
        // The output is square and never larger than the framed source. A 1500 px frame gives a
        // 640×640 file, while a 500 px frame stays 500×500.
        int side = Math.min(source.width(), MAX_OUTPUT_SIDE);
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Draws only the source square, scaled into the output, with filtering for smoother
        // downscaling.
        new Canvas(out).drawBitmap(frameView.bitmap, source, new Rect(0, 0, side, side), new Paint(Paint.FILTER_BITMAP_FLAG));
        // A millisecond timestamp gives each crop its own file name in the image directory.
        File file = new File(StorageUtils.getImageDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Recycles the temporary output bitmap on every path. The displayed bitmap stays with
            // FrameView.
            out.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Draws the image (at least covering the frame) and dims all but the centred square frame. */
    private static class FrameView extends View {

        private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The frame and image rectangles are in view pixels. image is where the whole bitmap is
         * drawn, and it shifts with drags.
         */
        private final RectF frame = new RectF();
        private final RectF image = new RectF();
        private Bitmap bitmap;
        private float lastX;
        private float lastY;

        FrameView(Context context) {
            super(context);
            shadePaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A 2 dp border, converted to pixels with the display density.
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            layoutImage();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            layoutImage();
        }

        /** Centres a frame of 80% of the shorter side and scales the image to cover it, centred. */
        private void layoutImage() {
            // Runs after a new bitmap and on every size change, and recentres the image each time.
            // In a 1080×1920 view, side is 864 and the frame is (108, 528)–(972, 1392). A
            // 2000×1500 bitmap gets scale max(0.432, 0.576) = 0.576, so the image is 1152×864 at
            // (-36, 528)–(1116, 1392).
            int w = getWidth();
            int h = getHeight();
            if (bitmap == null || w == 0 || h == 0) {
                return;
            }
            float side = Math.min(w, h) * 0.8f;
            frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
        }

        /** The frame in the bitmap's pixels, or null before the image is laid out. */
        Rect frameInBitmap() {
            if (bitmap == null || image.isEmpty() || frame.isEmpty()) {
                return null;
            }
            // The scale converts view pixels to bitmap pixels. In the example, 2000 / 1152 ≈
            // 1.736, which gives left = round(144 × 1.736) = 250, top = 0 and side = 1500.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((frame.left - image.left) * scale);
            int top = Math.round((frame.top - image.top) * scale);
            int side = Math.round(frame.width() * scale);
            // Trims the side so that rounding cannot push the rect past the bitmap's right or
            // bottom edge.
            side = Math.min(side, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
            return new Rect(left, top, left + side, top + side);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The image moves with the finger but always keeps covering the frame.
                    float dx = clamp(event.getX() - lastX, frame.right - image.right, frame.left - image.left);
                    float dy = clamp(event.getY() - lastY, frame.bottom - image.bottom, frame.top - image.top);
                    // Each bound is the room left between image and frame on that side. With image
                    // (-36..1116) and frame (108..972), dx stays within [-144, 144].
                    image.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    return true;
                default:
                    // Returning true for every action keeps this view receiving the rest of the
                    // gesture.
                    return true;
            }
        }

        /**
         * This relies on min ≤ max. That holds because layoutImage makes the image cover the
         * frame, and drags are clamped to keep it covering.
         */
        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || frame.isEmpty()) {
                return;
            }
            canvas.drawBitmap(bitmap, null, image, imagePaint);
            // Four bands around the frame are shaded so the inside of the frame stays undimmed.
            // The border is then stroked on top.
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
