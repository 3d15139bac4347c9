package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galleza.app.update.UpdateManager;
import com.cyvozo.gift.spine.model.cache.SpineModelCache;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.appconfig.AppConfigManager;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.AppVersionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.manager.ChatRemindManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.event.UserStateEvent;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.login.model.LoginUserInfoBean;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.network.diagnose.core.NetworkDiagnoser;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.safety.TeenagerProtocolManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Settings screen whose rows open push settings, help and about pages, the black list, phone
 * binding, an update check, a network diagnosis and the app market page, and whose button logs the
 * user out. initView binds every row to the single onClick dispatcher and fills in the app version
 * and current cache size. It also requests the user's followings, which followsCallback
 * deduplicates into the followings list. Clearing the cache swaps the size text for a progress bar
 * until the clear reports it has finished. The network check fetches a remote config and starts a
 * diagnosis with it, or toasts an error when no config is usable.
 */
public class UserSettingView extends CyvoZoBaseView implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {
    View rlPhoneBind;
    private View managePushItem;
    private View aboutUsItem;
    private GlobalTitleBar titleBar;
    private View logoutButton;
    private View checkVersionItem;
    private View feedbackItem;
    private View blackListItem;
    private View clearCacheItem;
    private ProgressBar clearCacheProgress;
    private TextView cacheSizeText;
    private View checkNetworkItem;
    private TextView versionText;
    /**
     * Filled only by followsCallback, which appends each successful, deduplicated batch; nothing
     * here clears it.
     */
    private ArrayList<UserFollowingOrFanModel> followings = new ArrayList<>();
    private boolean fetching = false;
    private View gradeItem;
    private boolean pending = false;
    private TextView bindStateText;
    // The source the phone-binding page is told it was opened from.
    private String pageFrom = "setting";

    public UserSettingView(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.user_settings);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.settings_title));
        titleBar.setStyle(0);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        managePushItem = findViewById(R.id.manage_push);
        managePushItem.setOnClickListener(this);
        aboutUsItem = findViewById(R.id.about_us);
        aboutUsItem.setOnClickListener(this);
        checkVersionItem = findViewById(R.id.check_version);
        checkVersionItem.setOnClickListener(this);
        feedbackItem = findViewById(R.id.feed_back);
        feedbackItem.setOnClickListener(this);
        blackListItem = findViewById(R.id.black_list);
        blackListItem.setOnClickListener(this);
        clearCacheItem = findViewById(R.id.clear_cache);
        clearCacheItem.setOnClickListener(this);
        checkNetworkItem = findViewById(R.id.setting_check_network);
        checkNetworkItem.setOnClickListener(this);
        gradeItem = findViewById(R.id.setting_grade_inke);
        gradeItem.setOnClickListener(this);
        cacheSizeText = findViewById(R.id.txt_cache_size);
        clearCacheProgress = findViewById(R.id.probar_clear_cache);
        clearCacheProgress.setVisibility(GONE);
        versionText = findViewById(R.id.txt_current_version);
        // Inserts the installed version name into the current_app_version format string.
        versionText.setText(String.format(ResourceUtils.getString(R.string.current_app_version),
                AppVersionUtils.getVersionName(getContext())));
        // The cache size is read synchronously when the screen is built and is not read again
        // after a clear.
        refreshCacheSize();
        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);

        getFollows();
        rlPhoneBind = findViewById(R.id.rl_phone_num_bind);
        rlPhoneBind.setOnClickListener(this);
        bindStateText = findViewById(R.id.tv_bind_state);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getFollows() {
        // Requests followings for the current uid with arguments 0 and 4, and the result arrives
        // in followsCallback. The returned stream is subscribed with a DefaultSubscriber labelled
        // "follow refresh error".
        UserInfoCtrl.getFollowings(UserManager.getInstance().getUid(), 0, 4,
                followsCallback).subscribe(new DefaultSubscriber("follow refresh error"));
    }

    public void checkUpdate() {
        // Passes "setting" as the source of the update check.
        UpdateManager.AppUpdater.checkUpdate(getContext(), "setting");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_push:
                DMGT.gotoNoDisturbSettings(getContext());
                break;
            case R.id.about_us:
                WebKitParam param = new WebKitParam(H5Url.URL_ABOUT
                        .getUrl(), true, ResourceUtils.getString(R.string.usersetting_aboutus));
                InKeWebActivity.openLink(getContext(), param);
                break;
            case R.id.btn_logout:
                // Saves the current user's portrait, nick and chat remind message through
                // LoginService before logging out. This is skipped when there is no user model,
                // since every field comes from it.
                LoginUserInfoBean loginBean = new LoginUserInfoBean();
                if (UserManager.getInstance().getUserModel() != null) {
                    loginBean.setImgUrl(UserManager.getInstance().getUserModel().getPortrait());
                    loginBean.setName(UserManager.getInstance().getUserModel().nick);
                    loginBean.setMessage(ChatRemindManager.getInstance().getMessage());
                    ServiceCenter.getService(LoginService.class).saveLoginUserInfo(loginBean);
                }
                // The follow cache is cleared before the session ends. LoginStatusEvent is posted
                // before the login screen opens, UserStateEvent(3) after it, and the phone-bound
                // flag is reset last.
                FollowManager.getInstance().clear();
                UserManager.getInstance().logout();
                EventBus.getDefault().post(new LoginStatusEvent(true));
                ServiceCenter.getService(LoginService.class).openLogin(getContext(), "CLICK_LOGOUT");
                EventBus.getDefault().post(new UserStateEvent(3));
                TeenagerProtocolManager.isPhoneBound = false;
                break;
            case com.galleza.ssvoice.R.id.back:
                ((CyvoZoBaseActivity) getContext()).finish();
                break;
            case R.id.check_version:
                checkUpdate();
                break;
            case R.id.feed_back:
                WebKitParam param1 = new WebKitParam(H5Url.URL_HELP
                        .getUrl(), true, ResourceUtils.getString(R.string.settings_feedback));
                InKeWebActivity.openLink(getContext(), param1);
                break;
            case R.id.clear_cache:

                // The spine model cache is cleared at once and the rest goes through
                // ClipboardUtil.clearCache. Its listener swaps the size text for a progress bar at
                // start and shows the default size string at finish instead of measuring again.
                SpineModelCache.getInstance().clear();
                ClipboardUtil.clearCache(new CacheClearListener() {
                    @Override
                    public void onClearStart() {
                        clearCacheProgress.setVisibility(VISIBLE);
                        cacheSizeText.setVisibility(GONE);
                    }

                    @Override
                    public void onClearFinish() {
                        clearCacheProgress.setVisibility(GONE);
                        cacheSizeText.setText(ResourceUtils.getString(R.string.usersetting_default_cache_size));
                        cacheSizeText.setVisibility(VISIBLE);
                    }
                });
                break;
            case R.id.black_list:
                DMGT.gotoBlackList(getContext());
                break;
            case R.id.setting_check_network:
                // isNotFastClick filters out rapid repeat taps before a diagnosis starts.
                if (ClickUtils.isNotFastClick(v)) {
                    runNetworkDiagnose();
                }
                break;
            case R.id.setting_grade_inke:
                openMarket();
                break;
            case R.id.rl_phone_num_bind:
                WebKitParam bindParam = new WebKitParam(H5Url.PHONE_NUM_BIND.getUrl());
                bindParam.setFrom(pageFrom);
                InKeWebActivity.openLink(getContext(), bindParam);
                break;
            default:
                break;
        }
    }

    private HttpCallback<HttpResponse<UserFollowingOrFanListModel>> followsCallback = new HttpCallback<HttpResponse<UserFollowingOrFanListModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserFollowingOrFanListModel> callbackResult) {

            // Ignores null responses, a non-zero dm_error and empty user lists. A LinkedHashSet
            // drops duplicates by the model's equals while keeping first-seen order, e.g. users A,
            // B, A append A, B to followings.
            if (callbackResult != null && callbackResult.getData() != null) {

                UserFollowingOrFanListModel model = callbackResult.getData();
                if (model != null && model.dm_error == 0 && !CollectionUtils.isEmpty(model.users)) {
                    LinkedHashSet<UserFollowingOrFanModel> set = new LinkedHashSet<UserFollowingOrFanModel>();
                    set.addAll(model.users);
                    ArrayList list = new ArrayList<>(set);
                    followings.addAll(list);
                }
            }
        }

        // Failures are dropped, and followings keeps whatever it already held.
        @Override
        public void onFail(int errCode, String errMsg) {
        }

    };

    private void refreshCacheSize() {
        String size = StorageUtils.getCacheSize();
        setCacheSize(size);
    }

    private void setCacheSize(final String size) {
        cacheSizeText.setText(size);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    /**
     * Implemented in onClick, where both callbacks change the visibility and text of the cache
     * row's views.
     */
    public interface CacheClearListener {
        void onClearStart();

        void onClearFinish();
    }

    public void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + ResourceUtils.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(goToMarket);
        } catch (Exception e) {
            ToastDispatcher.show("没有找到应用市场");
            e.printStackTrace();
        }
    }

    private void runNetworkDiagnose() {
        // Fetches the config stored under network_diagnose_config_android_ss with a null default.
        // A non-empty value is parsed as NetworkDiagnoseConfig and passed to a new
        // NetworkDiagnoser; an empty value or a failed parse shows the error toast.
        AppConfigManager.getConfig("network_diagnose_config_android_ss", null,
                new AppConfigManager.ConfigCallback() {
                    @Override
                    public void onResult(String value) {

                        if (!TextUtils.isEmpty(value)) {
                            NetworkDiagnoseConfig config = JsonParser.fromJson(value,
                                    NetworkDiagnoseConfig.class);

                            if (config != null) {
                                NetworkDiagnoser diagnose = new
                                        NetworkDiagnoser();
                                diagnose.start(getContext(), config);
                            } else {

                                showNetworkError();
                            }
                        } else {
                            showNetworkError();
                        }
                    }
                });
    }

    private void showNetworkError() {
        // post queues the toast on this view's UI thread, so it is shown from there whichever
        // thread delivers the config result.
        post(new Runnable() {
            @Override
            public void run() {
                ToastDispatcher.show("网络连接失败，请重试");
            }
        });
    }

}
