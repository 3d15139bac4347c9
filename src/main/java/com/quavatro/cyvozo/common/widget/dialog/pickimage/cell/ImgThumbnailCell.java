package com.quavatro.cyvozo.common.widget.dialog.pickimage.cell;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.cell.Cell;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageItem;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

/**
 * One square of the local image grid: the picture's thumbnail, or the camera tile. Its size is the
 * shared itemWidth x itemHeight that the picker sets before the grid is filled.
 */
public class ImgThumbnailCell extends CustomBaseViewRelative implements Cell<ImageItem> {

    public static int itemWidth;
    public static int itemHeight;

    private ImageView thumbnail;

    public ImgThumbnailCell(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_img_thumbnail;
    }

    @Override
    protected void initViews() {
        thumbnail = findViewById(R.id.img_thumbnail);
    }

    @Override
    public void bind(ImageItem item, int position) {
        if (item.isCamera) {
            thumbnail.setImageResource(R.drawable.pic_camera);
        } else {
            ImageLoader.loadImage(thumbnail, "file://" + item.path, ImageRequest.CacheChoice.DEFAULT, itemWidth, itemHeight);
        }
    }
}
