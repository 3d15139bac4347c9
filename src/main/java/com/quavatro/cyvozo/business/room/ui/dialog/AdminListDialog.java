/*
 * Right-side dialog that hosts an AdminListView and closes when that view reports a click on the
 * back id. The list view is set up and given this dialog as its click listener in the constructor.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.ui.view.AdminListView;

/**
 * 管理员列表
 */

public class AdminListDialog extends Dialog implements View.OnClickListener {
    private AdminListView adminListView;

    public AdminListDialog(Context context) {
        super(context, R.style.RightShowDialog);

        setContentView(R.layout.dialog_admin_list);
        adminListView = findViewById(R.id.admin_list);
        adminListView.initViews();
        adminListView.setClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        if (v.getId() == com.galleza.ssvoice.R.id.back) {
            this.dismiss();
        }
    }

}
