/*
 * Shows up to nine album photos in a three-column grid through AlbumAdapter. While fewer than nine
 * photos are present, an add tile follows them: an AlbumItem whose pic is the empty string. A hint
 * shows how many more photos can be added. The items list is shared with the adapter, so every
 * change here ends with notifyDataSetChanged. setItems replaces the whole list, while addPhoto,
 * removeItem and setItem edit it in place, and updateHint keeps the add tile and the remaining
 * count in step.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;

/**
 *
 * 相册编辑视图，以九宫格展示照片
 */
public class AlbumView extends FrameLayout {


    // RecyclerView控件与Adapter
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private ArrayList<AlbumItem> items;
    private TextView hintText;

    /**
     * Format string that is filled with the remaining count, for example 9 for an empty album.
     */
    private String hintFormat = ResourceUtils.getString(R.string.album_edit_hint);

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();

        init(context);
    }

    public AlbumView(Context context) {
        this(context, null);
    }


    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.album_editor_layout, this);

        hintText = findViewById(R.id.album_hint_text);
        recyclerView = findViewById(R.id.recyclerview_edit_album);

        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // A zero change duration stops notifyDataSetChanged from cross-fading the cells.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(mLayoutManager);

        setupAdapter();
    }


    private void setupAdapter() {
        // 用空字符串作为特殊标志位，表示其是点击添加的图标
        items.add(new AlbumItem("", 1));
        adapter = new AlbumAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        // The count starts at the full nine because only the add tile exists at this point.
        int count = 9;

        hintText.setText(String.format(hintFormat, count));
    }

    public void setItems(ArrayList<AlbumItem> list) {
        if(adapter==null || list == null)
            return;
        items.clear();
        // Example: 4 photos give [p1, p2, p3, p4, add] and a hint of 5; 9 photos give no add tile
        // and a hint of 0. Inserting at index 0 from the end keeps the original order ahead of the
        // add tile.
        if(list.size() < 9)
            items.add(new AlbumItem("", 1));
        for (int i=list.size()-1; i >= 0; i--){
            items.add(0, list.get(i));
        }
        hintText.setText(String.format(hintFormat, 9-list.size()));
        adapter.notifyDataSetChanged();
    }

    // 获取所有URL，返回ArrayList<String>给外部使用
    public ArrayList<String> getImgUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (AlbumItem item : items) {
            urls.add(item.pic);
        }
        // The trailing add tile is dropped, so the URLs line up with the photos' grid positions.
        if (urls.get(urls.size() -1).equals("")) {
            urls.remove(urls.size() - 1);
        }
        return urls;
    }

    public void addPhoto(String url, int state) {
        if (CollectionUtils.isEmpty(items)) {
            AppLogger.d("AlbumView-addPhoto-mAlbumItems is null!");
            return;
        }
        // The new photo is inserted before the last item, which is the add tile whenever fewer
        // than nine photos exist. The ninth photo makes ten items, and updateHint then removes the
        // tile.
        items.add(items.size() - 1, new AlbumItem(url, state));
        updateHint();
        adapter.notifyDataSetChanged();
    }

    /*删除指定需要删除的项*/
    public void removeItem(int position) {
        // With nine photos and no add tile, the tile is appended first, so that after the removal
        // eight photos and the tile remain.
        if(items.size() == 9 && !items.get(8).pic.equals(""))
            items.add(new AlbumItem("", 1));
        // When only the add tile is left, there is no photo to remove.
        if ((items.size() == 1) && (items.get(0).pic.equals(""))) {
            return;
        }
        items.remove(position);
        updateHint();
        adapter.notifyDataSetChanged();
    }

    public void setItem(int pos, AlbumItem item){
        items.set(pos, item);
        adapter.notifyDataSetChanged();
    }

    // 更新剩余可添加数量的提示，满10项时移除末尾的添加项
    private void updateHint() {
        int count;
        // Ten items means nine photos plus the add tile, so the tile is removed and the count is
        // 0. Otherwise the tile is assumed present, so 6 items give 9 - 5 = 4.
        if (items.size() == 10) {
            items.remove(items.size() - 1);
            count = 0;
        } else {
            count = 9 - (items.size() - 1);
        }
        hintText.setText(String.format(hintFormat, count));
    }

    public int getCount() {
        // Includes the add tile when it is present.
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (adapter == null) {
            return;
        }
        // The adapter calls the listener back with isClickItem false for the add tile and true for
        // a photo.
        adapter.setOnItemClickListener(listener);
    }

    // RecyclerView的点击事件回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isClickItem);
    }
}
