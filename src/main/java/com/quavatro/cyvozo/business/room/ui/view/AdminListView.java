package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent;
import com.quavatro.cyvozo.business.room.model.AdminManagerImpl;
import com.quavatro.cyvozo.business.room.ui.adapter.AdminListAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The host's room admins, as {@link AdminManagerImpl} keeps them: a back button, the count against
 * the limit, and the list. It asks for the list when set up and shows it again whenever the admins
 * change (a "ADMIN_LIST_CHANGE" chat event), while it is attached.
 */
public class AdminListView extends LinearLayout {
    private AdminListAdapter adapter;
    private TextView countText;
    private View backButton;

    public AdminListView(Context context) {
        super(context);
    }

    public AdminListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_admin_list, this, true);
        backButton = findViewById(com.galleza.ssvoice.R.id.back);
        countText = findViewById(R.id.tv_admin_count);
        ListView listView = findViewById(R.id.lv_admins);
        adapter = new AdminListAdapter(new ArrayList<UserModel>(), getContext());
        listView.setAdapter(adapter);
        showAdmins();
        AdminManagerImpl.getInstance().loadAdminList();
    }

    /** The back button's listener (the dialog closes itself on it). */
    public void setClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void onEventMainThread(ChatEvent event) {
        if ("ADMIN_LIST_CHANGE".equals(event.action)) {
            showAdmins();
        }
    }

    private void showAdmins() {
        if (adapter == null) {
            return;
        }
        AdminManagerImpl manager = AdminManagerImpl.getInstance();
        ArrayList<UserModel> admins = manager.getAdmins() == null ? new ArrayList<UserModel>() : manager.getAdmins();
        adapter.setUsers(admins);
        adapter.notifyDataSetChanged();
        countText.setText(getContext().getString(R.string.admin_count, admins.size(), manager.getLimitCount()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A list that loaded before the panel was on screen told no one: show it now.
        showAdmins();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
