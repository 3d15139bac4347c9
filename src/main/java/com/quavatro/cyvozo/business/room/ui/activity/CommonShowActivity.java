/*
 * Full-screen viewer for the media described by a CommonShowParam passed under the "data" extra.
 * The param's from value becomes sourceType ("from_create", "from_choice" or "from_feed"), which
 * decides which bars, buttons and more-menu entries appear and how back and delete behave.
 * mediaType records whether an image or a video is on screen. For feed images, a text bitmap is
 * drawn from the subtitle, and Save Image downloads the picture through Fresco, stamps that bitmap
 * in its bottom-right corner and stores it through MediaStore. onCreate must call initViews before
 * loadIntentData, because loading reads the views it looks up.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.business.room.ui.view.CommonImageShowView;
import com.quavatro.cyvozo.business.user.account.ui.view.ProgressToastUtil;
import com.quavatro.cyvozo.common.path.PathHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.ActivityMeta;
import com.quavatro.cyvozo.common.widget.dialog.BottomItemSheetDialog;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@ActivityMeta
public class CommonShowActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    private RelativeLayout actionBar;
    private CommonImageShowView imageShowView;

    /**
     * Watermark drawn from the feed subtitle; it is only set when the source is "from_feed".
     */
    private Bitmap bitmap;
    /**
     * Width and height of the watermark. addWatermark subtracts them from the image size, so the
     * watermark sits flush in the bottom-right corner.
     */
    private int paddingLeft;
    private int paddingTop;
    private ImageView backButton;
    private ImageView moreButton;
    /**
     * Only read in the code shown, so loading the data hides the action and bottom bars.
     */
    private boolean actionBarVisible = false;
    /**
     * Stays "from_feed" when the intent has no data extra.
     */
    public String sourceType = "from_feed";
    private String mediaType = "type_image";

    private BottomItemSheetDialog.SheetItem deleteItem = new BottomItemSheetDialog.SheetItem("", 0xffff506d);
    private BottomItemSheetDialog.SheetItem reportItem = new BottomItemSheetDialog.SheetItem("", 0xff007aff);
    private BottomItemSheetDialog.SheetItem saveImageItem = new BottomItemSheetDialog.SheetItem("", 0xff007aff);
    private BottomItemSheetDialog.SheetItem saveVideoItem = new BottomItemSheetDialog.SheetItem("", 0xff007aff);
    private RelativeLayout bottomBar;
    private TextView completeText;
    private TextView positionText;
    /**
     * Whether the last updateSelectionUi call was for a video; setActionBarVisible uses it to keep
     * the bottom bar hidden.
     */
    private boolean videoSelected;
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.common_show);
        // Makes the status bar transparent and lets the layout extend under it; initViews later
        // pads the top container back down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //need to set this flag to get the content not blocked by  statues bar:
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //add this flag to hit the statues bar:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //set the status bar color:
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        initViews();
        loadIntentData();

    }

    /**
     * Acts on the title text that the sheet dialog reports. One instance is created for each
     * dialog shown.
     */
    private class MoreMenuListener implements BottomItemSheetDialog.OnItemClickListener {

        @Override
        public void onItemClick(String itemtitle) {
            switch (itemtitle) {
                case "删除":
                    if (mediaType == "type_image") {
                        imageShowView.removeCurrentImage();
                    } else {
                        // For videos, delete returns result code 100 with an empty selectedList
                        // under "select_data", and the caller applies the removal.
                        Intent intent = new Intent();
                        CommonShowParam data = new CommonShowParam();
                        data.selectedList = new ArrayList<>();
                        intent.putExtra("select_data", data);
                        setResult(100, intent);
                        finish();
                    }
                    break;
                case "举报":
                    ProgressToastUtil.showSuccess("");
                    break;
                case "保存图片":
                    saveImage();
                    break;
                case "保存视频":
                    saveVideo();
                    break;
            }

        }
    }

    /**
     * Creator menu: delete only.
     */
    private List<BottomItemSheetDialog.SheetItem> buildCreateMenu() {
        List<BottomItemSheetDialog.SheetItem> result = new ArrayList<BottomItemSheetDialog.SheetItem>();
        result.add(this.deleteItem);
        return result;
    }

    /**
     * Feed menu: the save entry that matches the current mediaType, followed by report.
     */
    private List<BottomItemSheetDialog.SheetItem> buildFeedMenu() {
        List<BottomItemSheetDialog.SheetItem> result = new ArrayList<BottomItemSheetDialog.SheetItem>();
        if (mediaType.equals("type_image")) {
            result.add(this.saveImageItem);
        } else {
            result.add(this.saveVideoItem);
        }
        result.add(this.reportItem);

        return result;
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Without a data extra nothing is configured, so sourceType and mediaType keep their
        // defaults.
        if (intent != null && intent.getParcelableExtra("data") != null) {
            CommonShowParam commonShowParam = intent.getParcelableExtra("data");
            sourceType = commonShowParam.from;
            switch (sourceType) {
                case "from_create":
                    moreButton.setImageResource(R.drawable.home_page_del);
                    moreButton.setVisibility(View.GONE);
                    break;
                case "from_choice":
                    moreButton.setVisibility(View.GONE);
                    completeText.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    break;
                case "from_feed":
                    // Appending "" turns a null subtitle into the text "null" instead of passing
                    // null to the layout.
                    this.bitmap = createTextBitmap(commonShowParam.subtitle + "");
                    paddingLeft = bitmap.getWidth();
                    paddingTop = bitmap.getHeight();
                    break;
            }
            // The "from_choice" test short-circuits, so the media list is read only for other
            // sources; those need at least one entry. Type 1 selects the image viewer, and any
            // other type is treated as video.
            if (sourceType.equals("from_choice") || commonShowParam.mediaList.get(0).type == 1) {
                mediaType = "type_image";
                imageShowView.setVisibility(View.VISIBLE);
                imageShowView.setData(this, commonShowParam);
                // actionBarVisible is false here, so feed images and all videos start with both
                // bars hidden.
                if (sourceType.equals("from_feed")) setActionBarVisible(actionBarVisible);
            } else {
                mediaType = "type_video";
                setActionBarVisible(actionBarVisible);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (!isPaused && mediaType.equals("type_video")) {
        }

    }


    private void initViews() {
        FrameLayout topContainer = findViewById(R.id.top_container);

        actionBar = findViewById(R.id.rel_actionbar);

        imageShowView = findViewById(R.id.image_show);
        bottomBar = findViewById(R.id.rel_bottom);
        completeText = findViewById(R.id.txt_complete);
        positionText = findViewById(R.id.position);

        backButton = findViewById(R.id.userhome_back);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.userhome_more);
        moreButton.setOnClickListener(this);
        positionText.setOnClickListener(this);
        completeText.setOnClickListener(this);

        // Corrects the top title bar's height for the immersive layout that onCreate set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //setImmerseHeight回调修正 顶部titlebar 高度
            setImmerseHeight(topContainer);
            topContainer.setFitsSystemWindows(true);

        }
    }

    /**
     * Outside the feed, an image view first confirms its selection. In every case the default back
     * handling and the transition-aware finish still run afterwards.
     */
    @Override
    public void onBackPressed() {
        if (mediaType.equals("type_image") && !sourceType.equals("from_feed")) {
            imageShowView.confirmSelection();
        } else {
            finish();
        }
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userhome_back:
                this.onBackPressed();
                break;
            case R.id.userhome_more:
                this.showMoreMenu();
                break;
            case R.id.position:
                imageShowView.toggleSelection();
                break;
            case R.id.txt_complete:
                imageShowView.submitVideoSelection();
                break;
        }
    }

    /**
     * A new dialog and listener are made on each tap. Only "from_create" gets the delete-only
     * menu; every other source gets the save/report menu.
     */
    public void showMoreMenu() {
        BottomItemSheetDialog dialog = new BottomItemSheetDialog(this);
        if (sourceType.equals("from_create")) {
            dialog.setItems(buildCreateMenu(), new MoreMenuListener());
        } else {
            dialog.setItems(buildFeedMenu(), new MoreMenuListener());
        }

        dialog.show();
    }

    /**
     * The text is wrapped at 130 px with 28 px type and 1.3 line spacing. The bitmap adds 20 px to
     * each dimension, and the 10 px translate centres the text in that margin. layout.getWidth()
     * returns the 130 passed in, so the result is always 150 px wide.
     */
    public Bitmap createTextBitmap(String text) {
        TextPaint mPaint = new TextPaint();
        mPaint.setColor(getResources().getColor(R.color.inke_color_white_tran_60));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(28);
        StaticLayout layout = new StaticLayout(text, mPaint, 130, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + 20, layout.getHeight() + 20, Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(bitmap);
        bmpCanvas.translate(10, 10);
        // Clears the new bitmap to fully transparent so only the text pixels are opaque.
        bmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        layout.draw(bmpCanvas);
        return bitmap;
    }

    /**
     * Returns a new ARGB_8888 copy of src with the watermark drawn at (w - paddingLeft, h -
     * paddingTop). For example, a 1080x1920 image with a 150x60 watermark gets the mark at (930,
     * 1860). A null src returns null.
     */
    private static Bitmap addWatermark(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        cv.drawBitmap(watermark, w - paddingLeft, h - paddingTop, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newb;
    }


    /**
     * Fetches the current image's URL through Fresco's pipeline, then watermarks it and saves it
     * to the gallery. The loading toast opened here is dismissed by saveBitmap.
     */
    private void saveImage() {

        ProgressToastUtil.showLoading(getString(R.string.global_save_loading));

        final String url = ImageUrlUtils.getImageUrl((this.imageShowView.getItem()).picUrl);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result. Fresco
        // releases the decoded bitmap after onNewResultImpl returns, so the watermarked copy must
        // be made inside this callback.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    saveBitmap(addWatermark(bitmap, CommonShowActivity.this.bitmap, paddingLeft, paddingTop), true);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                ProgressToastUtil.showFailure(getString(R.string.global_save_fail));
            }

        }, CallerThreadExecutor.getInstance());

    }

    /**
     * Returns the public Pictures directory, creating it if needed, or null when external storage
     * is not mounted.
     */
    private File getSaveDirectory() {
        File downloadDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        }
        return downloadDir;
    }

    /**
     * With toast set, registers a MediaStore row, writes the image through the content resolver,
     * then updates SIZE from the file length. Otherwise it writes a PNG named after the current
     * second into PathHelper's image directory. In both cases the path of the target file is
     * returned.
     */
    private String saveBitmap(Bitmap bitmap, boolean toast) {
        OutputStream outputStream;
        // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are stored in
        // seconds. For example, 12345 ms becomes 12 s.
        long mImageTime = System.currentTimeMillis();
        long dateSeconds = mImageTime / 1000L;
        File saveFile = null;
        if (toast) {
            if (getSaveDirectory() == null) {
                ProgressToastUtil.showFailure(getString(R.string.global_save_success));
                ProgressToastUtil.dismiss();
            }
            saveFile = new File(getSaveDirectory(), mImageTime + ".jpg");
            try {
                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();
                // DATA fixes the on-disk path, which is why the SIZE update below can read the
                // file length from saveFile.
                values.put(MediaStore.Images.ImageColumns.DATA, saveFile.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.TITLE, "" + mImageTime);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "" + mImageTime);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, mImageTime);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                outputStream = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // The values are cleared so the update changes only SIZE and does not rewrite the
                // insert columns.
                values.clear();
                values.put(MediaStore.Images.ImageColumns.SIZE, new File(saveFile.getAbsolutePath()).length());
                resolver.update(uri, values, null, null);
                if (toast) {
                    ProgressToastUtil.showSuccess(getString(R.string.global_save_success));
                    ProgressToastUtil.dismiss();
                }
            } catch (Exception e) {
                ProgressToastUtil.showFailure(getString(R.string.global_save_fail));
                ProgressToastUtil.dismiss();
            }
        } else {
            String path = PathHelper.getImageDir() + dateSeconds + ".png";
            saveFile = new File(path);
            try {
                outputStream = new FileOutputStream(saveFile);
                assert bitmap != null;
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                ProgressToastUtil.showFailure(getString(R.string.global_save_fail));
                ProgressToastUtil.dismiss();
            }
        }
        return saveFile.getAbsolutePath();
    }

    private void saveVideo() {
    }


    /**
     * Only acts for "from_choice". A video hides the bottom bar. An image shows its selection
     * index badge, and the complete button is enabled only when num is above zero; num 3, for
     * example, sets the text "3)".
     */
    public void updateSelectionUi(boolean isVideo, boolean isSelect, int index, int num) {
        if (sourceType.equals("from_choice")) {
            videoSelected = isVideo;
            if (isVideo) {
                bottomBar.setVisibility(View.GONE);
                completeText.setText("");
                completeText.setEnabled(true);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                if (!isSelect) {
                    positionText.setBackgroundResource(R.drawable.common_image_unselct);
                    positionText.setText("");
                } else {
                    positionText.setBackgroundResource(R.drawable.common_oval_bg);
                    positionText.setText(String.valueOf(index));
                }
                if (num == 0) {
                    completeText.setText("");
                    completeText.setEnabled(false);
                } else {
                    completeText.setText("" + num + ")");
                    completeText.setEnabled(true);
                }
            }
        }

    }

    /**
     * Showing the action bar restores the bottom bar only for "from_choice", and only when the
     * last selection was not a video. Hiding always hides both bars.
     */
    public void setActionBarVisible(boolean isShow) {
        if (isShow) {
            actionBar.setVisibility(View.VISIBLE);
            if (sourceType.equals("from_choice")) {
                if (videoSelected) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            actionBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

        }
    }
}
