/*
 * Presents an image picker: a grid of thumbnails from the device's local albums, a title that
 * opens an album chooser, and a back button. Building the dialog resets the shared PickImageState
 * with the owner activity and a fresh dialog stack, then starts an ImageScanner whose callback
 * fills the grid with the first album. A tapped camera cell closes the picker and starts a
 * capture. A tapped image opens a crop or send dialog, and requestCode selects which variant runs
 * and which type number is passed on. Registering a dismiss listener and detaching from the window
 * both clear the shared state.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.listview.adapter.CellAdapter;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.ImageDialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageItem;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.cell.ImgThumbnailCell;
import com.quavatro.cyvozo.mechanism.localimage.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class PickLocalImageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		ChoosePhotoAlbumChooseDialog.OnPhotoAlbumChosenListener {

	/**
	 * Shows a loading dialog when the scan starts. On a result it hides that dialog and decides
	 * what the grid shows.
	 */
	private class AlbumScanCallback implements ImageScanner.ScanCallback {

		private LoadingDialog loadingDialog = null;

		@Override
		public void onStart() {
			loadingDialog = new LoadingDialog(getContext());
			loadingDialog.show();
			VdsAgent.showDialog((Dialog) loadingDialog);
		}

		@Override
		public void onResult(ArrayList<PhotoAlbum> photoAlbumList) {
			UserViewHelper.dismissDialog(loadingDialog);
			albums = photoAlbumList;
			// When albums are found, the first album sets the title, is flagged selected and
			// supplies the grid items.
			if (!CollectionUtils.isEmpty(photoAlbumList)) {
				setTitleText(photoAlbumList.get(0).name);
				photoAlbumList.get(0).selected = true;

				adapter.setData(photoAlbumList.get(0).images);
			} else {
				// With no albums and an unmounted SD card, only a toast is shown, and albums keeps
				// the scanner's empty result. With the card mounted, a single placeholder
				// all-photos album is created so the album chooser has an entry to list.
				if (!UserViewHelper.isSdCardMounted()) {
					ToastUtils.show(AppUtils.getString(R.string.userhome_sdcard_unmounted_tip));
				} else {
					ToastUtils.show(AppUtils.getString(R.string.userhome_local_photoalbum_unavailable));
					albums = new ArrayList<PhotoAlbum>();
					PhotoAlbum allPhotoAlbum = new PhotoAlbum(AppUtils.getString(R.string.userhome_allphotos));
					albums.add(0, allPhotoAlbum);

					adapter.setData(albums.get(0).images);
				}
			}
		}
	}

	private ImageButton backButton;
	private CellAdapter<ImageItem> adapter;
	private TextView titleView;
	private GridView gridView;
	private ArrayList<ImageItem> images;
	private ArrayList<PhotoAlbum> albums;
	private ImageScanner scanner;
	/**
	 * Defaults to 1001, the same value used by the fallback camera branch in onItemClick.
	 * setRequestCode selects the capture and crop variants.
	 */
	private int requestCode = 1001;

	public PickLocalImageDialog(Activity context) {
		super(context, R.style.BottomShowDialog);
		initWindow(context);
		initViews(context);
		initScanner();
	}

	private void initWindow(Activity context) {
		// The context must be an CyvoZoBaseActivity, or this cast throws. Building a dialog resets
		// the shared stack with this dialog at the bottom.
		PickImageState.activity = (CyvoZoBaseActivity) context;
		setOwnerActivity(context);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		PickImageState.dialogs = new Stack<Dialog>();
		PickImageState.dialogs.push(this);
	}

	private void initViews(Activity context) {
		setContentView(R.layout.dialog_pickimage);

		backButton = this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = this.findViewById(R.id.title);
		titleView.setOnClickListener(this);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_arrow_up, 0);
		setTitleText(AppUtils.getString(R.string.userhome_all_photos));
		gridView = this.findViewById(R.id.grid);
		gridView.setOnItemClickListener(this);

		// The thumbnail size is static on the cell class, so it is set before the adapter creates
		// any cells. Height equals width to keep the cells square.
		ImgThumbnailCell.itemWidth = UserViewHelper.getThumbnailWidth(PickImageState.activity);
		ImgThumbnailCell.itemHeight = ImgThumbnailCell.itemWidth;
		adapter = new CellAdapter<ImageItem>(ImgThumbnailCell.class);
		gridView.setAdapter(adapter);
		// The grid starts empty until the scan result replaces its data.
		images = new ArrayList<ImageItem>();
		adapter.setData(images);
	}

	private void setTitleText(String titleTxt) {
		titleView.setText(titleTxt);
	}

	public void setRequestCode(int takePictureRequestCode) {
		this.requestCode = takePictureRequestCode;
	}

	/**
	 * Runs last in the constructor, after adapter and titleView exist, because the scan callback
	 * writes to both.
	 */
	private void initScanner() {
		scanner = new ImageScanner(getContext());
		scanner.scan(new AlbumScanCallback());
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back:
			this.dismiss();
			break;
		case R.id.title:
			// The chooser shares the albums list from the last scan result, so the selection flags
			// it sets are visible here too.
			ChoosePhotoAlbumChooseDialog dialog = new ChoosePhotoAlbumChooseDialog(getOwnerActivity(), albums);
			dialog.setOnPhotoAlbumChosenListener(this);
			dialog.show();
			VdsAgent.showDialog((Dialog) dialog);
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		ImageItem item = adapter.getItem(position);
		// The camera cell closes the picker before launching capture. The mapping is: 2035 starts
		// a background capture, 2036 an avatar capture, 9 and 8 pass themselves, 2040 passes 13,
		// 2041 passes 15, and any other code passes 1001. For example, requestCode 12 falls
		// through to 1001 here.
		if (item.isCamera) {
			this.dismiss();
			if (requestCode == 2035) {
				UserViewHelper.takeBackgroundPicture((CyvoZoBaseActivity) getOwnerActivity(), requestCode);
			} else if (requestCode == 9) {
				UserViewHelper.takePicture((CyvoZoBaseActivity) getOwnerActivity(), 9);
			} else if (requestCode == 2036) {
				UserViewHelper.takeAvatarPicture((CyvoZoBaseActivity) getOwnerActivity(), requestCode);
			} else if (requestCode == 8) {
				UserViewHelper.takePicture((CyvoZoBaseActivity) getOwnerActivity(), 8);
			} else if (requestCode == 2040) {
				UserViewHelper.takePicture((CyvoZoBaseActivity) getOwnerActivity(), 13);
			} else if (requestCode == 2041) {
				UserViewHelper.takePicture((CyvoZoBaseActivity) getOwnerActivity(), 15);
			} else {
				UserViewHelper.takePicture((CyvoZoBaseActivity) getOwnerActivity(), 1001);
			}

		} else {
			// An item with an empty path is ignored. A path whose file no longer exists shows a
			// toast and leaves the picker open.
			if (!TextUtils.isEmpty(item.path)) {
				File file = new File(item.path);
				if (!file.exists()) {
					ToastUtils.show(AppUtils.getString(R.string.userhome_pic_noexsists));
				} else {
					// The picker stays open in this branch. Code 9 opens the send dialog with the
					// raw path, and sending dismisses every dialog in the shared stack. Other
					// codes map to crop types: 2035 to 3, 2036 to 5, 8 and 12 keep their value,
					// 2040 to 13, 2041 to 15, and any other code to 1.
					if (requestCode == 2035) {
						ImageDialogHelper.showCropDialog(getContext(), file, 3);
					} else if (requestCode == 9) {
						ImageDialogHelper.showSendDialog(getContext(), item.path, 9);
					} else if (requestCode == 2036) {
						ImageDialogHelper.showCropDialog(getContext(), file, 5);
					} else if (requestCode == 8) {
						ImageDialogHelper.showCropDialog(getContext(), file, 8);
					} else if (requestCode == 2040) {
						ImageDialogHelper.showCropDialog(getContext(), file, 13);
					} else if (requestCode == 2041) {
						ImageDialogHelper.showCropDialog(getContext(), file, 15);
					} else if (requestCode == 12) {
						ImageDialogHelper.showCropDialog(getContext(), file, 12);
					} else {
						ImageDialogHelper.showCropDialog(getContext(), file, 1);
					}

				}
			}
		}
	}

	/**
	 * Besides registering the listener, this clears the shared dialog stack and activity at the
	 * moment of registration.
	 */
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
		PickImageState.dialogs.clear();
		PickImageState.activity = null;
	}

	/**
	 * Detaching also clears the shared state, so later dialogs see an empty stack and a null
	 * activity until a new picker is built.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PickImageState.dialogs.clear();
		PickImageState.activity = null;
	}

	/**
	 * Called by the album chooser after it closes; the grid switches to that album's images and
	 * the title to its name.
	 */
	@Override
	public void onPhotoAlbumChosen(PhotoAlbum album) {
		adapter.setData(album.images);
		setTitleText(album.name);
	}
}
