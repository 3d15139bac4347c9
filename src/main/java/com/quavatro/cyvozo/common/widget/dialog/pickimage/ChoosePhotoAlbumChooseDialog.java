/*
 * Shows a bottom-anchored list of photo albums and reports the one the user taps. The caller's own
 * list is kept in albums, so markSelected writes the selected flag on the caller's PhotoAlbum
 * objects. A tap marks that album selected, refreshes the list, closes the dialog and only then
 * notifies the registered listener, if one is set.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.CellAdapter;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.cell.ChoosePhotoAlbumCell;

import java.util.ArrayList;

public class ChoosePhotoAlbumChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Callback for the chosen album; it receives the adapter item at the tapped position.
	 */
	public interface OnPhotoAlbumChosenListener {
		public void onPhotoAlbumChosen(PhotoAlbum album);
	}

	private CellAdapter<PhotoAlbum> adapter;
	private ArrayList<PhotoAlbum> albums;
	private ListView listView;
	private OnPhotoAlbumChosenListener listener;

	@SuppressLint("InlinedApi")
	public ChoosePhotoAlbumChooseDialog(Activity context, ArrayList<PhotoAlbum> photoAlbumList) {
		super(context, R.style.BottomShowDialog);
		setContentView(R.layout.dialog_choose_photoalbum);
		Window w = this.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// An empty ColorDrawable replaces the style's window background, and the gravity pins the
		// dialog to the bottom edge.
		w.setBackgroundDrawable(new ColorDrawable());
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setGravity(Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		listView = findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		albums = photoAlbumList;
		adapter = new CellAdapter<PhotoAlbum>(ChoosePhotoAlbumCell.class);
		listView.setAdapter(adapter);
		adapter.setData(albums);
	}

	public void setOnPhotoAlbumChosenListener(OnPhotoAlbumChosenListener onPhotoAlbumChosenListener) {
		this.listener = onPhotoAlbumChosenListener;
	}

	/**
	 * Any click routed here closes the dialog. The switch has no cases, so no view gets its own
	 * handling.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		dismiss();
		switch (v.getId()) {
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		PhotoAlbum album = adapter.getItem(position);

		// The flags are set before dismissal, so the refreshed list and the caller's album objects
		// reflect the choice. The listener runs last, after the dialog is closed.
		markSelected(albums, position);
		adapter.notifyDataSetChanged();

		dismiss();

		if (null != listener) {
			listener.onPhotoAlbumChosen(album);
		}
	}

	/**
	 * Sets selected on the album at position and clears it on every other album, so at most one
	 * album stays marked. For example, with three albums and position 1, the flags become false,
	 * true, false; a position outside the list clears all of them.
	 */
	private void markSelected(ArrayList<PhotoAlbum> photoAlbumList, int position) {
		for (int i = 0; i < photoAlbumList.size(); i++) {
			PhotoAlbum album = photoAlbumList.get(i);
			if (i == position) {
				album.selected = true;
			} else {
				album.selected = false;
			}
		}
	}

}
