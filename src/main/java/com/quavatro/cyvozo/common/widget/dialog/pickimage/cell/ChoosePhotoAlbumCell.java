/*
 * Ties a PhotoAlbum to the row built from the cell_choose_photoalbum layout. getLayoutId names
 * that layout, and initViews looks up its four views. bind fills those views for each album, so it
 * relies on initViews having already set the fields.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.cell.Cell;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

/** One album of the album chooser: cover, name, picture count and a mark when it is the chosen one. */
public class ChoosePhotoAlbumCell extends CustomBaseViewRelative implements Cell<PhotoAlbum> {

    private ImageView cover;
    private TextView name;
    private TextView count;
    private View selectedMark;

    public ChoosePhotoAlbumCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_choose_photoalbum;
    }

    @Override
    protected void initViews() {
        cover = findViewById(R.id.img_album_cover);
        name = findViewById(R.id.txt_album_name);
        count = findViewById(R.id.txt_album_count);
        selectedMark = findViewById(R.id.img_album_selected);
    }

    @Override
    public void bind(PhotoAlbum album, int position) {
        // The cover is requested as a square whose side is this dimension in pixels, so the loader
        // can decode a small bitmap.
        int side = getResources().getDimensionPixelSize(R.dimen.gift_album_cover_size);
        ImageLoader.loadImage(cover, "file://" + album.coverPath, ImageRequest.CacheChoice.DEFAULT, side, side);
        name.setText(album.name);
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        count.setText(String.valueOf(album.count));
        // GONE rather than INVISIBLE, so the mark takes no space on albums that are not chosen.
        selectedMark.setVisibility(album.selected ? View.VISIBLE : View.GONE);
    }
}
