package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.user.account.presenter.EditHomePagePresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

/**
 * The page of UserInfoEditActivity where the signed-in user edits nickname, profession and
 * description. It loads the user through EditHomePagePresenter's model and saves each field that
 * changed. {@link #isShowing} is true while the page is on screen.
 */
public class EditHomePageView extends CyvoZoBaseView implements UserInfoView, View.OnClickListener {

    public static boolean isShowing = false;

    private EditHomePagePresenter presenter;
    private EditText nickInput;
    private EditText professionInput;
    private EditText descriptionInput;
    private UserModel shownUser;

    public EditHomePageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.edit_homepage_view);
        nickInput = findViewById(R.id.edit_homepage_nick);
        professionInput = findViewById(R.id.edit_homepage_profession);
        descriptionInput = findViewById(R.id.edit_homepage_description);
        findViewById(R.id.edit_homepage_save).setOnClickListener(this);
        presenter = new EditHomePagePresenter(this);
    }

    /**
     * The hosting screen came to the front (first show included): show the user as the server
     * has it now.
     */
    @Override
    public void refresh() {
        loadUser();
    }

    private void loadUser() {
        if (presenter != null) {
            presenter.getModel().getUserInfo().subscribe(response -> { }, throwable -> { });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShowing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        isShowing = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void showMessage(String str) {
        ToastDispatcher.show(str);
    }

    @Override
    public void setData(UserModel userModel) {
        shownUser = userModel;
        nickInput.setText(userModel.nick);
        professionInput.setText(userModel.profession);
        descriptionInput.setText(userModel.description);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.edit_homepage_save || presenter == null) {
            return;
        }
        String nick = nickInput.getText().toString().trim();
        String profession = professionInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        UserModel before = shownUser;
        if (!TextUtils.isEmpty(nick) && (before == null || !TextUtils.equals(nick, before.nick))) {
            presenter.getModel().updateUserNickName(nick);
        }
        if (before == null ? !TextUtils.isEmpty(profession)
                : !TextUtils.equals(profession, nullToEmpty(before.profession))) {
            presenter.getModel().updateUserProfession(profession);
        }
        if (before == null ? !TextUtils.isEmpty(description)
                : !TextUtils.equals(description, nullToEmpty(before.description))) {
            presenter.getModel().updateUserDescription(description);
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
