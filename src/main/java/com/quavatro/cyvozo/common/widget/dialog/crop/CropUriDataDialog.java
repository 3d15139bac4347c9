/*
 * Hosts a CropUriDataView as this dialog's whole content. The constructor links the view back to
 * the dialog and initializes it, and setUri hands the view a Uri and starts loading it at once.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.content.Context;
import android.net.Uri;

import com.quavatro.cyvozo.common.widget.crop.CropUriDataView;

public class CropUriDataDialog extends CropBaseDialog {

    private CropUriDataView cropView = new CropUriDataView(getContext());

	public CropUriDataDialog(Context context) {
		super(context);
		cropView.setDialog(this);
		cropView.initView();
		setContentView(this.cropView);
	}

	public void setType(int type) {
		this.cropView.setType(type);
	}

	public void setUri(Uri uri) {
		this.cropView.setData(uri);
		cropView.loadData();
	}

}
